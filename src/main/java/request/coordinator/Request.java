/*
 * Lifecycle and status methods that each coordinated request offers, called by coordinators on
 * their children.
 */
package request.coordinator;

public interface Request {
    public void begin();

    public void clear();

    public void pause();

    public boolean isRunning();

    public boolean isComplete();

    public boolean isCleared();

    public boolean isAnyResourceSet();

    public boolean isEquivalentTo(Request other);
}
