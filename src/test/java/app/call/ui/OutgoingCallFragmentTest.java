/*
 * Tests the in-call screen against calls sent through the bound CallService. Each test resets the
 * manager and adds Bob and Carol as contacts, then dial() opens the screen for call 1 to Bob's
 * number in a chosen state. Clicks are checked through the Telecom requests recorded in
 * Calls.made. What the screen shows changes only once a matching state, audio route or conference
 * shape is sent back. Calls.made keeps growing within a test unless a test clears it, so each
 * expected list covers every request since the call was opened.
 */
package app.call.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.nornenia.icontact.ContactSearchActivity;
import com.nornenia.icontact.Dialermodule.Activity.ParentCallAcitvity;
import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import app.calls.CallManager;
import testing.Calls;
import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutgoingCallFragmentTest {
    CallService service;
    ParentCallAcitvity activity;
    OutgoingCallFragment screen;
    long bob;

    @Before
    public void contacts() throws Exception {
        // The static manager is cleared so calls from an earlier test are not carried over.
        CallManager.instance = null;
        Fixtures.providers();
        Fixtures.grantAll();
        // Bob's returned id becomes the raw contact id of the photo row in the first test.
        bob = Fixtures.addContact("Bob Stone", "5559876543");
        Fixtures.addContact("Carol Reed", "5550001111");
    }

    void dial(int state) throws Exception {
        service = Calls.bind(CallService.class);
        Calls.send(service, Calls.call("1", state, "5559876543"));
        activity = Calls.open(ParentCallAcitvity.class);
        screen = (OutgoingCallFragment) activity.fragment;
        // Waits until the fragment's views exist, since the screen builds them after it opens.
        Calls.await(() -> screen.nameText != null);
    }

    String label() {
        return screen.callTimer.getText().toString();
    }

    static int icon(ImageView view) {
        // Returns the resource id the shown drawable was created from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenFollowsTheCallFromDiallingToHangUp() throws Exception {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        ContentValues row = new ContentValues();
        row.put(Photo.RAW_CONTACT_ID, bob);
        row.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        row.put(Photo.PHOTO, photo.toByteArray());
        // The 40 by 40 photo is inserted before dialling, so it is there when the screen looks Bob
        // up.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        dial(Call.STATE_DIALING);
        assertEquals("Bob Stone", screen.nameText.getText().toString());
        assertEquals("5559876543", screen.numberText.getText().toString());
        // The fallback label hides once the photo arrives, and the photo is then shown at its full
        // 40 pixel width.
        Calls.await(() -> screen.fallbackLabel.getVisibility() == View.GONE);
        assertEquals(40, ((BitmapDrawable) screen.photoView.getDrawable()).getBitmap().getWidth());
        assertEquals("Dialing", label());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // A wake lock is held while the call is up and must be released when it ends.
        assertTrue(wakeLock.isHeld());
        Calls.send(service, Calls.call("1", Call.STATE_ACTIVE, "5559876543")
                .setConnectTimeMillis(System.currentTimeMillis() - 65_000));
        // A connect time 65 s ago should read 01:05; only the 01:0 prefix is checked, so a second
        // ticking over still passes, and the label is the failure message.
        assertTrue(label(), label().startsWith("01:0"));
        Calls.send(service, Calls.call("1", Call.STATE_HOLDING, "5559876543"));
        assertEquals("Hold", label());
        // Hanging up only records disconnectCall; the label becomes Disconnecting only when that
        // state is sent back.
        screen.declineButton.performClick();
        assertEquals(List.of("disconnectCall[1]"), Calls.made);
        Calls.send(service, Calls.call("1", Call.STATE_DISCONNECTING, "5559876543"));
        assertEquals("Disconnecting", label());
        Calls.send(service, Calls.call("1", Call.STATE_DISCONNECTED, "5559876543"));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void holdMuteAndAudioRouteFollowTelecom() throws Exception {
        dial(Call.STATE_ACTIVE);
        // Icons are checked straight after each click, before any state comes back.
        screen.holdButton.performClick();
        assertEquals(R.drawable.hold_unpressed, icon(screen.secondaryIconView));
        screen.muteButton.performClick();
        assertEquals(R.drawable.micro_pressed, icon(screen.backgroundView));
        // The speaker icon follows the audio state sent by Calls.audio, not the click; the
        // supported mask 15 offers earpiece, Bluetooth, wired headset and speaker.
        screen.speakerButton.performClick();
        Calls.audio(new CallAudioState(true, CallAudioState.ROUTE_SPEAKER, 15));
        assertEquals(R.drawable.speaker_, icon(screen.iconView));
        Calls.audio(new CallAudioState(true, CallAudioState.ROUTE_BLUETOOTH, 15));
        // With Bluetooth active, a Bluetooth layout replaces the speaker button, and clicking it
        // opens the route options.
        assertEquals(View.VISIBLE, screen.bluetoothLayout.getVisibility());
        assertEquals(View.GONE, screen.speakerButton.getVisibility());
        screen.bluetoothLayout.performClick();
        assertEquals(View.VISIBLE, screen.speakerOptView.getVisibility());
        screen.headsetOpt.performClick();
        assertEquals(View.VISIBLE, screen.headsetLayout.getVisibility());
        // Route 8 is CallAudioState.ROUTE_SPEAKER and 5 is ROUTE_WIRED_OR_EARPIECE, which the
        // headset option requests.
        assertEquals(List.of("holdCall[1]", "mute[true]", "setAudioRoute[8, null]", "setAudioRoute[5, null]"), Calls.made);
    }

    @Test
    public void keypadShowsDigitsAndSendsTones() throws Exception {
        dial(Call.STATE_ACTIVE);
        screen.keypadButton.performClick();
        TextView box = screen.popupView.findViewById(R.id.number_box);
        // One, five and hash each add a character and a tone; backspace then removes the hash
        // without a tone, leaving 15.
        for (int key : new int[] {R.id.one, R.id.five, R.id.hash, R.id.backspace}) {
            screen.popupView.findViewById(key).performClick();
        }
        assertEquals("15", box.getText().toString());
        assertEquals(List.of("playDtmfTone[1, 1]", "stopDtmfTone[1]", "playDtmfTone[1, 5]", "stopDtmfTone[1]",
                "playDtmfTone[1, #]", "stopDtmfTone[1]"), Calls.made);
        // A long press on backspace clears the whole box.
        screen.popupView.findViewById(R.id.backspace).performLongClick();
        assertEquals("", box.getText().toString());
        screen.popupView.findViewById(R.id.hide_keypad).performClick();
        // Hiding the keypad is animated, so 300 ms pass before the dialer is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, screen.keypadDialog.dialerView.getVisibility());
    }

    @Test
    public void addCallPlacesSecondCallShownInBanner() throws Exception {
        dial(Call.STATE_ACTIVE);
        screen.addCallButton.performClick();
        // Add call starts the contact picker for a result, and the picker is built from that
        // intent.
        ContactSearchActivity picker = Robolectric.buildActivity(ContactSearchActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The picker lists both contacts; the second row is Carol.
        Calls.await(() -> picker.contactRecycler.getChildCount() == 2);
        picker.contactRecycler.getChildAt(1).performClick();
        // The permission activity is set up before the placed call is checked; exactly one
        // outgoing call, to Carol's number, must exist.
        Robolectric.buildActivity(DexterActivity.class).setup();
        TelecomManager telecom = (TelecomManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELECOM_SERVICE);
        assertEquals("tel:5550001111", shadowOf(telecom).getOnlyOutgoingCall().address.toString());
        // Telecom adds the new call connecting, then dialling.
        Calls.send(service, Calls.call("2", Call.STATE_CONNECTING, "5550001111"));
        // The timer label follows call 2, the newest call, through connecting and dialling.
        assertEquals("Connecting", label());
        Calls.send(service, Calls.call("2", Call.STATE_DIALING, "5550001111"));
        assertEquals("Dialing", label());
        // The banner names Carol, the new call, and shows its new-call view.
        assertEquals("Carol Reed", screen.pipFragment.nameText.getText().toString());
        assertEquals(View.VISIBLE, screen.pipFragment.newCallView.getVisibility());
    }

    @Test
    public void waitingCallIsAcceptedSwappedAndDeclined() throws Exception {
        dial(Call.STATE_ACTIVE);
        // A second call ringing while call 1 is active shows the waiting-call banner instead of
        // replacing the screen.
        Calls.send(service, Calls.call("2", Call.STATE_RINGING, "5550001111"));
        CallWaitingFragment banner = screen.pipFragment;
        assertEquals("Carol Reed", banner.nameText.getText().toString());
        assertEquals("Call waiting", banner.callInfoText.getText().toString());
        banner.acceptButton.performClick();
        banner.swapButton.performClick();
        banner.declineButton.performClick();
        // No states are sent between the clicks, so all three requests target call 2: answer,
        // unhold for the swap, then reject without a message.
        assertEquals(List.of("answerCall[2, 0]", "unholdCall[2]", "rejectCall[2, false, null]"), Calls.made);
    }

    @Test
    public void notificationNamesAndEndsTheCallLeftAfterTheWaitingCallIsRejected() throws Exception {
        dial(Call.STATE_ACTIVE);
        Calls.send(service, Calls.call("2", Call.STATE_RINGING, "5550001111"));
        screen.pipFragment.declineButton.performClick();
        Calls.send(service, Calls.call("2", Call.STATE_DISCONNECTED, "5550001111"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 1101 is CallNotifier.NOTIFICATION_ID; once call 2 is gone, the notification names Bob's
        // remaining call.
        Notification notification = shadowOf(manager).getNotification(null, 1101);
        assertEquals("Bob Stone", notification.extras.getString(Notification.EXTRA_TITLE));
        Calls.made.clear();
        // Sending the action's PendingIntent reaches the hang-up receiver, which disconnects the
        // last posted call, call 1, once idling delivers the broadcast.
        notification.actions[0].actionIntent.send();
        Calls.idle();
        assertEquals(List.of("disconnectCall[1]"), Calls.made);
    }

    /** Bob, Carol and an unknown number merged into conference 3, shown on the screen. */
    void conference() throws Exception {
        // Calls 1 and 4 are on hold and call 2 is active and conferenceable with both, so the
        // conference button merges them.
        dial(Call.STATE_HOLDING);
        Calls.send(service, Calls.call("4", Call.STATE_HOLDING, "5550002222"));
        Calls.send(service, Calls.call("2", Call.STATE_ACTIVE, "5550001111").setConferenceableCallIds(List.of("1", "4")));
        screen.conferenceButton.performClick();
        // Telecom merges them into conference 3.
        Calls.send(service, Calls.call("3", Call.STATE_ACTIVE, ""));
        for (String id : new String[] {"1", "2", "4"}) {
            // Each child is then reported with parent 3, before the conference reports its
            // children.
            Calls.send(service, Calls.call(id, Call.STATE_ACTIVE, "").setParentCallId("3"));
        }
        Calls.send(service, Calls.call("3", Call.STATE_ACTIVE, "").setChildCallIds(List.of("1", "2", "4")));
        // With the conference active, the screen shows a generic name instead of any one caller.
        assertEquals("Conference call", screen.nameText.getText().toString());
    }

    @Test
    public void mergeListsParticipantsAndEachCanLeave() throws Exception {
        conference();
        RecyclerView list = screen.contactCircle;
        list.measure(0, 0);
        // Measuring and laying out the list here makes the RecyclerView create its rows so they
        // can be read.
        list.layout(0, 0, 320, 400);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.number_tv)).getText().toString());
        }
        // Known numbers show contact names and the unknown one shows its raw number, in child-id
        // order.
        assertEquals(List.of("Bob Stone", "Carol Reed", "5550002222"), names);
        list.getChildAt(1).findViewById(R.id.endCall).performClick();
        // The two conference requests come from the merge; ending Carol's row disconnects call 2.
        assertEquals(List.of("conference[2, 1]", "conference[2, 4]", "disconnectCall[2]"), Calls.made);
        // Two neighbours in the list leave at once: both go.
        Calls.send(service, Calls.call("3", Call.STATE_ACTIVE, "").setChildCallIds(List.of("4")));
        // Dropping two children at once leaves a single row, for call 4.
        assertEquals(1, list.getAdapter().getItemCount());
        // Telecom then tells Bob's call it has no parent: it is shown as a call of its own.
        Calls.send(service, Calls.call("1", Call.STATE_ACTIVE, "5559876543"));
        assertEquals("Bob Stone", screen.nameText.getText().toString());
    }

    @Test
    public void reopenedScreenShowsTheCallWhenTheConferenceEmpties() throws Exception {
        conference();
        screen = (OutgoingCallFragment) Robolectric.buildActivity(ParentCallAcitvity.class).setup().get().fragment;
        Calls.await(() -> screen.nameText != null);
        Calls.send(service, Calls.call("3", Call.STATE_ACTIVE, "").setChildCallIds(List.of()));
        // A freshly built screen must still react when the conference empties; the ripple view
        // then shows.
        assertEquals(View.VISIBLE, screen.rippleView.getVisibility());
    }

    @Test
    public void pictureInPictureShowsCompactLayoutAndBack() throws Exception {
        dial(Call.STATE_ACTIVE);
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.GONE, screen.fullScreenView.getVisibility());
        activity.onPictureInPictureModeChanged(false, new Configuration());
        // Unlike the ringing screen, full screen comes back at once, with no idle time.
        assertEquals(View.GONE, screen.pipLinerLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.fullScreenView.getVisibility());
    }

    @Test
    public void storedVideoPlaysBehindTheCall() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit()
                .putString("CallerImagePath", "/sdcard/theme.mp4").commit();
        // The mp4 path does not exist on disk; only which view the screen shows for it is checked.
        dial(Call.STATE_DIALING);
        Calls.await(() -> screen.profileImage.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.videoView.getVisibility());
        assertEquals(View.GONE, screen.profileImage.getVisibility());
    }
}
