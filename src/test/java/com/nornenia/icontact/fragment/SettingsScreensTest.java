/*
 * Opens the block-list and quick-response screens from the settings fragment of MainActivity and
 * checks what they list and what they store. The block-list tests seed numbers through
 * BlockListManager, add one by picking a contact in ContactSearchActivity and remove rows one at a
 * time. One test hands an incoming call to BlockCallService through its binder and expects it to
 * be rejected. The quick-response test works on the list saved under responseKey in
 * StringListPrefs, whose first four entries come from string resources and cannot be edited or
 * deleted.
 */
package com.nornenia.icontact.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Fixtures.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialer.BlockListManager;
import app.listeners.StringListPrefs;

import com.android.internal.telecom.ICallScreeningService;
import com.nornenia.icontact.ContactSearchActivity;
import com.nornenia.icontact.Dialermodule.service.BlockCallService;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Calls;

/** The block list (BlockActivity) and quick responses (QuickResponseActivity), opened from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // MainActivity queries the fake providers as soon as it is set up, so providers and
        // permissions go first.
        providers();
        grantAll();
    }

    private void openFromSettings(int entry) {
        Robolectric.buildActivity(MainActivity.class).setup();
        // sharedSettingsFragment is a static filled once MainActivity is set up. The clicked entry
        // starts the target activity, which the tests then build from that started intent.
        MainActivity.sharedSettingsFragment.getView().findViewById(entry).performClick();
    }

    @Test
    public void blockListShowsNamesTakesPickedNumbersAndRemovesThem() throws Exception {
        addContact("Alice Martin", "+91 98765 43210");
        addContact("Bob Stone", "555 987 6543");
        // One blocked number matches a saved contact and one does not, so the list must show both
        // a named row and an unknown row.
        BlockListManager.addToBlockList("+919876543210");
        BlockListManager.addToBlockList("+915550001111");
        openFromSettings(R.id.tv_block);
        ActivityController<BlockActivity> screen = Robolectric.buildActivity(BlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView list = screen.get().findViewById(R.id.rv_contact);
        // Each row gives its initial, name and stored number. A number with no contact shows as
        // unknown with the initial U.
        assertEquals(asList("A", "Alice Martin", "+919876543210", "U", "unknown", "+915550001111"), texts(list));

        screen.get().findViewById(R.id.blockcontact).performClick();
        // The search screen's mode is a static field that the block button sets before the search
        // screen opens.
        assertEquals(14, ContactSearchActivity.searchMode);
        RecyclerView contacts = follow(ContactSearchActivity.class).findViewById(R.id.rVContacts);
        // Contacts load asynchronously, so the row is awaited before it is clicked.
        await(() -> row(contacts, "Bob Stone") != null);
        row(contacts, "Bob Stone").performClick();
        tapInDialog(R.id.call);
        // The new entry appears only after pause and resume, shown with +91 added to the ten
        // digits of 555 987 6543.
        screen.pause().resume();
        await(() -> texts(list).contains("+915559876543"));

        // Each pass removes the top row, confirms with R.id.exit and waits for the count to drop
        // to left. rows is a copy because the lambda needs an effectively final value. After three
        // passes the list is empty and the no-data view shows.
        for (int left = 2; left >= 0; left--) {
            list.getChildAt(0).findViewById(R.id.im_remove).performClick();
            tapInDialog(R.id.exit);
            int rows = left;
            await(() -> list.getChildCount() == rows);
        }
        assertTrue(BlockListManager.getBlockList(app).isEmpty());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.rel_nodata).getVisibility());
    }

    @Test
    public void pickedContactSavedWithPrefixAndSpacesHasHisCallsRejected() throws Exception {
        // The contact is saved as +91 98765 43210 while the call arrives as +919876543210, so the
        // rejection depends on the picked number being stored without spaces.
        addContact("Alice Martin", "+91 98765 43210");
        openFromSettings(R.id.tv_block);
        follow(BlockActivity.class).findViewById(R.id.blockcontact).performClick();
        RecyclerView contacts = follow(ContactSearchActivity.class).findViewById(R.id.rVContacts);
        await(() -> row(contacts, "Alice Martin") != null);
        row(contacts, "Alice Martin").performClick();
        tapInDialog(R.id.call);
        // Telecom binds the screening service and hands it the incoming call.
        BlockCallService service = Robolectric.setupService(BlockCallService.class);
        ((ICallScreeningService) service.onBind(new Intent(CallScreeningService.SERVICE_INTERFACE))).screenCall(null,
                Calls.call("1", Call.STATE_RINGING, "+919876543210").setCallDirection(Call.Details.DIRECTION_INCOMING).createParcelableCall());
        // Idling the main looper lets the service's answer be delivered before the last
        // respondToCall input is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getLastRespondToCallInput().get().getCallResponse().getRejectCall());
    }

    @Test
    public void quickResponsesAreSeededAddedEditedAndDeleted() throws Exception {
        openFromSettings(R.id.tv_quick_response);
        QuickResponseActivity screen = follow(QuickResponseActivity.class);
        RecyclerView list = screen.findViewById(R.id.rcvResponse);
        List<String> defaults = asList(app.getString(R.string.response1), app.getString(R.string.response2),
                app.getString(R.string.response3), app.getString(R.string.response4));
        // On first open the four defaults are seeded, in resource order.
        await(() -> list.getChildCount() == 4);
        assertEquals(defaults, texts(list));

        screen.findViewById(R.id.txtAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.txtAdd).performClick();
        // An empty message is refused with a toast, and the same dialog is then used again to add
        // the text.
        assertEquals("Please Enter your message", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtMessage)).setText("In a meeting");
        add.findViewById(R.id.txtAdd).performClick();
        await(() -> list.getChildCount() == 5);

        list.getChildAt(4).findViewById(R.id.imgEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Editing reuses the add dialog with a changed title and button text, and the update is
        // saved at index 4 of the stored list.
        assertEquals("Edit quick response", ((TextView) edit.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Update", ((TextView) edit.findViewById(R.id.txtAdd)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtMessage)).setText("Driving");
        edit.findViewById(R.id.txtAdd).performClick();
        await(() -> texts(list).contains("Driving"));
        assertEquals("Driving", new StringListPrefs(app).loadStringList("responseKey").get(4));

        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Index 0 is a default, so the delete is refused. Deleting the added entry at index 4
        // leaves exactly the four defaults stored.
        assertEquals("Can not edit or delete default message", ShadowToast.getTextOfLatestToast());
        list.getChildAt(4).findViewById(R.id.imgDelete).performClick();
        await(() -> list.getChildCount() == 4);
        assertEquals(defaults, new StringListPrefs(app).loadStringList("responseKey"));
    }
}
