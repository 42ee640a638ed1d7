/*
 * Static helpers plus static flags. answer and reject act on a given Call, while the flag setters
 * only record the speaker and picture-in-picture state for other code to read.
 */
package helpers;

import android.content.Context;
import android.telecom.Call;
import android.telecom.VideoProfile;

import app.calls.CallStrings;
import logging.EventLogger;

/**
 * Answers and rejects telecom calls for the call screens. The source code (always 1) is not read.
 */
public class CallActionHandler {
    public static boolean handled = false;
    public static boolean speaker = false;
    public static boolean pipMode = false;

    /**
     * With speaker set, the speaker task is queued so the in-call screen routes the audio to the
     * speaker once it shows.
     */
    public static void answer(int source, boolean speaker, Context context, Call call) {
        // This is the parameter, which shadows the static field of the same name; the value set by
        // setSpeaker plays no part here.
        if (speaker) {
            EventLogger.instance.pendingEvents.add(CallStrings.speakerTaskAction);
        }
        // Always answers as audio only.
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    /**
     * A non-null message is sent to the caller as a text; a null call is ignored.
     */
    public static void reject(int source, Context context, Call call, String message) {
        if (call != null) {
            // The boolean tells telecom whether to send the message text.
            call.reject(message != null, message);
        }
    }

    public static void setSpeaker(boolean on) {
        speaker = on;
    }

    public static void setPipMode(boolean on) {
        pipMode = on;
    }
}
