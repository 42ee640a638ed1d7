package app.dialer;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import speakup.SpeakUpHolder;

import java.util.Locale;

/**
 * Speaks a text with the device's text-to-speech engine; progress is reported
 * through {@link SpeakUpListener}.
 */
public class TtsSpeaker implements TextToSpeech.OnInitListener {
    public Callback host;
    public TextToSpeech tts;
    public String text;

    /**
     * @param context context for the text-to-speech engine
     * @param text Text for speaking up
     * @param callback host, expected to be a {@link SpeakUpHolder}
     */
    public TtsSpeaker(Context context, String text, Callback callback) {
        this.text = text;
        host = callback;
        // The engine starts with this object as its init listener. Speech only begins in onInit,
        // so the progress listener set next is in place before any utterance.
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(new SpeakUpListener(this));
        Log.e("TTV",text);
    }

    @Override
    public void onInit(int status) {
        // If tts is not yet assigned, the speaker is released without speaking.
        if (tts == null) {
            SpeakUpHolder host = (SpeakUpHolder)this.host;
            host.speakUpSettings.releaseSpeaker(this);
            return;
        }
        Locale locale = Locale.getDefault();
        if (locale != null) {
            tts.setLanguage(locale);
        }

        // Nothing is spoken when init failed or the text is null.
        if (status == TextToSpeech.SUCCESS && text != null) {
            Log.e("final speak", this.text);
            // QUEUE_ADD appends after any pending utterances. The fixed id is what SpeakUpListener
            // receives.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "com.audio.play.codeplay.bolo.utterance");
        }
    }

    /**
     * Empty marker type; in practice hosts are cast to SpeakUpHolder.
     */
    public interface Callback {
    }
}
