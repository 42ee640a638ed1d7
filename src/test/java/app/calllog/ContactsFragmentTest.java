/*
 * Drives the contacts page of the main screen under Robolectric, on the fake providers from
 * Fixtures, and checks how rows are built, loaded, filtered, refreshed and opened. Each test
 * starts from setUp's fresh providers and empty repository, stocks contacts and permissions, then
 * calls start or startWith to build MainActivity and pick up the shared contacts fragment's view
 * and list. Loading and filtering run off the main thread, so tests wait on the list's child count
 * or run the main looper through shownRows before asserting. The permission tests share
 * startWithoutContactsPermission and answer the request it returns. The search race test swaps in
 * a contact list whose iterator can be held on a latch, which fixes the order in which two filter
 * threads finish.
 */
package app.calllog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.CallLogDetailActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.contacts.ContactEntry;
import app.contacts.ContactRepository;
import me.zhanghai.android.fastscroll.PopupTextProvider;
import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    /**
     * Set by start from the activity it builds; tests read page and list only after start has run.
     */
    private MainActivity activity;
    private View page;
    private RecyclerView list;

    @Before
    public void setUp() {
        Fixtures.providers();
        // Clears the static repository so nothing an earlier test loaded into it is reused with
        // this test's provider rows.
        ContactRepository.instance = null;
        // Screens of earlier tests stay registered for the local broadcasts otherwise.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private void start() {
        // setup() takes the activity through its full start-up, so the fragment's view exists when
        // the static sharedContactsFragment is read on the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = MainActivity.sharedContactsFragment.getView();
        list = page.findViewById(R.id.rVContacts);
    }

    /** With every permission, starts on the given contacts (name, number, ...) and waits for their rows. */
    private void startWith(String... contacts) throws Exception {
        Fixtures.grantAll();
        // Arguments come in name/number pairs, so an odd count fails at contacts[i + 1]; six
        // arguments add three contacts and the wait below expects three rows.
        for (int i = 0; i < contacts.length; i += 2) Fixtures.addContact(contacts[i], contacts[i + 1]);
        start();
        Fixtures.await(() -> list.getChildCount() == contacts.length / 2);
    }

    /** Gives a contact a photo. */
    private static void addPhoto(long id) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap only has to yield valid PNG bytes; PNG is lossless, so the quality argument
        // 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues v = new ContentValues();
        // Takes the id returned by Fixtures.addContact as the raw contact that owns the photo row.
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        v.put(Photo.PHOTO, png.toByteArray());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, v);
    }

    @Test
    public void listsContactsWithHeadersInitialsAndPhoto() throws Exception {
        Fixtures.grantAll();
        Fixtures.addContact("Bob Stone", "555 987 6543");
        addPhoto(Fixtures.addContact("Alice Martin", "555 123 4567"));
        Fixtures.addContact("anna Lee", "555 000 1111");
        start();
        // Alice's initials give way to her photo; the second "A" header is hidden.
        Fixtures.await(() -> Fixtures.texts(list).size() == 10);
        assertEquals(asList("A", "Alice Martin", "555 123 4567", "aL", "anna Lee", "555 000 1111",
                "B", "BS", "Bob Stone", "555 987 6543"), Fixtures.texts(list));
    }

    @Test
    public void aPhotoFetchedAfterItsRowWasReusedStaysOffTheRow() throws Exception {
        Fixtures.grantAll();
        // Starting at 10 keeps the numbers at two digits ("555 000 0010" up to "555 000 0039"),
        // and every "Bob Stone" name sorts before Zoe, so she is the last entry.
        for (int i = 10; i < 40; i++) Fixtures.addContact("Bob Stone " + i, "555 000 00" + i);
        addPhoto(Fixtures.addContact("Zoe Martin", "555 123 4567"));
        start();
        Fixtures.await(() -> list.getChildCount() > 0);
        List<ContactEntry> contacts = MainActivity.sharedContactsFragment.contacts;
        ContactEntry zoe = contacts.get(contacts.size() - 1);
        // Her row is shown at the end and scrolled away again before her photo arrives.
        list.scrollBy(0, 10000);
        View row = Fixtures.row(list, "Zoe Martin");
        list.scrollBy(0, -10000);
        while (zoe.avatar == null) Thread.sleep(5);
        Thread.sleep(50);
        shownRows();
        // The kept view now shows a Bob, has no drawable and still shows its initials, so the late
        // photo was not put on the row it was fetched for.
        assertTrue(((TextView) row.findViewById(R.id.txtName)).getText().toString().startsWith("Bob Stone"));
        assertEquals(null, ((ImageView) row.findViewById(R.id.user_img)).getDrawable());
        assertTrue(row.findViewById(R.id.txtLetter).isShown());
    }

    /** Call-log permissions granted, contacts not: only this page asks. */
    private ShadowActivity.PermissionsRequest startWithoutContactsPermission() {
        // Only call-log and call permissions are granted, so the contacts page shows its
        // no-permission text and the activity's last permission request is the one this page made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE");
        Fixtures.addContact("Bob Stone", "555 987 6543");
        start();
        assertTrue(page.findViewById(R.id.tv_no_permissiom).isShown());
        assertEquals(0, list.getChildCount());
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void grantedPermissionAnswerLoadsTheList() throws Exception {
        ShadowActivity.PermissionsRequest request = startWithoutContactsPermission();
        // Granted before the answer is delivered, so the permissions are already held when the
        // result is handled; 0 is PackageManager.PERMISSION_GRANTED.
        Fixtures.grantAll();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        Fixtures.await(() -> list.getChildCount() == 1);
        assertFalse(page.findViewById(R.id.tv_no_permissiom).isShown());
    }

    @Test
    public void noPermissionTextOpensSettingsAndReturnReloads() throws Exception {
        ShadowActivity.PermissionsRequest request = startWithoutContactsPermission();
        // -1 is PackageManager.PERMISSION_DENIED, which leaves the no-permission text shown and
        // clickable.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        page.findViewById(R.id.tv_no_permissiom).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.nornenia.icontact", settings.getDataString());
        Fixtures.grantAll();
        // Delivers a result for the settings intent to the activity, as when the user comes back
        // from settings; the grant made just before is what makes the reload succeed.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Fixtures.await(() -> list.getChildCount() == 1);
        assertFalse(page.findViewById(R.id.tv_no_permissiom).isShown());
    }

    @Test
    public void searchPutsPrefixMatchesFirstHighlightedAndClearRestores() throws Exception {
        startWith("Joan Smith", "555 111 2222", "Bob Stone", "555 987 6543", "anna Lee", "555 000 1111");
        // anna Lee sorts first, so the fast-scroll popup for position 0 is her upper-cased
        // initial.
        assertEquals("A", ((PopupTextProvider) list.getAdapter()).getPopupText(0));
        EditText search = page.findViewById(R.id.tvSearch);
        // The field gets focus and the soft keyboard is shown, so the close button later has a
        // keyboard to hide.
        search.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
        shadowOf(activity).setCurrentFocus(search);
        // "an" starts "anna Lee" and sits inside "Joan Smith", so two rows remain and the prefix
        // match is listed first.
        search.setText("an");
        Fixtures.await(() -> list.getChildCount() == 2);
        assertEquals(asList("A", "aL", "anna Lee", "555 000 1111", "J", "JS", "Joan Smith", "555 111 2222"), Fixtures.texts(list));
        TextView joan = list.getChildAt(1).findViewById(R.id.txtName);
        // The highlight span in "Joan Smith" starts at index 2, where "an" begins.
        assertEquals(2, ((Spanned) joan.getText()).getSpanStart(((Spanned) joan.getText()).getSpans(0, 10, ForegroundColorSpan.class)[0]));
        // Closing the search restores all three rows, hides the close button and hides the
        // keyboard shown above.
        page.findViewById(R.id.ivClose).performClick();
        Fixtures.await(() -> list.getChildCount() == 3);
        assertFalse(page.findViewById(R.id.ivClose).isShown());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** Lets the main looper run and returns the number of rows then shown. */
    private int shownRows() {
        // Runs the main-looper tasks that fall due within 100 ms of Robolectric's clock, which
        // includes filter hits posted by background passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildCount();
    }

    @Test
    public void onlyTheLatestSearchShowsItsHits() throws Exception {
        startWith("Joan Smith", "555 111 2222", "Bob Stone", "555 987 6543", "anna Lee", "555 000 1111");
        ContactsFragment fragment = MainActivity.sharedContactsFragment;
        EditText search = page.findViewById(R.id.tvSearch);
        // The next search pass to start waits at its first entry until the latch set here opens.
        AtomicReference<CountDownLatch> hold = new AtomicReference<>();
        // Hands the fragment a copy of its own contacts whose iterator can block, so the next
        // filter pass to iterate stops at its start.
        fragment.onContactsLoaded(new ArrayList<ContactEntry>(fragment.allContacts) {
            @Override
            public Iterator<ContactEntry> iterator() {
                // getAndSet(null) holds only one pass per latch, and the emptied reference tells
                // the test that this pass has started.
                CountDownLatch latch = hold.getAndSet(null);
                boolean interrupted = false;
                // Waiting is retried after an interrupt, and the interrupt flag is set again
                // afterwards so the filter thread can still see it.
                while (latch != null && latch.getCount() > 0) {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) Thread.currentThread().interrupt();
                return super.iterator();
            }
        });
        // Cleared after the pass for "jo" has posted its hits.
        search.setText("jo");
        // filterThread is the thread of the latest pass; joining it ensures the "jo" pass has
        // finished before the close click.
        fragment.filterThread.join();
        page.findViewById(R.id.ivClose).performClick();
        assertEquals(3, shownRows());
        // The pass for "o" is still scanning when the one for "jo" has finished.
        CountDownLatch latch = new CountDownLatch(1);
        hold.set(latch);
        // The "o" pass blocks in the iterator; the test waits until it has started and then starts
        // "jo", which finishes first.
        search.setText("o");
        Thread older = fragment.filterThread;
        while (hold.get() != null) Thread.sleep(5);
        search.setText("jo");
        fragment.filterThread.join();
        latch.countDown();
        older.join();
        // "o" matches Joan Smith and Bob Stone, so two rows would mean the stale pass won; one row
        // (Joan) means its late hits were dropped.
        assertEquals(1, shownRows());
        // The pass for "o" has posted its hits when the one for "jo" starts scanning.
        search.setText("o");
        fragment.filterThread.join();
        latch = new CountDownLatch(1);
        hold.set(latch);
        search.setText("jo");
        Thread newer = fragment.filterThread;
        // Runs the already posted "o" hits while the "jo" pass is still held, so they are handled
        // before "jo" posts; the end result must still be one row.
        shownRows();
        latch.countDown();
        newer.join();
        assertEquals(1, shownRows());
    }

    @Test
    public void addedContactAndBroadcastsKeepTheListCurrent() throws Exception {
        startWith("Bob Stone", "555 987 6543");
        // The add button starts the system insert screen for a new contact; a result for that
        // intent makes the list reload and show the contact added meanwhile.
        page.findViewById(R.id.im_add).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("vnd.android.cursor.dir/contact", insert.getType());
        Fixtures.addContact("Cara Diaz", "555 333 4444");
        shadowOf(activity).receiveResult(insert, Activity.RESULT_OK, null);
        Fixtures.await(() -> Fixtures.texts(list).contains("Cara Diaz"));
        Fixtures.addContact("Dan Ray", "555 444 5555");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // "isEdited" reloads from the provider and picks up Dan Ray; setUp's reset of the
        // LocalBroadcastManager instance means only this activity's receivers get it.
        broadcasts.sendBroadcast(new Intent("isEdited"));
        Fixtures.await(() -> list.getChildCount() == 3);
        // Bob stays in the provider, so his row goes only because the broadcast names his number.
        broadcasts.sendBroadcast(new Intent("isContactDeleted").putExtra("phoneNumber", "555 987 6543"));
        Fixtures.await(() -> list.getChildCount() == 2);
        assertEquals(asList("C", "CD", "Cara Diaz", "555 333 4444", "D", "DR", "Dan Ray", "555 444 5555"), Fixtures.texts(list));
    }

    @Test
    public void tappingAContactOpensItsDetail() throws Exception {
        startWith("Bob Stone", "555 987 6543");
        // The tap sends the row's entry to the detail screen as JSON in "model", with
        // "fromContact" set; building that screen from the same intent checks the name it shows.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("fromContact", false));
        assertEquals("555 987 6543", new Gson().fromJson(detail.getStringExtra("model"), ContactEntry.class).number);
        Activity screen = Robolectric.buildActivity(CallLogDetailActivity.class, detail).setup().get();
        assertTrue(Fixtures.texts(screen.getWindow().getDecorView()).contains("Bob Stone"));
    }
}
