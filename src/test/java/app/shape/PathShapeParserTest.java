/*
 * Feeds small JSON shape descriptions through PathShapeParser at scale 2. It checks how vertices,
 * in and out tangents and the closed flag become cubic curves, and that a description missing a
 * list is rejected.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import okio.Okio;
import org.junit.Test;

public class PathShapeParserTest {
  /**
   * Wraps the string in Lottie's JsonReader over an Okio buffer and parses it with a scale of 2,
   * which multiplies every coordinate.
   */
  static ShapeData parse(String json) throws IOException {
    JsonReader reader = JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json.getBytes()))));
    return (ShapeData) PathShapeParser.INSTANCE.parse(reader, 2f);
  }

  @Test
  public void parsesClosedShapeWithAbsoluteControlPoints() throws IOException {
    ShapeData shape = parse("[{\"c\":true,\"x\":1,\"v\":[[0,0],[10,0]],\"i\":[[0,0],[1,1]],\"o\":[[2,3],[0,0]]}]");
    assertTrue(shape.isClosed());
    List<CubicCurveData> curves = shape.getCurves();
    assertEquals(2, curves.size());
    // Each control point is a vertex plus a tangent, then scaled. The first is (0,0)+(2,3)=(2,3),
    // giving (4,6); the second is (10,0)+(1,1)=(11,1), giving (22,2); the vertex (10,0) gives
    // (20,0).
    assertEquals(new PointF(4, 6), curves.get(0).getControlPoint1());
    assertEquals(new PointF(22, 2), curves.get(0).getControlPoint2());
    assertEquals(new PointF(20, 0), curves.get(0).getVertex());
    // The closing curve runs from the last vertex back to the first.
    assertEquals(new PointF(20, 0), curves.get(1).getControlPoint1());
    assertEquals(new PointF(0, 0), curves.get(1).getVertex());
  }

  @Test
  public void noVerticesGiveAnOpenEmptyShapeAndMissingListsThrow() throws IOException {
    ShapeData empty = parse("{\"c\":true,\"v\":[],\"i\":[],\"o\":[]}");
    // Closed is reported false when there are no vertices, even though c is true.
    assertFalse(empty.isClosed());
    assertTrue(empty.getCurves().isEmpty());
    assertThrows(IllegalArgumentException.class, () -> parse("{\"v\":[],\"i\":[]}"));
  }
}
