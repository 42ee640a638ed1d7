/*
 * Exercises ErrorRequestCoordinator and PrimaryThumbCoordinator with Fake objects that serve both
 * as the child requests p and e and as the parent coordinator, recording every call in one shared
 * log. Each test sets the coordinator's primary and its error or thumb field directly, then drives
 * begin, pause, clear and the outcome callbacks. It checks the log, the state fields and the gate
 * answers. parent.allow and e.resource switch the parent's permission and the child's resource
 * flag during a test.
 */
package request.coordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CoordinatorTest {
    /**
     * All Fakes write to this one list, so the log records the order of calls across p, e and
     * parent.
     */
    final List<String> log = new ArrayList<>();
    final Fake parent = new Fake("parent");
    final Fake p = new Fake("p");
    final Fake e = new Fake("e");

    /** A child request and a parent coordinator at once; logs each call as name.call. */
    class Fake implements Request, RequestCoordinator {
        final String name;
        /**
         * When this Fake is the parent, this single flag answers all three of its permission
         * checks.
         */
        boolean allow = true;
        boolean resource;
        /**
         * Runs inside begin, so a test can make a child clear the coordinator while it is
         * starting.
         */
        Runnable onBegin = () -> {};

        Fake(String name) {
            this.name = name;
        }

        public void begin() {
            log.add(name + ".begin");
            onBegin.run();
        }

        public void clear() {
            log.add(name + ".clear");
        }

        public void pause() {
            log.add(name + ".pause");
        }

        public boolean isRunning() {
            return false;
        }

        public boolean isComplete() {
            return false;
        }

        public boolean isCleared() {
            return false;
        }

        public boolean isAnyResourceSet() {
            return resource;
        }

        /**
         * Identity only. Even so, two coordinators built over the same p and e count as
         * equivalent, as errorCoordinatorGates shows.
         */
        public boolean isEquivalentTo(Request other) {
            return other == this;
        }

        public void onRequestFailed(Request request) {
            log.add(name + ".failed");
        }

        public void onRequestSuccess(Request request) {
            log.add(name + ".success");
        }

        public boolean canSetImage(Request request) {
            return allow;
        }

        public boolean canNotifyStatusChanged(Request request) {
            return allow;
        }

        public boolean canNotifyCleared(Request request) {
            return allow;
        }

        public RequestCoordinator getRoot() {
            return this;
        }
    }

    ErrorRequestCoordinator errorCoordinator() {
        // Each coordinator gets a fresh lock object and shares the one Fake parent.
        ErrorRequestCoordinator coordinator = new ErrorRequestCoordinator(new Object(), parent);
        coordinator.primary = p;
        coordinator.error = e;
        return coordinator;
    }

    PrimaryThumbCoordinator thumbCoordinator() {
        PrimaryThumbCoordinator coordinator = new PrimaryThumbCoordinator(new Object(), parent);
        coordinator.primary = p;
        coordinator.thumb = e;
        return coordinator;
    }

    @Test
    public void errorCoordinatorStartsErrorOnlyAfterPrimaryFails() {
        ErrorRequestCoordinator c = errorCoordinator();
        // A second begin and a second failure of p are not passed on. p begins once, e begins once
        // after the failure, and the coordinator keeps running.
        c.begin();
        c.begin();
        assertTrue(c.isRunning());
        c.onRequestFailed(p);
        c.onRequestFailed(p);
        assertTrue(c.isRunning());
        // A paused error request starts again with the next begin. A clear from inside its begin
        // keeps the primary from starting.
        c.pause();
        e.onBegin = c::clear;
        c.begin();
        assertTrue(c.isCleared());
        assertEquals(List.of("p.begin", "e.begin", "e.pause", "e.begin", "e.clear", "p.clear"), log);
    }

    @Test
    public void errorCoordinatorReportsOutcomes() {
        ErrorRequestCoordinator c = errorCoordinator();
        // A primary success goes to the parent directly and completes the coordinator without
        // starting e.
        c.onRequestSuccess(p);
        assertTrue(c.isComplete());
        // The parent hears of a primary failure only through the error request's outcome.
        ErrorRequestCoordinator recovered = errorCoordinator();
        recovered.onRequestFailed(p);
        assertFalse(recovered.isComplete());
        recovered.onRequestSuccess(e);
        assertTrue(recovered.isComplete());
        ErrorRequestCoordinator failed = errorCoordinator();
        failed.onRequestFailed(p);
        failed.onRequestFailed(e);
        // After e also fails, errorState reads 4 and only then does the parent receive failed.
        assertEquals(4, failed.errorState);
        assertFalse(failed.isComplete());
        assertEquals(List.of("parent.success", "e.begin", "parent.success", "e.begin", "parent.failed"), log);
    }

    @Test
    public void errorCoordinatorGates() {
        ErrorRequestCoordinator c = errorCoordinator();
        // Before any failure, only the primary may set an image or notify. A clear from p is
        // passed on only while e holds no resource.
        assertTrue(c.canSetImage(p));
        assertFalse(c.canSetImage(e));
        assertFalse(c.canNotifyStatusChanged(e));
        assertTrue(c.canNotifyCleared(p));
        e.resource = true;
        assertFalse(c.canNotifyCleared(p));
        c.pause();
        // Once paused, the primary may no longer set an image.
        assertFalse(c.canSetImage(p));
        c.onRequestFailed(p);
        assertTrue(c.canSetImage(e));
        assertTrue(c.canNotifyStatusChanged(e));
        assertTrue(c.canNotifyStatusChanged(p));
        parent.allow = false;
        // The status gate also asks the parent, so a refusing parent closes it.
        assertFalse(c.canNotifyStatusChanged(p));
        assertSame(parent, c.getRoot());
        assertTrue(c.isEquivalentTo(errorCoordinator()));
        // Two coordinators with no children and no parent are equivalent.
        assertTrue(new ErrorRequestCoordinator(log, null).isEquivalentTo(new ErrorRequestCoordinator(log, null)));
    }

    @Test
    public void thumbStartsAfterPrimarySucceeds() {
        PrimaryThumbCoordinator c = thumbCoordinator();
        // The thumb may not set an image before the primary succeeds. Repeated begin and success
        // calls are not passed on again, and the primary's success starts the thumb. The parent
        // hears success only when the thumb succeeds. A second clear reaches only p.
        assertFalse(c.canSetImage(e));
        c.begin();
        c.begin();
        c.pause();
        c.onRequestSuccess(p);
        c.onRequestSuccess(p);
        assertTrue(c.isComplete());
        assertTrue(c.canSetImage(e));
        c.pause();
        c.onRequestSuccess(e);
        c.clear();
        c.clear();
        assertTrue(c.isCleared());
        assertEquals(List.of("p.begin", "p.pause", "e.begin", "e.pause", "parent.success",
                "p.clear", "e.clear", "p.clear"), log);
    }

    @Test
    public void thumbCoordinatorForwardsEveryFailure() {
        PrimaryThumbCoordinator c = thumbCoordinator();
        c.onRequestFailed(p);
        assertFalse(c.isComplete());
        c.onRequestFailed(e);
        // Every failure, whether of the primary, the thumb or the parent itself, is passed to the
        // parent, and thumbState reads 4. Once the parent refuses, clear notices are no longer
        // allowed.
        assertEquals(4, c.thumbState);
        c.onRequestFailed(parent);
        parent.allow = false;
        assertFalse(c.canNotifyCleared(p));
        assertEquals(List.of("parent.failed", "parent.failed", "parent.failed"), log);
    }
}
