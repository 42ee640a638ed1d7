/*
 * Runs CallHistoryLoader directly against a real Call_History_Activity for a contact with no phone
 * rows. Once queued main-thread work has run, the activity must show its empty-state layout.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.contacts.ContactEntry;

import com.nornenia.icontact.Call_History_Activity;
import com.nornenia.icontact.fragment.CallLogRecentInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryLoaderTest {

    @Test
    public void contactWithoutNumbersShowsTheNoDataLayout() throws Exception {
        Fixtures.providers();
        Fixtures.grantAll();
        // A call-log history without a call loads nothing on its own.
        CallLogRecentInfoActivity.historyFlag = 1;
        Call_History_Activity history = Robolectric.buildActivity(Call_History_Activity.class).setup().get();
        // The static flag is cleared right after setup so it carries neither into the loader run
        // below nor into later tests.
        CallLogRecentInfoActivity.historyFlag = 0;
        ContactEntry nobody = new ContactEntry();
        nobody.contactId = "42";
        new CallHistoryLoader(history, nobody).run();
        // run() executes on the test thread, and idling the main looper runs whatever it queued
        // there before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, history.noDataLayout.getVisibility());
    }
}
