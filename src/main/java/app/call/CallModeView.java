/*
 * An answered fake call shows this layout with one square keypad key centred in it. A tap on the
 * key casts the stored listener to CallScreen. It then shows that screen's padView with the
 * zoom_in animation and hides this view with zoom_out, so the two views trade places. The listener
 * is stored only by setModeCallResult and must be set before the first tap.
 */
package app.call;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.media.DialerUtils;

import com.nornenia.icontact.R;

import fakecall.ui.CallModeListener;

/**
 * Controls of an answered fake call, full screen over the call screen. Its keypad key swaps it
 * for the dial pad; the pad's hide label swaps back (CallScreen.showResult).
 */
public class CallModeView extends RelativeLayout implements View.OnClickListener {

    public CallModeListener listener;
    public ImageView keypadButton;

    public CallModeView(Context context) {
        super(context);
        // One fifth of the screen width sets both sides of the square key, for example 216 px on a
        // 1080 px wide screen.
        int buttonSize = getResources().getDisplayMetrics().widthPixels / 5;

        keypadButton = new ImageView(getContext());
        keypadButton.setImageResource(R.drawable.num_th);
        keypadButton.setBackground(DialerUtils.createNumberBackground(getContext()));
        keypadButton.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(CENTER_IN_PARENT);
        addView(keypadButton, params);
    }

    /**
     * The listener must be a CallScreen, whose pad this view shows.
     */
    public void setModeCallResult(CallModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        CallScreen screen = (CallScreen) listener;
        screen.padView.setVisibility(View.VISIBLE);
        setVisibility(View.GONE);
        screen.padView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in));
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out));
    }
}
