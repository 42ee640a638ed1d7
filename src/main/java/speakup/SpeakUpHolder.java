/*
 * Holds one announcement's SpeakUpSettings, set at construction; the context and speak arguments
 * are not kept.
 */
package speakup;

import android.content.Context;

import app.dialer.TtsSpeaker;

/**
 * Host of a TtsSpeaker: links its progress callbacks back to the announcement's settings.
 */
public class SpeakUpHolder implements TtsSpeaker.Callback {
    public SpeakUpSettings speakUpSettings;

    public SpeakUpHolder(SpeakUpSettings speakUpSettings, Context context, boolean speak) {
        this.speakUpSettings = speakUpSettings;
    }
}
