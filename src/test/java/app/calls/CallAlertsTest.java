/*
 * Tests the alerts of a ringing call handed to CallService through its telecom binder, stepping
 * the main looper's clock by hand. settings sets the two announcer switches and known ring and
 * music volumes, ring builds a fresh service and adds a ringing call, and update changes that
 * call's state. Background threads in the call code are waited for with real sleeps in await,
 * while timed cycles are driven with idle. hangUp disconnects the call after each test so no state
 * carries over.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.FlashOnActivity;
import com.nornenia.icontact.R;

import helpers.FlashController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTextToSpeech;

import testing.Fixtures;
import testing.SettingsPage;

/** The alerts of a ringing call handed to the call service: the spoken name, the voice-recognition cycle, the flash. */
@RunWith(RobolectricTestRunner.class)
public class CallAlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Music volume is read as the signal of muting: 4 is the level settings leaves, and 0 means
     * the announcer muted it.
     */
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private CallService service;
    private IInCallService telecom;

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task due in that span; idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (bounded) for the call code's own threads, running what they post to the main looper. */
    private static void await(BooleanSupplier done, long stepMs) throws InterruptedException {
        // At most 100 rounds of 20 ms real sleep plus stepMs of looper time, so a wait ends within
        // about 2 s of real time and then fails if the condition is unmet.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(stepMs);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sets the two announcer switches of the settings page; Alice Martin is a contact. */
    private void settings(boolean speakName, boolean voiceRecog) throws Exception {
        View page = SettingsPage.open();
        ((SwitchCompat) page.findViewById(R.id.switch_caller_name)).setChecked(speakName);
        ((SwitchCompat) page.findViewById(R.id.switch_voice_recog)).setChecked(voiceRecog);
        Fixtures.addContact("Alice Martin", "555 123 4567");
        // Ring at maximum and music at 4 give fixed levels, so the tests can tell the code's
        // changes from the levels it puts back.
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
    }

    /** Telecom's view of the call from Alice's number. */
    private static ParcelableCall call(int state) {
        // The id stays "1" in every build, so updateCall changes the same call that addCall added.
        return new ParcelableCall.ParcelableCallBuilder().setId("1").setState(state)
                .setHandle(Uri.fromParts("tel", "5551234567", null)).setChildCallIds(List.of())
                .setConferenceableCallIds(List.of()).createParcelableCall();
    }

    /** Hands a ringing call to the call service through its binder, as telecom does. */
    private void ring() throws Exception {
        // A call an earlier test left behind would make this one a waiting call.
        CallManager.instance = null;
        // The flash controller is cleared for the same reason, so each test starts with none left
        // running.
        FlashController.instance = null;
        service = Robolectric.buildService(CallService.class).create().get();
        // In-process, asInterface hands back the service's own binder, so the calls below run the
        // service's telecom callbacks directly.
        telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        // The Default adapter is a no-op, so anything the service asks telecom to do is simply
        // dropped.
        telecom.setInCallAdapter(new IInCallAdapter.Default());
        telecom.addCall(call(Call.STATE_RINGING));
        idle(0);
    }

    private void update(int state) throws Exception {
        telecom.updateCall(call(state));
        idle(0);
    }

    @After
    public void hangUp() throws Exception {
        // Only a test that rang has a binder, and disconnecting its call stops any alert still
        // running.
        if (telecom != null) {
            update(Call.STATE_DISCONNECTED);
        }
    }

    /** Rings with the caller's name to be spoken, and lets the engine start; returns the engine. */
    private TextToSpeech speaking() throws Exception {
        settings(true, false);
        ring();
        // The engine is created off the main thread, so the wait steps the looper by 100 ms per
        // round.
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 100);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is driven by hand with SUCCESS so the engine then speaks.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void ringingCallSpeaksTheCallerNameUntilAnswered() throws Exception {
        TextToSpeech tts = speaking();
        assertEquals("Alice Martin Calling", shadowOf(tts).getLastSpokenText());
        // While the name is spoken, the ringer is expected in vibrate and music at full volume;
        // the next idle puts back normal and 4.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(0);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // 6 s later a new engine must announce again; answering shuts it down, and no further
        // engine appears in the next 10 s.
        idle(6000);
        TextToSpeech again = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(tts, again);
        shadowOf(again).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Alice Martin Calling", shadowOf(again).getLastSpokenText());
        update(Call.STATE_ACTIVE);
        assertTrue(shadowOf(again).isShutdown());
        idle(10000);
        assertSame(again, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void speechErrorPutsTheRingBackAndAnnouncesAgain() throws Exception {
        TextToSpeech tts = speaking();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // An error on the utterance must restore the ringer and music just as the end of speech
        // does.
        shadowOf(tts).getUtteranceProgressListener().onError("com.audio.play.codeplay.bolo.utterance");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, CallManager.instance.announcer.step);
    }

    @Test
    public void voiceRecognitionMutesTheRingInItsWindowsUntilTheCallIsRemoved() throws Exception {
        settings(false, true);
        ring();
        // Muting happens on the call code's own thread, so only real time is waited for here and
        // the looper clock stays where it was.
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0, 0);
        idle(3000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Timed from the ring: muted through 3 s, music back to 4 by 7 s, muted again by 10 s.
        idle(4000);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(3000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Removing the call must put music back at once and end the cycle, so it stays at 4 over
        // the next 10 s.
        update(Call.STATE_DISCONNECTED);
        assertTrue(service.getCalls().isEmpty());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(10000);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void announcerStopsWhenTheRingTimesOut() throws Exception {
        settings(false, true);
        ring();
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0, 0);
        // Unstopped, the cycle would mute again at 38 s.
        idle(40000);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringingCallBlinksTheTorchUntilItChangesState() throws Exception {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A fake camera "0" with a flash, its torch off, gives the flash something to blink.
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", camera);
        cameras.setTorchMode("0", false);
        FlashOnActivity screen = Robolectric.buildActivity(FlashOnActivity.class).setup().get();
        // Checking the switch on FlashOnActivity turns on the flash alert for the ring that
        // follows.
        screen.switchCompat.setChecked(true);
        ring();
        await(() -> shadowOf(cameras).getTorchMode("0") && CallManager.instance.flashActive, 0);
        update(Call.STATE_ACTIVE);
        await(() -> !CallManager.instance.flashActive, 0);
        // Stopping ends with one more blink of 800 ms on the flash's own timer.
        Thread.sleep(2000);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // The switch is unchecked again so the flash alert it turned on doesn't carry into later
        // tests.
        screen.switchCompat.setChecked(false);
    }
}
