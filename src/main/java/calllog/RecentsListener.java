/*
 * Receives one loaded page of recent calls; the load tasks call it on the main thread.
 */
package calllog;

import java.util.List;

public interface RecentsListener {

    void onRecentsLoaded(List<RecentCall> calls);
}
