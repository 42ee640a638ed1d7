/*
 * Posted by CallAnnouncer.start 35 seconds ahead; when run it finishes the announcer.
 */
package app.calls;

public class TimeoutTask implements Runnable {
    public final CallAnnouncer owner;
    public TimeoutTask(CallAnnouncer owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.finish();
    }
}
