/*
 * Drives the call announcer from the speaker's utterance progress. The announcer is reached by
 * casting owner.host to SpeakUpHolder and its settings' eventListener to CallAnnouncer. onStart
 * puts the ringer into vibrate and sets the music stream volume while the settings are active.
 * onDone releases the speaker, starts the next announcement and schedules step 2 unless the
 * announcer is destroyed. onError ends in onDone.
 */
package app.dialer;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import app.calls.CallAnnouncer;

import helpers.NotificationHelper;

import speakup.SpeakUpHolder;
import speakup.SpeakUpSettings;

/**
 * Follows the utterances spoken by a {@link TtsSpeaker} and updates the call announcer.
 */
    public class SpeakUpListener extends UtteranceProgressListener {

        public final TtsSpeaker owner;
        public SpeakUpListener( TtsSpeaker ttsSpeaker){
            owner = ttsSpeaker;
        }
        @Override
        public void onStart(String s) {
            CallAnnouncer announcer = (CallAnnouncer) ((SpeakUpHolder)owner.host).speakUpSettings.eventListener;
            SpeakUpSettings settings = announcer.speakUpSettings;
            if (settings != null) {
                Context context = announcer.context;
                // Audio is changed only while the settings are not released and volume is above 0.
                // For example, a volume of 0 leaves the ringer and stream as they were.
                if (!settings.released && settings.volume > 0) {
                    Log.e("hello", new StringBuilder("changeToSpeakUpSetting procced").append(settings.volume).toString());
                    NotificationHelper.applyMode(context, AudioManager.RINGER_MODE_VIBRATE);
                    // The level set is speakUpVolume. The volume field only decides whether this
                    // branch runs.
                    NotificationHelper.setStreamVolume(context, AudioManager.STREAM_MUSIC, settings.speakUpVolume);
                }
            }
        }

        @Override
        public void onDone(String s) {
            SpeakUpHolder host = (SpeakUpHolder)owner.host;
            SpeakUpSettings settings = host.speakUpSettings;
            // The speaker is released before the next announcement starts.
            settings.releaseSpeaker(owner);
            CallAnnouncer announcer = (CallAnnouncer) settings.eventListener;
            // With no settings on the announcer, no announcement is made, but step 2 is still
            // scheduled if the announcer is not destroyed.
            if (announcer.speakUpSettings != null) {
                if (announcer.recogEnabled) {
                    announcer.announceCaller();
                } else {
                    announcer.playAnnouncement(announcer.context, false);
                }
            }
            if (!announcer.destroyed) {
                announcer.scheduleStep(2, 4000);
            }
        }

        @Override
        public void onError(String s) {
            Log.e("error","Speak up error");
            // A failed utterance ends like a spoken one: the speaker is released, the audio that
            // onStart changed is put back and the next announcement is scheduled.
            onDone(s);
        }
    }
