/*
 * Checks that ShadowPainter's paint starts as translucent black, and that setShadowColor keeps the
 * given RGB while the shadow, ambient, spot and paint colours each get their own fixed alpha byte.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowPainterTest {
    @Test
    public void shadowColorsFadeFromTheGivenColor() {
        ShadowPainter painter = new ShadowPainter();
        assertEquals(0x44000000, painter.colorPaint.getColor());
        painter.setShadowColor(Color.RED);
        assertEquals(0x44FF0000, painter.shadowAlpha);
        assertEquals(0x14FF0000, painter.ambientAlpha);
        assertEquals(0x00FF0000, painter.spotAlpha);
        assertEquals(0x44FF0000, painter.colorPaint.getColor());
    }
}
