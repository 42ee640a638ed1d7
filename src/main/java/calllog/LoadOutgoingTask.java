/*
 * A Runnable that loads one offset's outgoing calls from its CallLogReader and posts the list to
 * the main looper, where the reader's current listener receives it.
 */
package calllog;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LoadOutgoingTask implements Runnable {

    public final CallLogReader owner;

    public final int position;

    public LoadOutgoingTask(CallLogReader reader, int offset) {
        owner = reader;

        position = offset;
    }

    /**
     * Runs the query on the calling thread. The listener is checked for null only when the posted
     * runnable executes on the main thread.
     */
    public void run() {
        // The offset given at construction is the only argument that varies; the others are the
        // same for every task.
        final List<RecentCall> list = owner.queryOutgoingCalls(null, -1, -1, false, position);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (owner.listener != null)
                    owner.listener.onRecentsLoaded(list);
            }
        });
    }
}
