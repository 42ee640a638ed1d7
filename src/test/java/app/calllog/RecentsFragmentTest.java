/*
 * Drives the call-log screens under Robolectric: the recents page in MainActivity and the three
 * list screens its more menu opens. Each test fills the call-log and contacts providers through
 * the Fixtures helpers, opens a screen, then polls with await until the rows, which load
 * asynchronously, appear. Refreshes come from the local broadcasts CallDisconnected and
 * NewContactAdded. setUp clears LocalBroadcastManager's singleton so screens from earlier tests
 * stop receiving them. ITEMS, SCREENS and TYPES are always read with one shared index.
 */
package app.calllog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Fixtures.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.Activity_Incoming;
import com.nornenia.icontact.fragment.Activity_Missed;
import com.nornenia.icontact.fragment.Activity_Outgoing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecentsFragmentTest {

    /**
     * JUnit builds a fresh instance for each test, so now is fixed per test and every call time is
     * an offset from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    /** The more menu's items, the list screens they open and the call type each lists. */
    private static final int[] ITEMS = {R.id.incomingcall, R.id.missedcall, R.id.outgoingcall};
    private static final List<Class<? extends Activity>> SCREENS = asList(Activity_Outgoing.class, Activity_Missed.class, Activity_Incoming.class);
    private static final int[] TYPES = {Calls.INCOMING_TYPE, Calls.MISSED_TYPE, Calls.OUTGOING_TYPE};

    @Before
    public void setUp() throws Exception {
        providers();
        grantAll();
        // Screens of earlier tests stay registered for the local broadcasts otherwise.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** The list's texts; rows bound before their name lookup ended are bound again, as on scrolling. */
    private static List<String> shown(RecyclerView list) {
        list.getAdapter().notifyDataSetChanged();
        return texts(list);
    }

    /** Opens the i-th list screen from the recents page's more menu; returns its list once it shows a row. */
    private static RecyclerView filtered(View more, int i) throws InterruptedException {
        more.performClick();
        pickMenuItem(ITEMS[i]);
        RecyclerView list = follow(SCREENS.get(i)).findViewById(R.id.rv_all);
        // Rows load asynchronously, so this helper returns only once a row is attached; a screen
        // that stays empty can't be opened through it.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /** The recents page's more button, once the page shows a row. */
    private static View moreButton() throws InterruptedException {
        return mainList(R.id.rv_recents).getRootView().findViewById(R.id.more_click);
    }

    @Test
    public void recentsPageMergesNamesAndMarksMissedCalls() throws Exception {
        addContact("Alice Martin", "555 123 4567");
        // GregorianCalendar months start at 0, so 11 is December; this is the only call not from
        // today.
        addCall("5550001111", Calls.OUTGOING_TYPE, new GregorianCalendar(2019, 11, 30, 9, 15).getTimeInMillis(), 5);
        addCall("5551234567", Calls.INCOMING_TYPE, now - 120_000, 65);
        // Alice is stored as "555 123 4567", and her two calls use the bare and the +1 forms; both
        // are expected on one row.
        addCall("+1 555 123 4567", Calls.OUTGOING_TYPE, now - 60_000, 10);
        addCall("5559876543", Calls.MISSED_TYPE, now, 0);
        RecyclerView list = mainList(R.id.rv_recents);
        await(() -> shown(list).contains("Alice Martin (2)"));

        List<String> texts = texts(list);
        // Texts come two per row, name or number then time. Indices 0 and 1 are the newest, missed
        // call with a today-only hh:mm time. Index 2 is Alice's merged row with count 2, and 3 is
        // its unchecked time. Indices 4 and 5 are the oldest call with its full date.
        assertEquals(asList("5559876543", new SimpleDateFormat("hh:mm a").format(new Date(now)), "Alice Martin (2)",
                "5550001111", "30 Dec 2019 09:15 AM"), asList(texts.get(0), texts.get(1), texts.get(2), texts.get(4), texts.get(5)));
        // Child 0 is the missed call from an unknown number and child 1 is Alice's row; only the
        // number without a contact gets the add button.
        View missed = list.getChildAt(0), named = list.getChildAt(1);
        assertEquals(app.getColor(R.color.c_red), ((TextView) missed.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, missed.findViewById(R.id.add_btn).getVisibility());
        assertEquals(View.GONE, named.findViewById(R.id.add_btn).getVisibility());
        // The newest call's number is expected under LastRecentNumber in the USER PREFS file.
        assertEquals("5559876543", app.getSharedPreferences("USER PREFS", 0).getString("LastRecentNumber", null));
    }

    @Test
    public void grantingTheCallLogOnFirstRunLoadsTheList() throws Exception {
        // setUp granted everything, so this revokes the call log and MainActivity's first start
        // must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        addCall("5550001111", Calls.OUTGOING_TYPE, now, 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALL_LOG, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Both grant codes are 0, which is PackageManager.PERMISSION_GRANTED; the one call added
        // before start must then show.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        RecyclerView list = main.findViewById(R.id.rv_recents);
        await(() -> list.getChildCount() == 1);
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() throws Exception {
        // Calls are a second apart and number i is "555" plus 1000000 + i, so i = 0 is 5551000000
        // at now, the newest.
        for (int i = 0; i < 345; i++) {
            addCall("555" + (1000000 + i), Calls.INCOMING_TYPE, now - i * 1000L, 1);
        }
        RecyclerView list = mainList(R.id.rv_recents);
        // The first load is expected to stop at 340 rows, leaving 5 for a second page.
        assertEquals(340, list.getAdapter().getItemCount());

        // Showing position 339, the last loaded row, should append the remaining 5.
        list.scrollToPosition(339);
        await(() -> list.getAdapter().getItemCount() == 345);
        assertEquals("5551000000", RecentsFragment.callLogs.get(0).number);
    }

    @Test
    public void endedCallAndNewContactRefreshTheList() throws Exception {
        addCall("5550001111", Calls.OUTGOING_TYPE, now - 60_000, 5);
        RecyclerView list = mainList(R.id.rv_recents);

        addCall("5554445555", Calls.MISSED_TYPE, now - 30_000, 0);
        addCall("5552223333", Calls.INCOMING_TYPE, now, 5);
        // The two calls added after the list opened must appear only through this broadcast, with
        // the incoming one, at now, on top.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CallDisconnected"));
        await(() -> list.getAdapter().getItemCount() == 3 && shown(list).get(0).equals("5552223333"));
        // In the static callLogs, index 1 is the missed call, 30 s older than the top one.
        assertEquals("5554445555", RecentsFragment.callLogs.get(1).number);

        addContact("Carol Reed", "555 222 3333");
        // Carol's spaced number matches the top row, so after this broadcast the row shows her
        // name.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("NewContactAdded"));
        await(() -> list.getChildCount() > 0 && shown(list).get(0).equals("Carol Reed"));
    }

    @Test
    public void rowActionsPlaceTheCallAndAddTheNumber() throws Exception {
        addContact("Alice Martin", "555 123 4567");
        addCall("5551234567", Calls.INCOMING_TYPE, now - 60_000, 5);
        addCall("5559876543", Calls.MISSED_TYPE, now, 0);
        RecyclerView list = mainList(R.id.rv_recents);

        // A click on the whole row should dial its number, as lastCall reports.
        list.getChildAt(0).performClick();
        assertEquals("5559876543", lastCall());
        // The named row's call button dials the number as logged, not the contact's spaced form.
        list.getChildAt(1).findViewById(R.id.call_btn).performClick();
        assertEquals("5551234567", lastCall());
        // The unknown number's add button must start the contacts insert screen with the number
        // filled in.
        list.getChildAt(0).findViewById(R.id.add_btn).performClick();
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5559876543", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void moreMenuOpensTheThreeFilteredLists() throws Exception {
        // One call per type, so each filtered list must hold exactly one row.
        addCall("5551110000", Calls.INCOMING_TYPE, now - 3000, 5);
        addCall("5552220000", Calls.MISSED_TYPE, now - 2000, 0);
        addCall("5553330000", Calls.OUTGOING_TYPE, now - 1000, 5);
        View more = moreButton();
        String[] numbers = {"5551110000", "5552220000", "5553330000"};
        for (int i = 0; i < 3; i++) {
            RecyclerView list = filtered(more, i);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(numbers[i], texts(list).get(0));
        }
    }

    @Test
    public void eachListScreenLoadsItsNextPageOnScrolling() throws Exception {
        for (int i = 0; i < 3; i++) {
            // providers() runs again each round, as in setUp, before that round's 345 calls of
            // type TYPES[i] are added.
            providers();
            for (int n = 0; n < 345; n++) {
                addCall("555" + (1000000 + n), TYPES[i], now - n * 1000L, 1);
            }
            RecyclerView list = filtered(moreButton(), i);
            // Each list screen pages like the recents page: 340 rows first, then the other 5 after
            // position 339 shows.
            assertEquals(340, list.getAdapter().getItemCount());
            list.scrollToPosition(339);
            await(() -> list.getAdapter().getItemCount() == 345);
        }
    }

    @Test
    public void eachListScreenPutsTheEndedCallsOfItsTypeOnTop() throws Exception {
        for (int i = 0; i < 3; i++) {
            providers();
            // For i = 0 the numbers are 5550000000, 5551110000 and 5552220000, from oldest to
            // newest.
            addCall("555000000" + i, TYPES[i], now - 60_000, 5);
            RecyclerView list = filtered(moreButton(), i);
            String number = "555222000" + i;
            // A newer call on the first number but of the next type, (i + 1) % 3, must stay off
            // this screen, so the count stays 3.
            addCall("555000000" + i, TYPES[(i + 1) % 3], now - 3000, 5);
            addCall("555111000" + i, TYPES[i], now - 2000, 5);
            addCall(number, TYPES[i], now - 1000, 5);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CallDisconnected"));
            await(() -> list.getAdapter().getItemCount() == 3 && shown(list).get(0).equals(number));
            // With two texts per row, indices 0, 2 and 4 are the three numbers, newest first.
            assertEquals(asList(number, "555111000" + i, "555000000" + i), asList(texts(list).get(0), texts(list).get(2), texts(list).get(4)));
        }
    }

    @Test
    public void eachListScreenPutsTheEndedCallAboveAWithheldNumber() throws Exception {
        for (int i = 0; i < 3; i++) {
            // These are withheld calls with a null number, one per type, 60 s old and i ms apart.
            addCall(null, TYPES[i], now - 60_000 + i, 0);
        }
        View more = moreButton();
        for (int i = 0; i < 3; i++) {
            RecyclerView list = filtered(more, i);
            String number = "555222000" + i;
            // The ended call is newer than the withheld one, so it must go above it, giving two
            // rows.
            addCall(number, TYPES[i], now - 3000 + i * 1000, 5);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CallDisconnected"));
            await(() -> list.getAdapter().getItemCount() == 2 && shown(list).get(0).equals(number));
        }
    }

    @Test
    public void eachListScreenEmptiesOnAnEmptyReloadAndTakesTheNextEndedCall() throws Exception {
        // MainActivity is built directly here, because its recents page starts with no calls.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = main.findViewById(R.id.more_click);
        RecyclerView recents = main.findViewById(R.id.rv_recents);
        for (int i = 0; i < 3; i++) {
            addCall("555000000" + i, TYPES[i], now - 60_000, 5);
            RecyclerView list = filtered(more, i);
            // Deleting every call-log row, earlier rounds' too, means the reload on the contacts
            // broadcast must leave both lists empty.
            app.getContentResolver().delete(Calls.CONTENT_URI, null, null);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("NewContactAdded"));
            await(() -> list.getChildCount() == 0 && recents.getChildCount() == 0);

            String number = "555222000" + i;
            addCall(number, TYPES[i], now - 30_000 + i, 5);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CallDisconnected"));
            await(() -> list.getAdapter().getItemCount() == 1 && shown(list).get(0).equals(number));
        }
    }

    @Test
    public void listScreensWithoutTheCallLogIgnoreANewContact() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        // Without the call log no row ever comes, so the screens are opened by hand instead of
        // through filtered.
        View more = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.more_click);
        for (int i = 0; i < 3; i++) {
            more.performClick();
            pickMenuItem(ITEMS[i]);
            RecyclerView list = follow(SCREENS.get(i)).findViewById(R.id.rv_all);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("NewContactAdded"));
            // Running the looper idle lets any reload the broadcast posted finish before the count
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getChildCount());
        }
    }
}
