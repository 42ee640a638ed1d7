/*
 * Carries a fragment and a flag, both fixed at construction, and when run passes the flag to the
 * fragment's setRippleVisible on the thread that runs it.
 */
package app.call.ui;

/**
 * Posted after the waiting banner is shown; it sets the ripple around the main caller.
 */
public class OngoingFragmentTask implements Runnable {
    public final OutgoingCallFragment fragment;
    public final boolean visible;

    public OngoingFragmentTask(OutgoingCallFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        fragment.setRippleVisible(visible);
    }
}
