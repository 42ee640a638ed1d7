package app.calls;

public class RefreshRunnable implements Runnable {
    public final NotifyRunnable notifyRunnable;


    public RefreshRunnable(NotifyRunnable notifyRunnable) {
        this.notifyRunnable = notifyRunnable;
    }

    @Override
    public void run() {


        // announcer is read when this runs on the main thread. A null callInfo skips the
        // announcement.
        CallAnnouncer announcer = notifyRunnable.callManager.announcer;

        CallInfo callInfo = notifyRunnable.info;

        if (callInfo != null)
            announcer.onNewCall(callInfo);


    }
}
