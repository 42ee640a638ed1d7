package app.graphics;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Holds the colours, gradient stops and paints used to draw a shadow.
 *
 * <p>To change the shadow color use {@link #setShadowColor(int)}.
 */
public class ShadowPainter {
    /* Array parameters for using in ShadowPainter */
    public static final int[] ambientColors = new int[3];
    /**
     * Stops pair with colours by index. These arrays are static and shared by every painter.
     */
    public static final float ambientStops[] = new float[] {0f, 0.5f, 1f};
    public static final int[] spotColors = new int[4];
    /**
     * The first two stops coincide, so colours 0 and 1 meet at a hard edge with no blend.
     */
    public static final float spotStops[] = new float[] {0f, 0f, 0.5f, 1f};

    /* Colors derived from the shadow color */
    public int shadowAlpha;
    public int ambientAlpha;
    public int spotAlpha;

    public final Path path = new Path();

    /* Paint used to setup transparent color */
    public Paint clearPaint = new Paint();

    /* Paint in the shadow color */
    public final Paint colorPaint = new Paint();

    /* Dithered fill paint */
    public final Paint fillPaint;

    /* Copy of the fill paint */
    public final Paint outlinePaint;

    public ShadowPainter() {
        // Default shadow color is black
        setShadowColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Copies fillPaint as it is now; later changes to fillPaint do not reach outlinePaint.
        outlinePaint = new Paint(fillPaint);
    }

    /**
     * Sets the shadow colors derived from the given color.
     *
     * @param color base color of the shadow
     */
    public void setShadowColor(int color) {
        // Each field holds the colour int returned by setAlphaComponent, which colorPaint then
        // takes as its colour. 68 out of 255 is about 27%.
        shadowAlpha = ColorUtils.setAlphaComponent(color, 68);
        ambientAlpha = ColorUtils.setAlphaComponent(color, 20);
        spotAlpha = ColorUtils.setAlphaComponent(color, 0);
        colorPaint.setColor(shadowAlpha);
    }
}
