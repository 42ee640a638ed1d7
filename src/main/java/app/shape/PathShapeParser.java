/*
 * Reads one Lottie shape path from JSON into ShapeData. The keys give the closed flag, the
 * vertices and the in and out tangents. The points are read by ShapeKeyframeParser.parsePoints
 * with the given scale. Each neighbouring pair of vertices becomes one cubic segment, with
 * tangents offset from their vertex. A closed path gets one extra segment back to the start.
 */
package app.shape;

import android.graphics.PointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.MiscUtils;

public class PathShapeParser implements ValueParser {
  public static final PathShapeParser INSTANCE = new PathShapeParser();

  /**
   * The order here sets the selectName indices 0 to 3 that the switch below matches.
   */
  public static final JsonReader.Options KEYS = JsonReader.Options.of("c", "v", "i", "o");

  @Override
  public Object parse(JsonReader reader, float scale) throws IOException {
    // BEGIN_ARRAY opens an array around the shape object, END_ARRAY closes it.
    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      reader.beginArray();
    }

    reader.beginObject();

    List<PointF> pointsList = null;
    List<PointF> inTangentsList = null;
    List<PointF> outTangentsList = null;
    boolean closed = false;
    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          closed = reader.nextBoolean();
          break;
        case 1:
          pointsList = ShapeKeyframeParser.parsePoints(reader, scale);
          break;
        case 2:
          inTangentsList = ShapeKeyframeParser.parsePoints(reader, scale);
          break;
        case 3:
          outTangentsList = ShapeKeyframeParser.parsePoints(reader, scale);
          break;
        // Unknown keys are skipped along with their values, so the loop keeps going.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    if (reader.peek() == JsonReader.Token.END_ARRAY) {
      reader.endArray();
    }

    // All three lists must be present, even if empty; if any is missing, this throws.
    if (pointsList == null || inTangentsList == null || outTangentsList == null) {
      throw new IllegalArgumentException("Shape data was missing information.");
    }

    ShapeData shapeData;
    // With no vertices, the result starts at the origin, is open and has no segments, even if "c"
    // was true.
    if (pointsList.isEmpty()) {
      shapeData = new ShapeData(new PointF(), false, Collections.<CubicCurveData>emptyList());
    } else {
      int length = pointsList.size();
      PointF initialPoint = pointsList.get(0);
      List<CubicCurveData> pathPoints = new ArrayList<>(length);
      // Segment i runs from vertex i-1 to vertex i, using the out-tangent of i-1 and the
      // in-tangent of i. For example, (0,0) with out (1,0) and (10,0) with in (-1,0) give controls
      // (1,0) and (9,0). Both tangent lists need at least as many entries as there are points.
      for (int i = 1; i < length; i++) {
        PointF vertex = pointsList.get(i);
        PointF previousVertex = pointsList.get(i - 1);
        PointF cp1 = outTangentsList.get(i - 1);
        PointF cp2 = inTangentsList.get(i);
        PointF shapeCp1 = MiscUtils.addPoints(previousVertex, cp1);
        PointF shapeCp2 = MiscUtils.addPoints(vertex, cp2);
        pathPoints.add(new CubicCurveData(shapeCp1, shapeCp2, vertex));
      }
      // This segment joins the last vertex back to the first, so three closed vertices yield three
      // segments.
      if (closed) {
        PointF vertex = pointsList.get(0);
        PointF previousVertex = pointsList.get(length - 1);
        PointF cp1 = outTangentsList.get(length - 1);
        PointF cp2 = inTangentsList.get(0);
        PointF shapeCp1 = MiscUtils.addPoints(previousVertex, cp1);
        PointF shapeCp2 = MiscUtils.addPoints(vertex, cp2);
        pathPoints.add(new CubicCurveData(shapeCp1, shapeCp2, vertex));
      }
      shapeData = new ShapeData(initialPoint, closed, pathPoints);
    }
    return shapeData;
  }
}
