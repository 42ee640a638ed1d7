/*
 * Process-wide holder of a context and a list of pending event names; log() writes the whole list
 * to logcat under the EventLogger tag without clearing it.
 */
package logging;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tasks queued for the current call (speaker, unmute) and logs them once the call is
 * active.
 */
public class EventLogger {
    public static EventLogger instance = new EventLogger();

    public Context context;
    public List<String> pendingEvents = new ArrayList<>();

    public void init(Context context) {
        this.context = context;
    }

    public void log() {
        Log.d("EventLogger", "call active, pending: " + pendingEvents);
    }
}
