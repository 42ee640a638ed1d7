/*
 * Builds the manager's screen receiver and registers it with the application context. run has to
 * happen before onCallRemoved can unregister the receiver.
 */
package app.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.nornenia.icontact.adsworld.App;

public class ScreenReceiverRegistrar implements Runnable {

    public final CallManager manager;

    public ScreenReceiverRegistrar(CallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        //handle screen turning off / on
        manager.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // User-present broadcasts return without touching the announcer; any other action,
                // screen-off included, terminates the current manager's announcer.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    manager.calls.isEmpty();
                    return;
                }

                //screen off
                CallManager current = CallManager.instance;
                if (current != null) {
                    CallAnnouncer announcer = current.announcer;
                    if (announcer != null) {
                        announcer.terminate();
                    }
                }

            }

        };


        try {
            // Screen-off is only subscribed below API 24 (N); user-present is subscribed on every
            // version, and a registration failure is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                App.instance.registerReceiver(manager.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            }

            App.instance.registerReceiver(manager.screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } catch (Exception ignored) {
        }


    }
}
