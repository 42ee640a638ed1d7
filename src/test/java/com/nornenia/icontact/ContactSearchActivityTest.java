/*
 * Covers ContactSearchActivity as a contact picker. It searches by name and blocks a tapped number
 * when opened from the block list. It reloads after an edit broadcast without losing the query and
 * restores the full list when the search is cleared. It also dials or returns a result depending
 * on static mode fields. Each test starts from two contacts, a dropped repository cache and a
 * fresh local broadcast manager.
 */
package com.nornenia.icontact;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.fragment.BlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.callerid.CallerLabelHolder;
import app.contacts.ContactRepository;
import app.dialer.BlockListManager;
import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.providers();
        Fixtures.grantAll();
        // Clearing the repository singleton makes each picker load the contacts freshly added
        // below.
        ContactRepository.instance = null;
        // Screens of earlier tests stay registered for the local broadcasts otherwise.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Fixtures.addContact("Bob Stone", "555 987 6543");
        Fixtures.addContact("Abby Cole", "555 123 4567");
    }

    /**
     * Waits until both seeded contacts are bound as rows, with Abby Cole at index 0 and Bob Stone
     * at index 1.
     */
    private RecyclerView list(Activity picker) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.rVContacts);
        Fixtures.await(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void pickerFromBlockListSearchesAndBlocksTheTappedNumber() throws Exception {
        BlockActivity blocks = Robolectric.buildActivity(BlockActivity.class).setup().get();
        blocks.findViewById(R.id.blockcontact).performClick();
        // The picker is built from the intent BlockActivity fired, so it receives whatever that
        // screen put into it.
        Activity picker = Robolectric.buildActivity(ContactSearchActivity.class, shadowOf(blocks).getNextStartedActivity()).setup().get();
        RecyclerView list = list(picker);
        ((EditText) picker.findViewById(R.id.tvSearch)).setText("bo");
        Fixtures.await(() -> list.getChildCount() == 1);
        assertEquals(asList("B", "BS", "Bob Stone", "555 987 6543"), Fixtures.texts(list));
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        // The stored number is the tapped 555 987 6543 with its spaces removed and +91 in front.
        assertTrue(BlockListManager.isBlocked("+915559876543", picker));
        // An edit elsewhere drops the cached contacts, and the reload keeps the search.
        Fixtures.addContact("Bo Diddley", "555 222 3333");
        LocalBroadcastManager.getInstance(picker).sendBroadcast(new Intent("isEdited"));
        // Bob Stone and Bo Diddley both match bo, so two rows show that the reload kept the
        // filter.
        Fixtures.await(() -> list.getChildCount() == 2);
    }

    @Test
    public void clearingTheSearchAfterItsPassPostedShowsEveryContact() throws Exception {
        ContactSearchActivity picker = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        RecyclerView list = list(picker);
        ((EditText) picker.findViewById(R.id.tvSearch)).setText("bo");
        // Joining the filter thread ensures its pass has finished before the clear, so the test
        // checks that the clear wins over the earlier filter result.
        picker.filterThread.join();
        picker.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void addCallModeDialsAndPickModeReturnsTheContact() throws Exception {
        // With searchMode 13, tapping Bob Stone at index 1 places a call whose tel URI keeps the
        // spaces percent-encoded.
        ContactSearchActivity.searchMode = 13;
        Activity picker = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        RecyclerView list = list(picker);
        list.getChildAt(1).performClick();
        TelecomManager telecom = (TelecomManager) picker.getSystemService(Context.TELECOM_SERVICE);
        assertEquals("tel:555%20987%206543", shadowOf(telecom).getLastOutgoingCall().address.toString());
        ContactSearchActivity.searchMode = 12;
        // searchMode 12 with pickMode set instead returns the tapped contact's number and name as
        // the result and finishes.
        CallerLabelHolder.pickMode = true;
        list.getChildAt(0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("555 123 4567", result.getStringExtra("number"));
        assertEquals("Abby Cole", result.getStringExtra("contactname"));
        assertTrue(picker.isFinishing());
    }
}
