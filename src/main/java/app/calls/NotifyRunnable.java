/*
 * Moves the new-call announcement onto the main thread: run posts a RefreshRunnable, which reads
 * this runnable's manager and call there.
 */
package app.calls;

import android.os.Handler;
import android.os.Looper;

public class NotifyRunnable implements Runnable {

    public final CallInfo info;
    public final CallManager callManager;

    public NotifyRunnable(CallManager manager, CallInfo info) {
        this.callManager = manager;
        this.info = info;
    }

    @Override
    public void run() {
       Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RefreshRunnable(this));
    }
}
