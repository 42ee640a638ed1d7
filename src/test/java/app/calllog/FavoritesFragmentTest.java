/*
 * Drives the favourites page of the main screen under Robolectric, on Fixtures' fake providers
 * with every permission granted in setUp. The star and starred helpers write and read the STARRED
 * column of a contact directly, so tests can set up favourites before start and check what the
 * page's dialogs wrote. One test calls, messages and unstars from the page's rows; the other stars
 * and unstars from the contact detail screen's menu and follows the favourites list and its empty
 * view. The list loads asynchronously, so row counts are awaited rather than read at once.
 */
package app.calllog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.CallLogDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ContactRepository;
import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {
    private MainActivity activity;
    private View page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Fixtures.providers();
        Fixtures.grantAll();
        // Clears the static repository so rows cached by an earlier test are not reused.
        ContactRepository.instance = null;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = MainActivity.sharedFavoritesFragment.getView();
        list = page.findViewById(R.id.recyclerView);
    }

    /**
     * Writes 1 or 0 into STARRED through the contact's own URI, the same flag the page lists by.
     */
    private static void star(long id, int starred) {
        ContentValues v = new ContentValues();
        v.put(Contacts.STARRED, starred);
        RuntimeEnvironment.getApplication().getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), v, null, null);
    }

    private static int starred(long id) {
        // Reads back STARRED for one contact: 1 when it is a favourite, 0 when not.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(Contacts.CONTENT_URI, id), new String[]{Contacts.STARRED}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void listsStarredContactsToCallMessageAndUnstar() throws Exception {
        long bob = Fixtures.addContact("Bob Stone", "555 987 6543");
        Fixtures.addContact("Abby Cole", "555 123 4567");
        long cara = Fixtures.addContact("Cara Diaz", "555 333 4444");
        star(bob, 1);
        star(cara, 1);
        start();
        Fixtures.await(() -> list.getChildCount() == 2);
        // Abby is not starred, so only Bob and Cara appear, each with a header letter and the
        // "Call" and "Message" labels.
        assertEquals(asList("B", "Bob Stone", "555 987 6543", "Call", "Message", "C", "Cara Diaz", "555 333 4444", "Call", "Message"), Fixtures.texts(list));
        list.getChildAt(0).findViewById(R.id.img_call).performClick();
        TelecomManager telecom = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
        // Spaces in the stored number come out as %20 in the tel URI placed through
        // TelecomManager.
        assertEquals("tel:555%20987%206543", shadowOf(telecom).getLastOutgoingCall().address.toString());
        list.getChildAt(0).findViewById(R.id.img_message).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555%20987%206543", sms.getDataString());
        // Both rows in turn: the second is unstarred at its position after the first has gone.
        for (long id : new long[]{bob, cara}) {
            int rows = list.getChildCount();
            list.getChildAt(0).findViewById(R.id.im_info).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
            assertEquals(0, starred(id));
            assertEquals("Removed Successfully......", ShadowToast.getTextOfLatestToast());
            Fixtures.await(() -> !list.isAnimating() && list.getChildCount() == rows - 1);
        }
        assertEquals(0, list.getChildCount());
    }

    /** Chooses "favourite" in the detail screen's options menu. */
    private static void chooseFavourite(Activity detail) {
        // Opens the overflow popup, whose content is a ListView of MenuItems, and clicks the item
        // whose id is R.id.favourite; the view argument can be null and the id is not used.
        detail.findViewById(R.id.more_click).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.favourite) {
                menu.performItemClick(null, i, 0);
            }
        }
    }

    @Test
    public void starringFromTheContactDetailFillsTheFavouritesPage() throws Exception {
        long bob = Fixtures.addContact("Bob Stone", "555 987 6543");
        start();
        // No contact is starred yet, so the favourites page starts on its empty view.
        assertTrue(page.findViewById(R.id.rel_nodata).isShown());
        RecyclerView contacts = MainActivity.sharedContactsFragment.getView().findViewById(R.id.rVContacts);
        Fixtures.await(() -> contacts.getChildCount() == 1);
        contacts.getChildAt(0).performClick();
        // Tapping the contact starts the detail screen; the started intent is used to build it
        // here.
        Activity detail = Robolectric.buildActivity(CallLogDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        chooseFavourite(detail);
        // The first choice shows a dialog whose "call" button stars the contact; the second
        // choice's dialog stars nothing and instead unstars through its "exit" button.
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        assertEquals(1, starred(bob));
        assertEquals("Add to Favourite Successfully", ShadowToast.getTextOfLatestToast());
        Fixtures.await(() -> list.getChildCount() == 1);
        assertFalse(page.findViewById(R.id.rel_nodata).isShown());
        chooseFavourite(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertEquals(0, starred(bob));
        assertEquals("Remove Favourite Successfully", ShadowToast.getTextOfLatestToast());
        // Checked without waiting: the empty view is back as soon as the removal dialog has been
        // answered.
        assertTrue(page.findViewById(R.id.rel_nodata).isShown());
    }
}
