/*
 * Draws an icon that bobs up and down around the centre of the view. The first onDraw places the
 * icon and starts animator after 800 ms. From then on animator reposts itself every 30 ms, moves
 * bounds by offset and invalidates, so each redraw shows the new position. Each half cycle eases
 * out to its peak, drifts back to centre at 2 px per tick, then pauses 800 ms.
 */
package fakecall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.nornenia.icontact.R;

public class PulseView extends View {

    public Bitmap icon;

    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * forward and expanding pick one of four phases: rising to the top, falling back to centre,
     * dropping to the bottom, and returning up to centre.
     */
    public boolean forward = true;
    public boolean expanding = true;

    public Handler handler;

    public Runnable animator = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted first. When a phase ends, removeCallbacks drops that tick
            // and an 800 ms pause is posted instead.
            handler.postDelayed(this, 30);

            if (expanding) {
                if (forward) {
                    // Easing: with diameter 277 the target is 138, so offset goes 0, 23, 42.2,
                    // 58.1 and so on, and snaps to 137 once it reaches it.
                    offset = offset + (diameter/2 - offset)/6;
                    if (offset >= diameter/2 - 1) {
                        forward = false;
                        offset = diameter/2 - 1;
                    }
                } else {
                    offset = (offset - 2);
                    if (offset < 0) {
                        offset = 0;
                        handler.removeCallbacks(this);
                        handler.postDelayed(this, 800);
                        expanding = false;
                    }
                }
            } else {
                if (!forward) {
                    offset = offset + (-diameter/2 - offset)/6;
                    if (offset <= -diameter/2 + 1) {
                        forward = true;
                        offset = -diameter/2 + 1;
                    }
                } else {
                    offset = (offset + 2);
                    if (offset > 0) {
                        offset = 0;
                        handler.removeCallbacks(this);
                        handler.postDelayed(this, 800);
                        expanding = true;
                    }
                }
            }

            if (bounds != null) {
                // Subtracting offset moves the icon up when offset is positive and down when it is
                // negative.
                bounds.set((getWidth() - diameter)/2, (getHeight() - diameter) / 2 - (int)offset, (getWidth() + diameter)/2, (getHeight() + diameter) / 2 - (int)offset);
                invalidate();
            }
        }
    };

    /**
     * Vertical shift of the icon in pixels, kept between -(diameter/2 - 1) and diameter/2 - 1.
     */
    public float offset;

    public Rect bounds;

    public int diameter;

    public PulseView(Context context) {
        super(context);
        new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 25.7% of screen width, truncated: a 1080 px wide screen gives 277.
        diameter = (int) (getResources().getDisplayMetrics().widthPixels * 25.7/100);

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.call_imcoming_);

        BitmapFactory.decodeResource(getResources(), R.drawable.ic_call_pad);
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_end_call);
        fillPaint.setAlpha(0);
        strokePaint.setAlpha(0);

        handler = new Handler();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bounds stays null until the first draw, when getWidth() and getHeight() are known.
        if (bounds == null) {
            //init position
            bounds = new Rect((getWidth() - diameter)/2, (getHeight() - diameter)/2, (getWidth() + diameter)/2, (getHeight() + diameter)/2);
            //start animating
            handler.postDelayed(animator, 800);
        }

        canvas.drawBitmap(icon, null, bounds, null);
    }

    // The loop stops when the view leaves the window, and starts again 800 ms after it is attached
    // again once it has been drawn.
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(animator);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bounds != null) handler.postDelayed(animator, 800);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch event, so the parent's onTouchEvent does not receive
        // it.
        return true;
    }

    public void setItfAddCall(AddCallListener listener) {
    }
}
