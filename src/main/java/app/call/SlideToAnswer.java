/*
 * A slide-to-answer bar. The track and the knob are both shifted by a shared left-margin offset. A
 * drag that starts on the resting knob moves the offset with the finger. On release, a runnable
 * steps every 15 ms either to the right end, if the knob passed 2/5 of the width, or back to 0.
 * Reaching the end sends call broadcast code 4 through the listener's context. updateThumb applies
 * the offset and swaps the track background and hint text between the resting and moved looks.
 */
package app.call;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.media.DialerUtils;

import com.nornenia.icontact.R;

import fakecall.ui.AddCallListener;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class SlideToAnswer extends RelativeLayout {

    /**
     * offset is the knob's distance in pixels from the left edge, kept between 0 and getWidth() -
     * thumbSize. downX is the x of the last touch-down.
     */
    public int offset = 0, thumbSize, downX;
    public View track;
    public ImageView knob;
    /**
     * Set on ACTION_UP or ACTION_CANCEL. It selects whether slideRunnable moves forward or back.
     */
    public boolean released;
    public ShimmerTextView slideText;
    public AddCallListener callListener;
    public Handler handler;

    public Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            if (released) {
                // Each step covers half of the distance left to the far edge, with a 20 px
                // minimum. Width 800, thumb 216, offset 300: step 250 gives 550, then step 125
                // gives 675, which is clamped to 584.
                int step = (getWidth() - offset) / 2;
                offset += step >= 20 ? step : 20;

                if (offset >= getWidth() - thumbSize) {
                    offset = getWidth() - thumbSize;
                    updateThumb();
                    if (callListener != null) {
                        // The listener's context is reached by casting it to CallScreen, so the
                        // listener must be one.
                        DialerUtils.sendCallBroadcast(((CallScreen) callListener).getContext(),4);
                        offset = 0;
                    }

                    return;
                }


                updateThumb();
                handler.postDelayed(this, 15);

            } else {

                // The return also halves the remaining offset with a 20 px minimum. From 100: 50,
                // then 25, then 5, then -15, which is clamped to 0.
                int step = offset / 2;
                offset -= step >= 20 ? step : 20;
                if (offset <= 0) {
                    offset = 0;
                    updateThumb();
                    return;
                }

                updateThumb();
                handler.postDelayed(this, 15);
            }
        }
    };

    public SlideToAnswer(Context context) {
        super(context);
        // Width/5 matches CallScreen's buttonSize, which is also the bar's height, so the knob is
        // square within it.
        thumbSize = getResources().getDisplayMetrics().widthPixels / 5;
        int padding = (int) (thumbSize * 5.6f / 100);

        track = new View(getContext());
        track.setBackgroundResource(R.drawable.bg_view_no);
        addView(track, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        slideText = new ShimmerTextView(getContext());
        slideText.setTextColor(Color.BLACK);
        slideText.setText(getResources().getString(R.string.slide_to_answer));
        slideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        slideText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/medium.otf"));
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(2500L).setStartDelay(1000L);
        // start the text animation unless it is already running
        shimmer.start(slideText);
        slideText.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Starts the hint text right of the resting knob.
        params.setMargins(thumbSize, 0, 0, 0);
        addView(slideText, params);

        knob = new ImageView(getContext());
        knob.setPadding(padding, padding, padding, padding);
        knob.setImageResource(R.drawable.ic_call);
        // Added last, so the knob draws above the track and the text.
        addView(knob, new RelativeLayout.LayoutParams(thumbSize, thumbSize));

        // A no-argument Handler binds to the constructing thread's Looper, so the runnable posts
        // run on that thread.
        handler = new Handler();
    }

    public final void updateThumb() {
        // The background and text are swapped only when the visibility actually changes, not on
        // every frame.
        if (offset == 0) {
            if (slideText.getVisibility() == GONE) {
                track.setBackgroundResource(R.drawable.bg_view_no);
                slideText.setVisibility(VISIBLE);
            }
        } else {
            if (slideText.getVisibility() == VISIBLE) {
                track.setBackgroundResource(R.drawable.bg_view_y);
                slideText.setVisibility(GONE);
            }
        }

        LayoutParams params = (LayoutParams) track.getLayoutParams();
        // The track keeps MATCH_PARENT width, so its left margin makes its left edge follow the
        // knob.
        params.setMargins(offset, 0, 0, 0);
        track.setLayoutParams(params);

        params = (LayoutParams) knob.getLayoutParams();
        params.setMargins(offset, 0, 0, 0);
        knob.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the knob and cancels any running animation.
                downX = (int) event.getX();
                offset = 0;
                updateThumb();
                handler.removeCallbacks(slideRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags count only if the touch began within the first thumbSize pixels, where the
                // resting knob sits.
                if (downX < thumbSize) {
                    offset = (int) (event.getX() - downX);
                    if (offset < 0) {
                        offset = 0;
                    } else if (offset > getWidth() - thumbSize) {
                        offset = getWidth() - thumbSize;
                    }

                    updateThumb();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downX < thumbSize) {

                    // The answer threshold is 2/5 of the width, 320 px on an 800 px bar.
                    released = offset >= getWidth()*2  / 5 ;

                    handler.post(slideRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A drag taken away by a parent or a gesture springs back without answering.
                released = false;
                handler.post(slideRunnable);
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    public void setAddCallResult(AddCallListener addCallResult) {
        this.callListener = addCallResult;
    }

    public void setTextContent(String text) {
        // Replaces the hint text. The shimmer started in the constructor keeps running on the same
        // view.
        slideText.setText(text);
    }

}
