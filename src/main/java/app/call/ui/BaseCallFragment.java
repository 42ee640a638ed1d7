/*
 * Base class for the in-call screens: it holds view references that subclasses fill in
 * `initViews`, which runs from `onActivityCreated`. `bindCall` and `loadCallerDetails` store the
 * call and context, then push its name, number, SIM label and timer state into those views.
 * `loadCallerDetails` fetches the photo on a background thread and posts a `CallerAvatarTask` to
 * the main looper, which ends in `setPhoto`. Local broadcasts reach `handleBroadcast`, a no-op
 * hook for subclasses. The context must be set before `updateCallState` meets a non-active call,
 * because the state labels are read through it.
 */
package app.call.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.Call;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nornenia.icontact.Dialermodule.utils.CircleRippleView;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import app.calls.CallInfo;
import app.calls.CallManager;
import app.calls.CallRouter;

import session.CallSession;

public abstract class BaseCallFragment extends Fragment {
    public CircleRippleView rippleView;
    public Chronometer secondaryTimer;
    public Chronometer callTimer;
    public ImageView iconView;
    public TextView simNameText;
    public TextView secondaryLabel;
    public FrameLayout rootLayout;
    public Context context;
    public View popupView;
    public CallInfo call;
    public ImageView photoView;
    public ImageView blurredPhoto;
    public TextView fallbackLabel;
    public TextView nameText;
    public TextView numberText;
    public ImageView secondaryIconView;
    public TextView nameCopyText;
    public TextView numberCopyText;
    public ImageView backgroundView;

