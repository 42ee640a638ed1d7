/*
 * Drives the fake-call feature end to end. The settings screen schedules a call intent after the
 * chosen delay. The call screen built from that intent looks up the contact, rings and vibrates,
 * is answered by dragging the slider, counts talk time and ends. The paused main looper acts as
 * the clock: idle moves it forward so posted delays and callbacks run. fakeCall produces the
 * scheduled intent, ring registers the ringtone before building the call screen from it, and drag
 * simulates a horizontal swipe on a view.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.call.SlideToAnswer;
import app.media.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import testing.Fixtures;
import testing.SettingsPage;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {
    /**
     * One application instance serves the whole test, and shadowOf(app) records the activities and
     * broadcasts checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window.
     * idle(0) runs only tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sets the fake call up on its settings screen, opened from the settings page; gives the call it starts. */
    private static Intent fakeCall(String number) throws Exception {
        // The settings screen is built from the intent the settings page starts for tv_fake_call,
        // the same way a user reaches it.
        ActivitySettingFake settings = Robolectric.buildActivity(ActivitySettingFake.class,
                SettingsPage.tap(R.id.tv_fake_call)).setup().get();
        settings.numberText.setText(number);
        settings.findViewById(R.id.btnStart).performClick();
        // Only tasks already due are run here. The caller therefore gets a started intent only if
        // the default delay puts the start at once; otherwise it gets null.
        idle(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ActivityFakeCall ring(Intent intent) {
        // ShadowMediaPlayer rejects a data source it has no media info for. The default ringtone
        // URI is therefore registered with empty media info before the call screen tries to play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo());
        return Robolectric.buildActivity(ActivityFakeCall.class, intent).setup().get();
    }

    private static void drag(View view, float x) {
        // All three events share one timestamp. The view sees a down at (10,10), a move x pixels
        // to the right and an up at that point. The following 500 ms of clock lets any animation
        // or posted completion finish.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + x, 10, 0));
        idle(500);
    }

    @Test
    public void settingsScheduleTheFakeCallAfterTheDelay() throws Exception {
        Intent open = SettingsPage.tap(R.id.tv_fake_call);
        // Tapping the settings entry must target the fake-call settings screen before that screen
        // is built from the same intent.
        assertEquals(ActivitySettingFake.class.getName(), open.getComponent().getClassName());
        ActivitySettingFake settings = Robolectric.buildActivity(ActivitySettingFake.class, open).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekDelay)).setProgress(5);
        assertEquals("5s", settings.delayText.getText().toString());
        settings.nameText.setText("Bob");
        settings.numberText.setText("5550001111");
        settings.findViewById(R.id.btnStart).performClick();
        // Start finishes the settings screen at once, while the call itself is only posted for
        // later.
        assertTrue(settings.isFinishing());
        // At 4900 ms nothing has started yet. The next 100 ms reaches the 5 s delay, so the call
        // intent appears exactly at 5000 ms, carrying the name and number typed above.
        idle(4900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityFakeCall.class.getName(), call.getComponent().getClassName());
        assertEquals("Bob", call.getStringExtra("name"));
        assertEquals("5550001111", call.getStringExtra("number"));

        // A fresh settings screen from the same intent checks that the back view alone finishes
        // it.
        settings = Robolectric.buildActivity(ActivitySettingFake.class, open).setup().get();
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fakeCallShowsTheContactRingsAndIsAnsweredThenEnded() throws Exception {
        // The intent is taken before the contact exists. The lookup is done by the call screen, so
        // the contact and its photo only need to be present by the time ring builds it.
        Intent intent = fakeCall("5551234567");
        long id = Fixtures.addContact("Alice Martin", "555 123 4567");
        File photo = new File(app.getCacheDir(), "alice.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Puts a photo URI on the new raw contact's row, so the lookup finds a photo and the call
        // screen can show its photo view.
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.PHOTO_URI, Uri.fromFile(photo).toString());
        app.getContentResolver().update(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id), v, null, null);

        ActivityFakeCall call = ring(intent);
        // The contact lookup runs on its own thread and comes back through the main looper.
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            // Polls up to 100 times, 20 ms apart (about 2 s). The sleep lets the lookup thread
            // finish, and the idle runs its result once it is posted to the main looper. The loop
            // stops at the first broadcast seen.
            Thread.sleep(20);
            idle(0);
        }
        // The first broadcast must be the update carrying the resolved contact name, which also
        // lands in the call view.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_update", update.getAction());
        assertEquals("Alice Martin", update.getStringExtra("name"));
        assertEquals("Alice Martin", call.callView.nameText.getText().toString());
        assertEquals(View.VISIBLE, call.callView.photoView.getVisibility());
        // While ringing, the ringtone must be both looping and playing, and the vibrator must be
        // running.
        assertTrue(call.mediaPlayer.isLooping() && call.mediaPlayer.isPlaying());
        assertTrue(shadowOf(call.vibrator).isVibrating());

        SlideToAnswer slide = call.callView.slideView;
        // A quarter-width drag is too short to answer, so the ringtone keeps playing. A half-width
        // drag answers: it stops ringtone and vibration and hides the slider.
        drag(slide, slide.getWidth() / 4f);
        assertTrue(call.mediaPlayer.isPlaying());
        drag(slide, slide.getWidth() / 2f);
        assertFalse(call.mediaPlayer.isPlaying());
        assertFalse(shadowOf(call.vibrator).isVibrating());
        assertEquals(View.GONE, slide.getVisibility());
        // Two seconds of clock after answering must make the talk timer read 00:02.
        idle(2000);
        assertEquals("00:02", call.callView.statusText.getText().toString());

        call.callView.endCallButton.performClick();
        // idle(0) lets anything the end-call click posted run before the finish check.
        idle(0);
        assertTrue(call.isFinishing());
    }

    @Test
    public void inCallPadShowsTypedDigitsOverTheMutedLoopingVideo() throws Exception {
        // Stores a video path as the wallpaper before the call screen is built, so the screen
        // loads that path into its video view and starts it.
        ImageHelper.applyWallpaper(app, "/sdcard/theme.mp4");
        ActivityFakeCall call = ring(fakeCall("5550001111"));
        assertEquals("/sdcard/theme.mp4", shadowOf(call.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(call.videoView).getCurrentVideoState());
        // The test hands its own MediaPlayer to the registered prepared listener to see what the
        // screen sets on it: looping on, with both volumes zero.
        MediaPlayer player = new MediaPlayer();
        shadowOf(call.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // Volumes cannot be negative, so a left-plus-right sum of 0 means both channels are muted.
        assertEquals(0f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0f);

        // A full-width drag answers the call first; the keypad is opened only after that.
        drag(call.callView.slideView, call.callView.slideView.getWidth());
        call.callView.modeView.keypadButton.performClick();
        assertEquals(View.VISIBLE, call.callView.padView.getVisibility());
        // The three pad views are found by these ids and, tapped in this order, must produce "12*"
        // in the response text.
        call.callView.padView.findViewById(61).performClick();
        call.callView.padView.findViewById(62).performClick();
        call.callView.padView.findViewById(70).performClick();
        assertEquals("12*", call.callView.responseText.getText().toString());
    }
}
