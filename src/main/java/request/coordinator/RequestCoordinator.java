/*
 * Callbacks a child request uses to report results to its coordinator and ask whether it may set
 * an image or notify; getRoot gives the topmost coordinator.
 */
package request.coordinator;

public interface RequestCoordinator {
    public void onRequestFailed(Request request);

    public void onRequestSuccess(Request request);

    public boolean canSetImage(Request request);

    public boolean canNotifyStatusChanged(Request request);

    public boolean canNotifyCleared(Request request);

    public boolean isAnyResourceSet();

    public RequestCoordinator getRoot();
}
