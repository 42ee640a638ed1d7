/*
 * Drives the ringing screen end to end. ring() binds the call service, sends call 1 ringing and
 * opens the call activity. Each test then acts on the IncomingCallFragment and checks either the
 * Telecom requests recorded in Calls.made or the views that change. The screen changes only when a
 * new state is sent through the service, never on a click alone, so tests send the next state
 * before checking the next fragment.
 */
package app.call.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.Call;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.Dialermodule.Activity.ParentCallAcitvity;
import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.calls.CallManager;
import app.calls.CallStrings;
import app.common.Preferences;
import testing.Calls;
import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomingCallFragmentTest {
    CallService service;
    ParentCallAcitvity activity;
    IncomingCallFragment screen;

    void ring() throws Exception {
        // Clearing the static manager first keeps a previous test's calls and activity from
        // carrying into this one.
        CallManager.instance = null;
        Fixtures.providers();
        Fixtures.grantAll();
        service = Calls.bind(CallService.class);
        Calls.send(service, Calls.call("1", Call.STATE_RINGING, "5551234567"));
        activity = Calls.open(ParentCallAcitvity.class);
        screen = (IncomingCallFragment) activity.fragment;
        // Waits until the profile image has a drawable before any test touches the screen.
        Calls.await(() -> screen.profileImage != null && screen.profileImage.getDrawable() != null);
    }

    /** Drags the phone icon a whole swipe range up (-1) or down (1). */
    void swipe(int direction) {
        IncomingCallFragment.SwipeView view = screen.popupView.findViewById(123321);
        view.draw(new Canvas());
        // The drag runs from the view's centre by exactly swipeRange: with height 400 and
        // swipeRange 150, y is 200 and an upward swipe (direction -1) ends at 50.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, to = y + direction * view.swipeRange;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; only the positions make the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void swipeUpAnswersAndActiveCallOpensInCallScreen() throws Exception {
        ring();
        swipe(-1);
        // Answering is recorded but does not change the screen; the ACTIVE state sent next is what
        // swaps in OutgoingCallFragment.
        assertEquals(List.of("answerCall[1, 0]"), Calls.made);
        Calls.send(service, Calls.call("1", Call.STATE_ACTIVE, "5551234567"));
        OutgoingCallFragment inCall = (OutgoingCallFragment) activity.fragment;
        Calls.await(() -> inCall.nameText != null);
        assertEquals("5551234567", inCall.numberText.getText().toString());
    }

    @Test
    public void callAnsweredElsewhereStopsTheIdleHint() throws Exception {
        ring();
        IncomingCallFragment.SwipeView view = screen.popupView.findViewById(123321);
        view.draw(new Canvas());
        // 900 ms of idle time lets the idle hint post its runnable before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(view.handler.hasCallbacks(view.swipeRunnable));
        Calls.send(service, Calls.call("1", Call.STATE_ACTIVE, "5551234567"));
        // The fragment is replaced, and its pending hint callback must be removed with it.
        assertNotSame(screen, activity.fragment);
        assertFalse(view.handler.hasCallbacks(view.swipeRunnable));
    }

    @Test
    public void invertedPickUpRecoloursButtonsAndSwipeDownRejects() throws Exception {
        // Written before ring() so the fragment reads the inverted setting as it is created.
        Preferences.getInstance().prefs.edit().putBoolean(CallStrings.invertPickUpAction, true).commit();
        ring();
        assertEquals(R.drawable.ic_call_accept, shadowOf(screen.acceptButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.decline_button_pressed, shadowOf(screen.declineButton.getDrawable()).getCreatedFromResId());
        assertNotNull(screen.declineButton.getColorFilter());
        // With the setting inverted, a downward swipe rejects without a message.
        swipe(1);
        assertEquals(List.of("rejectCall[1, false, null]"), Calls.made);
    }

    @Test
    public void quickResponseRejectsWithItsText() throws Exception {
        ring();
        screen.quickResponseButton.performClick();
        RecyclerView list = IncomingCallFragment.quickResponseDialog.findViewById(R.id.rcvMessage);
        // Idling lets the sheet's RecyclerView lay out its four rows before they are counted.
        Calls.idle();
        assertEquals(4, list.getChildCount());
        // Clicking the second row both rejects call 1 with that row's text and closes the sheet.
        list.getChildAt(1).performClick();
        String text = activity.getString(R.string.response2);
        assertEquals(text, ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(List.of("rejectCall[1, true, " + text + "]"), Calls.made);
        assertFalse(IncomingCallFragment.quickResponseDialog.isShowing());
    }

    @Test
    public void pictureInPictureShowsCompactLayoutAndBack() throws Exception {
        ring();
        // Leaving the app enters picture-in-picture; the mode-change callback is then called
        // directly in each direction.
        activity.onUserLeaveHint();
        assertTrue(activity.isInPictureInPictureMode());
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.VISIBLE, screen.pipLayout.getVisibility());
        assertEquals(View.GONE, screen.fullScreenLayout.getVisibility());
        activity.onPictureInPictureModeChanged(false, new Configuration());
        // Going back to full screen is not immediate, so 325 ms of idle time passes before the
        // layouts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(325));
        assertEquals(View.GONE, screen.pipLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.fullScreenLayout.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native decoding of a file needs java.io opened to Robolectric
    public void storedImageIsTheBackground() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "caller.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit().putString("CallerImagePath", image.getPath()).commit();
        ring();
        // The stored 200 by 600 image comes back 50 pixels wide, a quarter of its width, so it is
        // downscaled on load; an image path keeps the video view hidden.
        assertEquals(50, ((BitmapDrawable) screen.profileImage.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, screen.videoView.getVisibility());
    }
}
