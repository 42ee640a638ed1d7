/*
 * Runs two child requests one after the other under a shared lock. begin starts only primary, and
 * a primary success starts thumb. The parent hears only thumb's success but hears either child's
 * failure. isValidRequest lets primary act at any time and thumb only after primary succeeded, and
 * all three can* checks combine it with the parent's answer. primary and thumb are called without
 * null checks, so both must be set before use.
 */
package request.coordinator;

public final class PrimaryThumbCoordinator
implements RequestCoordinator, Request {
    public final Object lock;
    public final RequestCoordinator parent;
    public int primaryState = 3;
    public int thumbState = 3;
    public volatile Request primary;
    public volatile Request thumb;

    public PrimaryThumbCoordinator(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public void onRequestSuccess(Request request) {
        synchronized (lock) {
            // Any request other than thumb counts as the primary. Its success is not passed to the
            // parent; thumb is started unless it is already running.
            if (!request.equals(this.thumb)) {
                this.primaryState = 5;
                if (this.thumbState != 1) {
                    this.thumbState = 1;
                    this.thumb.begin();
                }
                return;
            }
            this.thumbState = 5;
            if (this.parent != null) {
                this.parent.onRequestSuccess(this);
            }
            return;
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (lock) {
            // A failure from an unknown request changes no state but is still passed to the
            // parent.
            if (request.equals(this.primary)) {
                this.primaryState = 4;
            } else if (request.equals(this.thumb)) {
                this.thumbState = 4;
            }
            if (this.parent != null) {
                this.parent.onRequestFailed(this);
            }
            return;
        }
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (lock) {
            boolean rootResult = this.parent == null || this.parent.canSetImage(this);
            boolean result = rootResult && this.isValidRequest(request);
            return result;
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            boolean rootResult = this.parent == null || this.parent.canNotifyStatusChanged(this);
            boolean result = rootResult && this.isValidRequest(request);
            return result;
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (lock) {
            boolean rootResult = this.parent == null || this.parent.canNotifyCleared(this);
            boolean result = rootResult && this.isValidRequest(request);
            return result;
        }
    }

    public final boolean isValidRequest(Request request) {
        // && binds tighter than ||, so this reads: primary, or thumb after primary has reached 5.
        return request.equals(this.primary) || this.primaryState == 5 && request.equals(this.thumb);
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (lock) {
            return this.primary.isAnyResourceSet() || this.thumb.isAnyResourceSet();
        }
    }

    @Override
    public boolean isEquivalentTo(Request o) {
        if (o instanceof PrimaryThumbCoordinator) {
            PrimaryThumbCoordinator other = (PrimaryThumbCoordinator)o;
            // Compares both children without null checks and outside the lock.
            return this.primary.isEquivalentTo(other.primary) && this.thumb.isEquivalentTo(other.thumb);
        }
        return false;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            this.primaryState = 3;
            this.primary.clear();
            // thumb is only cleared when it has left state 3, so a thumb that never started is not
            // touched.
            if (this.thumbState != 3) {
                this.thumbState = 3;
                this.thumb.clear();
            }
            return;
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (lock) {
            // Cleared only when both children are back at 3, while isComplete needs just one at 5.
            return this.primaryState == 3 && this.thumbState == 3;
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            return this.parent != null ? this.parent.getRoot() : this;
        }
    }

    @Override
    public void begin() {
        synchronized (lock) {
            if (this.primaryState != 1) {
                this.primaryState = 1;
                this.primary.begin();
            }
            return;
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Only a running child is paused; the others keep their state.
            if (this.primaryState == 1) {
                this.primaryState = 2;
                this.primary.pause();
            }
            if (this.thumbState == 1) {
                this.thumbState = 2;
                this.thumb.pause();
            }
            return;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return this.primaryState == 1 || this.thumbState == 1;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            // Example: once primary succeeds, primaryState is 5, and this returns true even while
            // thumb is still running.
            return this.primaryState == 5 || this.thumbState == 5;
        }
    }
}
