/*
 * Walks the UI from the contacts list into a contact's call details and on to its full history.
 * The history must list only the contact's recent calls across both of its numbers, while a
 * recents entry older than the window must open an empty history.
 */
package com.nornenia.icontact;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static testing.Fixtures.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.fragment.CallLogDetailActivity;
import com.nornenia.icontact.fragment.CallLogRecentInfoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Call_History_ActivityTest {

    @Test
    public void historyListsTheRecentCallsOfEachNumberOfTheContact() throws Exception {
        long now = System.currentTimeMillis();
        ContentResolver resolver = providers();
        // Adds a second, home number to the raw contact that addContact returned, so the contact
        // owns two numbers.
        ContentValues second = new ContentValues();
        second.put(Data.RAW_CONTACT_ID, addContact("Alice Martin", "555 123 4567"));
        second.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        second.put(Phone.NUMBER, "555 765 4321");
        second.put(Phone.TYPE, Phone.TYPE_HOME);
        resolver.insert(Data.CONTENT_URI, second);
        grantAll();
        addCall("5551234567", Calls.INCOMING_TYPE, now - 7_200_000, 65);
        addCall("5557654321", Calls.OUTGOING_TYPE, now - 3_600_000, 7);
        // These calls are five and six days old: the missed call is left out of the two-row
        // history, and the unrelated number's call later yields an empty history.
        addCall("5551234567", Calls.MISSED_TYPE, now - 5 * 86_400_000L, 0);
        addCall("5550000000", Calls.INCOMING_TYPE, now - 6 * 86_400_000L, 3);

        row(mainList(R.id.rVContacts), "Alice Martin").performClick();
        follow(CallLogDetailActivity.class).findViewById(R.id.seeall).performClick();
        Call_History_Activity history = follow(Call_History_Activity.class);
        RecyclerView list = history.findViewById(R.id.callhistory);
        await(() -> list.getChildCount() == 2);
        List<String> texts = texts(list);
        // Each row contributes three texts, so indexes 0 and 3 hold the call types and 2 and 5 the
        // durations; 65 seconds reads as 1m 5s.
        assertEquals(asList("Incoming call", "1m 5s", "Outgoing call", "7s"),
                asList(texts.get(0), texts.get(2), texts.get(3), texts.get(5)));
        assertEquals(View.GONE, history.noDataLayout.getVisibility());

        // A call of the recents older than the window: its history, opened from its details, is empty.
        RecyclerView recents = mainList(R.id.rv_recents);
        // The recents list fills asynchronously, so the test waits for the number's row before
        // tapping it.
        await(() -> row(recents, "5550000000") != null);
        row(recents, "5550000000").findViewById(R.id.optionIcon).performClick();
        follow(CallLogRecentInfoActivity.class).findViewById(R.id.seeall).performClick();
        Call_History_Activity empty = follow(Call_History_Activity.class);
        await(() -> empty.noDataLayout.getVisibility() == View.VISIBLE);
    }
}
