/*
 * Drives the call-detail and contact-detail screens end to end under Robolectric, using the shared
 * fixtures for fake providers, granted permissions, list rows, menus and dialogs. Each test seeds
 * contacts or calls and opens a screen as a user would, from the newest recents row or from a
 * contact's row. It then taps views and checks the started intents, toasts and block list, and the
 * starred column read back through the content resolver. setUp also listens on the local broadcast
 * manager, so tests can see which edit and delete notices the screens send, and in what order.
 */
package com.nornenia.icontact.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Fixtures.*;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.RecentsFragment;
import app.dialer.BlockListManager;

import com.nornenia.icontact.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The recent-call detail (CallLogRecentInfoActivity) and the contact detail (CallLogDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every local broadcast received, stored as the action, a space and its phoneNumber extra,
     * which reads null when the extra is absent; tests compare the whole sequence.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Providers and permissions must be in place before any screen is built, because every
        // test builds its screens after this.
        providers();
        grantAll();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + " " + intent.getStringExtra("phoneNumber"));
            }
        };
        // One receiver serves both actions, so heard keeps the order in which the two kinds of
        // notice arrive relative to each other.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("isEdited"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("isContactDeleted"));
    }

    /** Opens the newest call's details from its recents row, once the row's name lookup has ended. */
    private CallLogRecentInfoActivity openCall() throws Exception {
        return callScreen().get();
    }

    /** As openCall, with the controller that runs the screen's life cycle. */
    private ActivityController<CallLogRecentInfoActivity> callScreen() throws Exception {
        RecyclerView recents = mainList(R.id.rv_recents);
        // Only callLogs.get(0) is waited on, and only the first child row is clicked, so the call
        // a test wants must be the newest entry. Waiting until its contactName differs from its
        // number keeps the click from landing before the row's name is filled in.
        await(() -> !RecentsFragment.callLogs.get(0).number.equals(RecentsFragment.callLogs.get(0).contactName));
        recents.getChildAt(0).findViewById(R.id.optionIcon).performClick();
        // The detail activity is built from the intent that the option icon actually started, so
        // it receives the same extras the app passes.
        return Robolectric.buildActivity(CallLogRecentInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Opens the contact's details from its row on the contacts page. */
    private static CallLogDetailActivity openContact(String name) throws Exception {
        row(mainList(R.id.rVContacts), name).performClick();
        return follow(CallLogDetailActivity.class);
    }

    /** Opens the ⋮ menu, picks the item and returns the title it had; then taps the sheet's confirm view. */
    private String pick(View more, int item, int confirm) {
        // The title is read while the item is picked and before the confirm tap, so it shows the
        // state before the action: Block on a number not yet blocked, Unblock on one that is.
        more.performClick();
        String title = pickMenuItem(item);
        tapInDialog(confirm);
        return title;
    }

    private void installWhatsApp() {
        // Without an installed package named com.whatsapp, the video button shows a not-installed
        // toast instead of starting a link intent, as the first test checks.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
    }

    /** Returns the ringtone picker's answer, as the host would. */
    private static void pickRingtone(Activity detail, Intent picked) {
        // The picker intent is fetched back from the shadow and answered with RESULT_OK and the
        // given data, so the detail screen's result handling runs as if a ringtone had been
        // chosen.
        detail.startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER), 999);
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
    }

    private String ringtone(long id) {
        // The result of moveToFirst is not checked, so this expects the contact row to exist.
        try (Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, null, "_id = " + id, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(Contacts.CUSTOM_RINGTONE));
        }
    }

    private int starred(long id) {
        try (Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, null, "_id = " + id, null, null)) {
            // The value -1 stands for no matching row, which the tests use to show that the
            // contact was deleted.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex(Contacts.STARRED)) : -1;
        }
    }

    @Test
    public void callDetailsShowTheCallAndItsMenuBlocksFavouritesAndDeletes() throws Exception {
        long id = addContact("Alice Martin", "5551234567");
        // The call gets a fixed local time, with seconds, and a 65-second duration, so both
        // formatted time strings on the screen can be matched exactly.
        addCall("5551234567", Calls.INCOMING_TYPE, new GregorianCalendar(2024, 2, 5, 10, 20, 30).getTimeInMillis(), 65);
        CallLogRecentInfoActivity info = openCall();
        // Only presence is checked: the name, the number, the call type and both time formats must
        // each appear among the screen's texts, in any order.
        assertTrue(texts(info.findViewById(android.R.id.content)).containsAll(asList("Alice Martin", "5551234567",
                "Incoming Call", "05 Mar 2024 10:20 AM", "05 Mar 2024 10:20:30 AM")));

        info.findViewById(R.id.img_call).performClick();
        assertEquals("5551234567", lastCall());
        info.findViewById(R.id.img_message).performClick();
        assertEquals("smsto:5551234567", shadowOf(app).getNextStartedActivity().getDataString());
        info.findViewById(R.id.img_video).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.share_contact).performClick();
        // Sharing goes through a chooser, so the text actually sent sits in the chooser's
        // EXTRA_INTENT: the name and the number on two lines.
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Alice Martin\n5551234567", shared.getStringExtra(Intent.EXTRA_TEXT));

        View more = info.findViewById(R.id.more_click);
        // The view that confirms differs by sheet. Block confirms with R.id.call, while Unblock,
        // Remove to favourite and Delete confirm with R.id.exit, as the asserts after each pick
        // show.
        assertEquals("Block", pick(more, R.id.block, R.id.call));
        // A ten-digit number without a prefix is stored in the block list with +91 in front, so
        // 5551234567 is found as +915551234567.
        assertTrue(BlockListManager.isBlocked("+915551234567", app));
        assertEquals("Unblock", pick(more, R.id.block, R.id.exit));
        assertTrue(BlockListManager.getBlockList(app).isEmpty());
        pick(more, R.id.favourite, R.id.call);
        assertEquals(1, starred(id));
        assertEquals("Remove to favourite", pick(more, R.id.favourite, R.id.exit));
        assertEquals(0, starred(id));
        pick(more, R.id.delete, R.id.exit);
        // After the delete, starred returns -1 because the contact row is gone, and the screen
        // finishes.
        assertEquals(-1, starred(id));
        assertTrue(info.isFinishing());
    }

    @Test
    public void callDetailsOfAPrefixedNumberBlockAndOpenWhatsAppWithoutSpacesAndCloseCleanly() throws Exception {
        // The contact and the call use +91 with spaces. Both the block list and the link must use
        // +919876543210, with the spaces dropped and no second prefix added.
        addContact("Ravi Kumar", "+91 98765 43210");
        addCall("+91 98765 43210", Calls.OUTGOING_TYPE, System.currentTimeMillis(), 5);
        ActivityController<CallLogRecentInfoActivity> screen = callScreen();
        View more = screen.get().findViewById(R.id.more_click);
        pick(more, R.id.block, R.id.call);
        assertTrue(BlockListManager.isBlocked("+919876543210", app));
        assertEquals("Unblock", pick(more, R.id.block, R.id.exit));
        assertTrue(BlockListManager.getBlockList(app).isEmpty());
        installWhatsApp();
        screen.get().findViewById(R.id.img_video).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210", shadowOf(app).getNextStartedActivity().getDataString());

        // Taking the screen through a second pause and on to destroy must leave no receiver for
        // action_add_new registered with the application.
        screen.pause().resume().pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("action_add_new")).isEmpty());
    }

    @Test
    public void addingTheCallersNumberAsContactRefreshesRecents() throws Exception {
        // The missed call has no matching contact, so the screen offers to add its number.
        addCall("5559876543", Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        CallLogRecentInfoActivity info = openCall();
        info.findViewById(R.id.addcontact).performClick();
        // The insert screen is started for a result and carries the caller's number in its phone
        // extra.
        Intent insert = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("5559876543", insert.getStringExtra("phone"));

        // The contact is saved before the result arrives, as the contacts app would have done. The
        // RESULT_OK answer then closes the screen, and recents must reload to show the new name
        // against the single call.
        addContact("Dan Cole", "5559876543");
        shadowOf(info).receiveResult(insert, Activity.RESULT_OK, new Intent());
        assertTrue(info.isFinishing());
        await(() -> RecentsFragment.callLogs.size() == 1 && "Dan Cole".equals(RecentsFragment.callLogs.get(0).contactName));
    }

    @Test
    public void contactDetailsShowTheContactBlockShareEditOpenWhatsAppAndDelete() throws Exception {
        long id = addContact("Alice Martin", "+91 98765 43210");
        CallLogDetailActivity detail = openContact("Alice Martin");
        // The first three texts are the initials, the name and the number exactly as it was saved,
        // spaces included.
        assertEquals(asList("AM", "Alice Martin", "+91 98765 43210"), texts(detail.findViewById(android.R.id.content)).subList(0, 3));

        View more = detail.findViewById(R.id.more_click);
        assertEquals("Block", pick(more, R.id.block, R.id.call));
        assertTrue(BlockListManager.isBlocked("+919876543210", app));
        assertEquals("Unblock", pick(more, R.id.block, R.id.exit));
        assertTrue(BlockListManager.getBlockList(app).isEmpty());
        more.performClick();
        pickMenuItem(R.id.share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Contacts.CONTENT_VCARD_TYPE, share.getType());
        // Sharing a contact sends the vCard URI for this contact id, using the vCard MIME type.
        assertEquals(Contacts.CONTENT_VCARD_URI + "/" + id, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        detail.findViewById(R.id.addcontact).performClick();
        // On this screen, addcontact starts an intent on this contact's own URI rather than an
        // insert.
        assertEquals(Contacts.CONTENT_URI + "/" + id, shadowOf(app).getNextStartedActivity().getDataString());
        installWhatsApp();
        detail.findViewById(R.id.img_video).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210", shadowOf(app).getNextStartedActivity().getDataString());

        // With write access denied, delete asks for permissions, WRITE_CONTACTS being the second
        // one requested. The contact's row stays, so starred still reads 0 rather than -1.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        pick(more, R.id.delete, R.id.exit);
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(detail).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals(0, starred(id));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        pick(more, R.id.delete, R.id.exit);
        assertEquals(-1, starred(id));
        detail.findViewById(R.id.im_back).performClick();
        // Going back yields isContactDeleted with the saved number, spaces included, followed by
        // isEdited with no number. await is needed because the notices may arrive after the click
        // returns.
        await(() -> heard.equals(asList("isContactDeleted +91 98765 43210", "isEdited null")));
    }

    @Test
    public void contactDetailsCallTextAndOpenWhatsApp() throws Exception {
        addContact("Alice Martin", "5551234567");
        CallLogDetailActivity detail = openContact("Alice Martin");
        detail.findViewById(R.id.img_call).performClick();
        assertEquals("5551234567", lastCall());
        detail.findViewById(R.id.img_message).performClick();
        assertEquals("smsto:5551234567", shadowOf(app).getNextStartedActivity().getDataString());
        installWhatsApp();
        detail.findViewById(R.id.img_video).performClick();
        // A ten-digit number without a prefix gets +91 in the link, so 5551234567 becomes
        // +915551234567.
        assertEquals("https://api.whatsapp.com/send?phone=+915551234567", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactRingtoneIsAssignedAfterWriteAccessIsGrantedAndSilentIsKept() throws Exception {
        long id = addContact("Alice Martin", "5551234567");
        CallLogDetailActivity detail = openContact("Alice Martin");
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS set to MODE_ERRORED, picking a tone writes nothing. Instead the
        // screen starts the manage-write-settings page for a result.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        pickRingtone(detail, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Intent settings = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(null, ringtone(id));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, the return from the settings page, even as RESULT_CANCELED with
        // no data, writes the tone that was picked earlier.
        shadowOf(detail).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(tone.toString(), ringtone(id));
        // A picker answer without a picked URI, meaning silent, is stored as an empty string
        // rather than left null.
        pickRingtone(detail, new Intent());
        assertEquals("", ringtone(id));
    }

    @Test
    public void contactDetailsFavouriteDialogStarsFromEitherRowAndRemoves() throws Exception {
        long id = addContact("Alice Martin", "5551234567");
        View more = openContact("Alice Martin").findViewById(R.id.more_click);
        // The favourite sheet stars the contact from either R.id.call or R.id.msg. Once its title
        // reads Remove to favourite, R.id.exit unstars it.
        pick(more, R.id.favourite, R.id.call);
        assertEquals(1, starred(id));
        assertEquals("Remove to favourite", pick(more, R.id.favourite, R.id.exit));
        assertEquals(0, starred(id));
        pick(more, R.id.favourite, R.id.msg);
        assertEquals(1, starred(id));
    }
}
