/*
 * A static parser over the Lottie JsonReader that consumes one whole outer array and returns its
 * points in order.
 */
package app.shape;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads point lists of shape data.
 */
public class ShapeKeyframeParser {
  /**
   * Reads [[x,y],...] into points scaled by scale. Values after y in a point are skipped.
   */
  public static List<PointF> parsePoints(JsonReader reader, float scale) throws IOException {
    List<PointF> points = new ArrayList<>();
    reader.beginArray();
    // For example [[1,2,0.5],[3,4]] with scale 2 gives (2,4) and (6,8); a point with fewer than
    // two numbers fails in nextDouble.
    while (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      reader.beginArray();
      float x = (float) reader.nextDouble();
      float y = (float) reader.nextDouble();
      while (reader.hasNext()) {
        reader.skipValue();
      }
      reader.endArray();
      points.add(new PointF(x * scale, y * scale));
    }
    reader.endArray();
    return points;
  }
}