    /**
     * Every broadcast that passes the registered filter is forwarded unchanged, so the filter
     * alone decides which actions a subclass sees.
     */
    public BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            handleBroadcast(intent);
        }
    };

    /**
     * The receiver is registered with the application-wide local manager, so it stays live until
     * `unregisterCallReceiver` or `onDestroy` removes it. Registration failures are swallowed and
     * the caller gets no signal.
     */
    public void registerCallReceiver(IntentFilter filter) {
        try {
            LocalBroadcastManager.getInstance(App.instance).registerReceiver(callStateReceiver, filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * The call and popup references are cleared before unregistering, so later `initViews` or
     * `loadCallerDetails` calls see nulls. This unregister is not wrapped in try, unlike the one
     * in `onDestroy`.
     */
    public void unregisterCallReceiver() {
        popupView = null;
        call = null;
        LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(callStateReceiver);
    }

    /**
     * Both timers are stopped first, so only the ACTIVE case restarts them. Every other state
     * leaves a frozen timer showing a label. For HOLDING, the main timer shows the hold string and
     * the secondary copies it. A state not listed here keeps the stopped timer's last text, which
     * is still copied to the secondary.
     */
    public void updateCallState(final CallInfo call) {
        if (call == null || call.call == null || callTimer == null) return;

        callTimer.stop();
        if (secondaryTimer != null) secondaryTimer.stop();

        switch (call.call.getState()) {
            case Call.STATE_ACTIVE:
                // A Chronometer counts from its base on the `SystemClock.elapsedRealtime` clock,
                // so `elapsedTime()` is read as a timestamp on that clock. The return below skips
                // the text copy that would overwrite the running secondary timer.
                callTimer.setBase(call.elapsedTime());
                callTimer.start();
                if (secondaryTimer != null) {
                    secondaryTimer.setBase(call.elapsedTime());
                    secondaryTimer.start();
                }
                return;
            case Call.STATE_DIALING:
                callTimer.setText(context.getResources().getString(R.string.dialing));
                break;
            case Call.STATE_RINGING:
                callTimer.setText(context.getResources().getString(R.string.ringing));
                break;
            case Call.STATE_HOLDING:
                callTimer.setText(context.getResources().getString(R.string.hold));
                break;
            case Call.STATE_CONNECTING:
                callTimer.setText(context.getResources().getString(R.string.connecting));
                break;
            case Call.STATE_DISCONNECTING:
                callTimer.setText(context.getResources().getString(R.string.disconnecting));
                break;
        }
        if (secondaryTimer != null) secondaryTimer.setText(callTimer.getText());
    }

    public void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) App.instance.getSystemService(Context.POWER_SERVICE);
            // The proximity wake lock is created once and stored on the shared `CallManager`
            // instance, so every call fragment reuses the same lock.
            if (CallManager.instance != null && CallManager.instance.wakeLock == null && powerManager != null) {
                CallManager.instance.wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "bolo:Salut_ddd");
            }

            // The `isHeld` check keeps repeated calls from acquiring again. `acquire()` has no
            // timeout, so the lock stays held until code elsewhere releases it.
            if (CallManager.instance != null && CallManager.instance.wakeLock != null && !CallManager.instance.wakeLock.isHeld()) {
                CallManager.instance.wakeLock.acquire();
            }
        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage());
        }
    }


    /**
     * Default does nothing; subclasses override it to react to call-state broadcasts.
     */
    public void handleBroadcast(Intent intent) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound only once the host activity exists, so subclasses must have `popupView`
        // set before this point.
        initViews();
    }

    // Subclasses look up and bind their views here.
    public void initViews() {
    }

    public void bindCall(final CallInfo call, Context context) {
        // Context is stored before `updateCallState` because the dialing, ringing and other labels
        // are loaded through it.
        this.context = context;
        this.call = call;
        updateCallState(call);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A second unregister guards against a fragment destroyed without
            // `unregisterCallReceiver`; any exception here is ignored so destruction still
            // completes.
            LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(callStateReceiver);
        } catch (Exception ignored) {
        }
    }

    // The first three tasks run on the calling thread; only the photo lookup runs in the background.
    public void loadCallerDetails(final CallInfo call) {
        // The field is set first because `updateSimName` and the photo thread read `this.call`,
        // not the parameter.
        this.call = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String name = CallRouter.getDisplayName(call);
                setCallerName(name);
            }
        }).run();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String phoneNumber = CallRouter.getPhoneNumber(call);
                setCallerNumber(phoneNumber);
            }
        }).run();
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateSimName();
            }
        }).run();
        // Only this task uses `start()`. The photo is fetched off the main thread, and the result
        // is posted to the main looper because `setPhoto` touches views. A null photo is still
        // posted, and `CallerAvatarTask` then falls back to an initial letter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoView != null) {
                    final Bitmap photo = CallRouter.getContactPhoto(BaseCallFragment.this.call);
                    new Handler(Looper.getMainLooper()).post(new CallerAvatarTask(BaseCallFragment.this, photo));
                }
            }
        }).start();
        // The timer is refreshed last, after name, number and SIM label are in place.
        updateCallState(call);
    }

    public void showFallbackText(final String text) {
        if (fallbackLabel == null) return;
        fallbackLabel.setVisibility(View.VISIBLE);
        fallbackLabel.setText(text);
        if (photoView != null) {
            // The photo view is filled with a solid colour resource behind the initial letter.
            photoView.setImageResource(R.color.c_selected);
        }
    }

    public void setCallerName(String name) {
        if (nameText == null) return;
        // A null name hides the view. A later non-null name shows it again.
        if (name == null) {
            nameText.setVisibility(View.GONE);
            return;
        }

        nameText.setVisibility(View.VISIBLE);
        nameText.setText(name);
        // One second later the name view is selected, which lets a marquee-ellipsized TextView
        // start scrolling a long name. The Handler uses the looper of the thread calling this
        // method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (nameText != null) {
                        nameText.setSelected(true);
                    }
                } catch (Exception e) {

                }
            }
        }, 1000);
        if (nameCopyText != null) {
            nameCopyText.setText(name);
        }
    }

    public void setCallerNumber(String number) {
        if (numberText == null) return;
        numberText.setText(number);
        // The number is also kept in the static `CallSession` field, so other code can read it
        // after this fragment is gone.
        CallSession.phoneNumber = number;
        if (numberCopyText != null) {
            numberCopyText.setText(number);
        }
    }

    public void updateSimName() {
        if (simNameText == null) return;
        // A null or empty account label hides the view; anything else is shown as given.
        if (call.accountLabel() == null || call.accountLabel().isEmpty()) {
            simNameText.setVisibility(View.GONE);
        } else {
            simNameText.setVisibility(View.VISIBLE);
            simNameText.setText(call.accountLabel());
        }
    }

    public void setPhoto(final Bitmap photo, final String initial) {
        // With a photo, it fills both the sharp and blurred views and hides the text labels.
        // Without one, the initial is shown only when non-null. `CallerAvatarTask` passes "" on
        // failure, so an empty fallback label still appears.
        if (photoView == null) return;
        if (photo == null) {
            if (initial != null) showFallbackText(initial);
        } else {
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(photo);
            if (blurredPhoto != null) {
                blurredPhoto.setVisibility(View.VISIBLE);
                blurredPhoto.setImageBitmap(photo);
            }

            if (fallbackLabel != null) fallbackLabel.setVisibility(View.GONE);
            if (secondaryLabel != null) secondaryLabel.setVisibility(View.GONE);
        }
    }
}
