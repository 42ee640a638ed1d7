/*
 * Reads audio state in its constructor and hands it back later: setAudio restores the saved ringer
 * mode and music volume, and releaseSpeaker tears down a TtsSpeaker's engine. The constructor must
 * run before anything changes the ringer or the volume, because what it reads is what gets
 * restored.
 */
package speakup;

import android.content.Context;
import android.media.AudioManager;

import app.dialer.TtsSpeaker;
import app.listeners.CallEventListener;
import app.listeners.CallStateListener;

/**
 * Audio state of one caller announcement. The ringer mode and the music stream volume are saved when
 * the call starts ringing and put back between announcements and on release.
 */
public class SpeakUpSettings {
    public CallEventListener eventListener;
    public CallStateListener stateListener;
    public TtsSpeaker speaker;
    public boolean released = false;
    public int ringerMode;
    public int volume;
    /**
     * Ring volume rescaled to the music stream. With music max 15, ring 5 and ring max 7, 15 * 5 /
     * 7 gives 10 after integer division. Multiplying first keeps precision, and Math.max(1, ...)
     * avoids a division by zero.
     */
    public int speakUpVolume;

    public SpeakUpSettings(CallEventListener eventListener, CallStateListener stateListener, Context context) {
        this.eventListener = eventListener;
        this.stateListener = stateListener;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager.getRingerMode();
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The name is spoken as loud as the ringtone would ring, on the music stream's scale.
        speakUpVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * audioManager.getStreamVolume(AudioManager.STREAM_RING)
                / Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
    }

    /**
     * Stops and shuts down the speaker's engine; the current speaker is forgotten.
     */
    public void releaseSpeaker(TtsSpeaker ttsSpeaker) {
        // Null-safe for both the speaker and its engine; stop() cuts any utterance before
        // shutdown() frees the engine.
        if (ttsSpeaker != null && ttsSpeaker.tts != null) {
            ttsSpeaker.tts.stop();
            ttsSpeaker.tts.shutdown();
        }
        // Only the current speaker is cleared, so releasing an older one leaves the current one in
        // place.
        if (speaker == ttsSpeaker) {
            speaker = null;
        }
    }

    /**
     * Puts the saved ringer mode and music stream volume back, so the ringtone is heard again.
     * restore is set on release, when the volume is put back even if it was 0.
     */
    public void setAudio(Context context, boolean voice, boolean restore) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != ringerMode) {
            audioManager.setRingerMode(ringerMode);
        }
        // A saved volume of 0 is written back only on restore, so between announcements the music
        // stream is not muted again.
        if (restore || volume > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
}
