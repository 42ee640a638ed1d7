/*
 * Thin static wrappers over AudioManager for the ringer mode and stream volumes. refresh reposts
 * the call notification through CallManager's shared notifier.
 */
package helpers;

import android.content.Context;
import android.media.AudioManager;

import app.calls.CallManager;
import notification.CallNotifier;

/**
 * Audio settings used while a call rings, and the refresh of the call notification.
 */
public class NotificationHelper {

    public static void setStreamVolume(Context context, int stream, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0: no volume panel is shown and no sound plays on the change.
        audioManager.setStreamVolume(stream, volume, 0);
    }

    /**
     * Mode 1 (vibrate) silences the ringtone while the caller's name is spoken.
     */
    public static void applyMode(Context context, int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(mode);
    }

    public static int getRingerMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    public static int getRingVolume(Context context) {
        return getStreamVolume(AudioManager.STREAM_RING, context);
    }

    public static int getStreamVolume(int stream, Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(stream);
    }

    /**
     * Posts the current call's notification again, so it shows the new audio route.
     */
    public static void refresh(Context context) {
        CallManager manager = CallManager.instance;
        // The notifier field is checked directly, so getNotifier is reached only when a manager, a
        // notifier and a current call already exist.
        if (manager != null && manager.notifier != null && manager.notifier.current != null) {
            CallNotifier notifier = manager.getNotifier();
            // Reposts the current call with the same arguments that CallService uses after a call
            // ends.
            notifier.post(2, notifier.current, false, false, null);
        }
    }
}
