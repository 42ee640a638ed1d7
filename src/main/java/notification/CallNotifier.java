/*
 * Posts one ongoing, high-priority call notification under a fixed id, so each post replaces the
 * last one and clear() removes it. post() swaps in the call held by the call screen's fragment and
 * stores it in current. The call counts as ringing only for kind 0 with a live ringing state. The
 * action button sends a package-scoped broadcast, and its receiver is made once per notifier. That
 * receiver reads current when the broadcast arrives, so it acts on the most recently posted call.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telecom.Call;

import androidx.core.app.NotificationCompat;

import com.nornenia.icontact.Dialermodule.Activity.ParentCallAcitvity;
import com.nornenia.icontact.R;

import app.calls.CallInfo;
import app.calls.CallManager;
import app.calls.CallRouter;

/**
 * Posts the notification of the current call, the one on the call screen while it shows one. Kind 0 is the ringing call, which opens the call
 * screen full screen and can be declined; any other kind is a call in progress, which can be hung
 * up. Each kind's action is handled by its own receiver, registered on first use.
 */
public class CallNotifier {
    public static final int NOTIFICATION_ID = 1101;
    public static final String CHANNEL_ID = "calls";
    public static final String ACTION_DECLINE = "com.nornenia.icontact.DECLINE_CALL";
    public static final String ACTION_HANG_UP = "com.nornenia.icontact.HANG_UP_CALL";

    public Context context;
    public BroadcastReceiver primaryReceiver;
    public BroadcastReceiver secondaryReceiver;
    public CallInfo current;
    /**
     * State of the last posted call, or -5 when it had no Call object, which never equals
     * STATE_RINGING.
     */
    public int lastState = -5;

    public CallNotifier(Context context) {
        this.context = context;
    }

    /**
     * alert lets this post sound and pop up; fullScreen opens the ringing screen over the lock
     * screen. The callback runs once the notification is posted.
     */
    public void post(int kind, CallInfo info, boolean alert, boolean fullScreen, CompletionCallback callback) {
        // While the call screen shows a call, the notification names that call and acts on it.
        CallManager callManager = CallManager.instance;
        // Every link is null-checked, so until the call screen has a fragment with a call, the
        // caller's info is used as given.
        if (callManager != null && callManager.parentActivity != null && callManager.parentActivity.fragment != null && callManager.parentActivity.fragment.call != null) {
            info = callManager.parentActivity.fragment.call;
        }
        current = info;
        lastState = info.call != null ? info.call.getState() : -5;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every post; for a channel that already exists, the system keeps the
            // importance the user may have changed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.incoming_call), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent screen = new Intent(context, ParentCallAcitvity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31; FLAG_UPDATE_CURRENT reuses
        // the same request-code-0 intent.
        PendingIntent screenIntent = PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Both tests must hold: a kind-0 post whose call has left STATE_RINGING, or has no Call,
        // gets the number as text and the hang-up action.
        boolean ringing = kind == 0 && lastState == Call.STATE_RINGING;
        // With alert false, onlyAlertOnce makes a re-post under the same id update silently; the
        // single action is Decline while ringing and hang-up otherwise, both labelled
        // R.string.end.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(CallRouter.getDisplayName(info))
                .setContentText(ringing ? context.getString(R.string.incoming_call) : CallRouter.getPhoneNumber(info))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setOnlyAlertOnce(!alert)
                .setContentIntent(screenIntent)
                .addAction(0, context.getString(R.string.end), actionIntent(ringing ? ACTION_DECLINE : ACTION_HANG_UP));
        if (ringing && fullScreen) {
            builder.setFullScreenIntent(screenIntent, true);
        }
        // A receiver is made and registered only on the first post of its kind; later posts reuse
        // it, and it always acts on current.
        if (ringing && primaryReceiver == null) {
            primaryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (current != null && current.call != null) {
                        // reject(false, null) declines without sending a text message.
                        current.call.reject(false, null);
                    }
                }
            };
            register(primaryReceiver, ACTION_DECLINE);
        } else if (!ringing && secondaryReceiver == null) {
            secondaryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (current != null && current.call != null) {
                        current.call.disconnect();
                    }
                }
            };
            register(secondaryReceiver, ACTION_HANG_UP);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        if (callback != null) {
            callback.onComplete();
        }
    }

    public PendingIntent actionIntent(String action) {
        // setPackage keeps the broadcast inside this app; only the action string tells the decline
        // and hang-up PendingIntents apart, since both use request code 0.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void register(BroadcastReceiver receiver, String action) {
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to this app's own
        // broadcasts, which the package-scoped action intents are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public void clear() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public interface CompletionCallback {
        void onComplete();
    }
}
