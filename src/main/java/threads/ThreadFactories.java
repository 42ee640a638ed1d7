/*
 * The platform default factory makes non-daemon, normal-priority threads in the caller's thread
 * group.
 */
package threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread factories shared by the executors.
 */
public final class ThreadFactories {
    public static final ThreadFactory BACKGROUND_THREAD_FACTORY = Executors.defaultThreadFactory();
}
