/*
 * Coordinates two child requests under a shared lock, tracking each with its own state code and
 * reporting to an optional parent. A primary failure starts the error request. Only the error
 * request's failure, and either child's success, are passed on to the parent. The can* checks
 * combine the parent's answer with this coordinator's own rule for which child may act. begin,
 * clear, pause, isAnyResourceSet and onRequestFailed can call methods on primary or error without
 * null checks, so both must be set first.
 */
package request.coordinator;

import util.StateUtils;

/**
 * Runs a primary request, and an error request once the primary fails. It uses the same state
 * codes: 1 begin, 2 pause, 3 clear, 4 failure, 5 success.
 */
public class ErrorRequestCoordinator
implements RequestCoordinator,
Request {
    /**
     * Guards every state read and write except in isEquivalentTo. It is passed in, so several
     * coordinators can share one.
     */
    public final Object lock;
    public final RequestCoordinator parent;
    public int primaryState = 3;
    public int errorState = 3;
    public volatile Request primary;
    public volatile Request error;
    /**
     * True only inside begin(). clear() resets it, so a clear re-entered from a child's begin()
     * stops the primary from being started.
     */
    public boolean isBeginning;

    public ErrorRequestCoordinator(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public void begin() {
        synchronized (lock) {
            this.isBeginning = true;
            try {
                // A primary that failed earlier gets its error request restarted here, and the
                // primary itself is then retried below.
                if (this.primaryState == 4 && this.errorState != 1) {
                    this.errorState = 1;
                    this.error.begin();
                }
                // isBeginning is false here only if error.begin() called clear() on this
                // coordinator on the same thread, since synchronized lets that thread re-enter the
                // lock.
                if (this.isBeginning && this.primaryState != 1) {
                    this.primaryState = 1;
                    this.primary.begin();
                }
            }
            finally {
                this.isBeginning = false;
            }
            return;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            this.isBeginning = false;
            this.primaryState = 3;
            this.errorState = 3;
            this.error.clear();
            this.primary.clear();
            return;
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Children that StateUtils.isComplete accepts keep their state; any other child is
            // marked paused.
            if (!StateUtils.isComplete(this.errorState)) {
                this.errorState = 2;
                this.error.pause();
            }
            if (!StateUtils.isComplete(this.primaryState)) {
                this.primaryState = 2;
                this.primary.pause();
            }
            return;
        }
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (lock) {
            boolean rootResult = this.parent == null || this.parent.canSetImage(this);
            // The primary may set an image while it is not paused, the error request once the
            // primary has failed.
            boolean result = rootResult && (request.equals(this.primary) ? this.primaryState != 2 : this.primaryState == 4);
            return result;
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            boolean rootResult = this.parent == null || this.parent.canNotifyStatusChanged(this);
            // The primary may always notify. Other requests may notify only once the primary has
            // failed.
            boolean result = rootResult && (request.equals(this.primary) || this.primaryState == 4);
            return result;
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (lock) {
            boolean rootResult = this.parent == null || this.parent.canNotifyCleared(this);
            // Only the primary may report a clear, and only while neither child still holds a
            // resource.
            boolean result = rootResult && request.equals(this.primary) && !this.isAnyResourceSet();
            return result;
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (lock) {
            return this.error.isAnyResourceSet() || this.primary.isAnyResourceSet();
        }
    }

    @Override
    public boolean isEquivalentTo(Request o) {
        // Not synchronized. Each child is compared null-safely, so two coordinators with null
        // children match.
        if (o instanceof ErrorRequestCoordinator) {
            ErrorRequestCoordinator other = (ErrorRequestCoordinator)o;
            return (this.primary == null ? other.primary == null : this.primary.isEquivalentTo(other.primary)) && (this.error == null ? other.error == null : this.error.isEquivalentTo(other.error));
        }
        return false;
    }

    @Override
    public boolean isCleared() {
        synchronized (lock) {
            // The error request's state is not considered.
            return this.primaryState == 3;
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            return this.parent != null ? this.parent.getRoot() : this;
        }
    }

    @Override
    public void onRequestSuccess(Request request) {
        synchronized (lock) {
            // A success from any request other than the primary records errorState. Either
            // success is told to the parent.
            if (!request.equals(this.primary)) {
                this.errorState = 5;
            } else {
                this.primaryState = 5;
            }
            if (this.parent != null) {
                this.parent.onRequestSuccess(this);
            }
            return;
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (lock) {
            // An error failure is told to the parent. Anything else counts as a primary failure:
            // the error request is started unless it is already running.
            if (request.equals(this.error)) {
                this.errorState = 4;
                if (this.parent != null) {
                    this.parent.onRequestFailed(this);
                }
                return;
            }
            // The parent is not told of a primary failure; it only hears the outcome of the error
            // request. Example: the primary fails and error begins with state 1, so isRunning
            // stays true. If error then succeeds, errorState becomes 5, isComplete turns true and
            // the parent gets onRequestSuccess.
            this.primaryState = 4;
            if (this.errorState != 1) {
                this.errorState = 1;
                this.error.begin();
            }
            return;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return this.primaryState == 1 || this.errorState == 1;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return this.primaryState == 5 || this.errorState == 5;
        }
    }
}
