/*
 * Shows the banner for a second call while another is in progress, either accepting a waiting
 * incoming call or swapping to a held one. `initViews` binds the popup's views only when
 * `popupView` is set, loads caller details, starts a pulse on the photo and picks the accept or
 * swap layout from the call state. `onClick` maps the accept, swap and decline buttons to telecom
 * actions. The name line falls back to the phone number when no usable name exists.
 */
package app.call.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Build;
import android.telecom.Call;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import helpers.CallActionHandler;
import app.calls.CallInfo;
import app.calls.CallRouter;

public class CallWaitingFragment extends BaseCallFragment implements View.OnClickListener {
    public View acceptButton;
    public FrameLayout swapButton;
    public View declineButton;
    public TextView callInfoText;
    public View newCallView;

    @Override
    public void initViews() {
        // Nothing is bound without a popup, and every lookup below assumes these ids exist in that
        // popup.
        if (popupView == null) return;
        simNameText = popupView.findViewById(R.id.pop_sim_name);
        simNameText.setVisibility(View.GONE);
        swapButton = popupView.findViewById(R.id.swap_icn);
        swapButton.setOnClickListener(this);
        ImageView muteIcn = popupView.findViewById(R.id.mute_icn);
        muteIcn.setVisibility(View.GONE);
        nameText = popupView.findViewById(R.id.pop_name);
        acceptButton = popupView.findViewById(R.id.pop_accept);
        acceptButton.setOnClickListener(this);
        declineButton = popupView.findViewById(R.id.pop_decline);
        declineButton.setOnClickListener(this);
        newCallView = popupView.findViewById(R.id.newCallView);
        newCallView.setVisibility(View.VISIBLE);
        callInfoText = popupView.findViewById(R.id.call_info);
        callInfoText.setVisibility(View.VISIBLE);
        loadCallerDetails(call);
        // The photo grows to 1.2x over 800 ms, shrinks back and repeats forever.
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(photoView,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        pulse.setDuration(800);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
        pulse.start();
        // RINGING means an incoming waiting call, so accept is shown. DIALING means a new outgoing
        // call with the other call held, so swap is shown instead. Any other state keeps the
        // layout's defaults.
        if (call != null && call.call.getState() == Call.STATE_RINGING) {
            acceptButton.setVisibility(View.VISIBLE);
            swapButton.setVisibility(View.GONE);
            callInfoText.setText(App.instance.getString(R.string.call_waiting));
        } else if (call != null && call.call.getState() == Call.STATE_DIALING) {
            acceptButton.setVisibility(View.GONE);
            callInfoText.setText(App.instance.getString(R.string.hold));
            swapButton.setVisibility(View.VISIBLE);
        }
        // Any failure here, such as root insets not yet available, leaves the banner's default
        // margin.
        try {
            // Push the banner below a display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Activity activity = (Activity) context;
                if (activity != null) {
                    View decor = activity.getWindow().getDecorView();
                    WindowInsets windowInsets = decor.getRootWindowInsets();
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) newCallView.getLayoutParams();
                        float density = context.getResources().getDisplayMetrics().density;
                        // Converts 24 dp to pixels with rounding. For example, density 2.75 gives
                        // 24 × 2.75 + 0.5 = 66.5, which truncates to 66 px.
                        int marginTopPx = (int) (24 * density + 0.5f);
                        layoutParams.setMargins(0, marginTopPx, 0, 0);
                        newCallView.setLayoutParams(layoutParams);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void updateCallState(final CallInfo call) {
        super.updateCallState(call);
        if (call != null && call.call != null) call.call.getState();
    }

    @Override
    public void onClick(View v) {
        // After answering, the banner switches to the hold label and swap button even when no call
        // was present to answer.
        if (v.equals(acceptButton)) {
            if (call != null && call.call != null) {
                CallActionHandler.answer(1, false, context, call.call);
            }
            acceptButton.setVisibility(View.GONE);
            callInfoText.setText(App.instance.getString(R.string.hold));
            swapButton.setVisibility(View.VISIBLE);
            return;
        }


        if (v.equals(swapButton)) {
            if (call != null && call.call != null) {
                // Swap resumes this held call.
                call.call.unhold();
            }
        } else if (v.equals(declineButton)) {
            if (call != null) {
                // A ringing waiting call is rejected through the action handler; a call in any
                // other state is disconnected.
                if (call.call.getState() == Call.STATE_RINGING) {
                    CallActionHandler.reject(1, context, call.call, null);
                } else {
                    call.call.disconnect();
                }
            }
        }
    }

    @Override
    public void unregisterCallReceiver() {
        super.unregisterCallReceiver();
        popupView = null;
    }

    @Override
    public void loadCallerDetails(CallInfo call) {
        // The base method fills the name through `setCallerName`. This then overwrites the name
        // view with the number when the name is null or equals the "unknown" string.
        super.loadCallerDetails(call);
        String name = CallRouter.getDisplayName(call);
        if (name != null && !name.equals(context.getString(R.string.unknown))) {
            nameText.setText(name);
        } else {
            nameText.setText(CallRouter.getPhoneNumber(call));
        }
    }

    @Override
    public void setCallerName(String name) {
        super.setCallerName(name);
    }

    @Override
    public void updateSimName() {
        // The SIM label is hidden unconditionally, so the base `loadCallerDetails` never reveals
        // it on this banner.
        simNameText.setVisibility(View.GONE);
    }

    public void setNewCallViewVisible(boolean visible) {
        if (newCallView != null) {
            // Shows or hides the whole banner; it does nothing before `initViews` has bound it.
            newCallView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
