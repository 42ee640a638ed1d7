package app.calls;

public class RefreshRunnable implements Runnable {
    public final NotifyRunnable thisRef;


    public RefreshRunnable(NotifyRunnable notifyRunnable) {
        thisRef = notifyRunnable;
    }

    @Override
    public void run() {


        // alertHelper is read when this runs on the main thread. A null callInfo skips the
        // announcement.
        CallAnnouncer alertHelper = thisRef.callManager.alertHelper;

        CallInfo callInfo = thisRef.info;

        if (callInfo != null)
            alertHelper.onNewCall(callInfo);


    }
}
