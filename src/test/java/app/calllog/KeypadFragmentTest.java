/*
 * Drives the dial pad page of the main screen under Robolectric with two contacts in Fixtures'
 * fake providers. setUp routes RxJava's io scheduler to the trampoline, so work scheduled there
 * runs at once on the calling thread, and tearDown undoes this for later tests. start builds
 * MainActivity and waits until the page has written its contact cache to shared preferences; type
 * presses keys by view id and returns the number field. The tests check name matching by number,
 * dialling through a phone account, deleting digits, dialer special codes, adding an unknown
 * number, redialling, and how the cached contact list is read.
 */
package app.calllog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {
    private MainActivity activity;
    private View page;
    private TelecomManager telecom;

    @Before
    public void setUp() throws Exception {
        // Rx work that asks for the io scheduler runs synchronously on the caller instead.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Fixtures.providers();
        Fixtures.grantAll();
        Fixtures.addContact("Bob Stone", "555 987 6543");
        Fixtures.addContact("Abby Cole", "555 123 4567");
        telecom = (TelecomManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELECOM_SERVICE);
    }

    @After
    public void tearDown() {
        // Puts back the default schedulers so the trampoline does not leak into other test
        // classes.
        RxJavaPlugins.reset();
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = MainActivity.sharedDialpadFragment.getView();
        SharedPreferences cache = activity.getSharedPreferences("contact_prefs", 0);
        // The page stores its contacts as a string under "all_contact" in "contact_prefs"; waiting
        // for "Bob Stone" there means the load has completed.
        Fixtures.await(() -> cache.getString("all_contact", "").contains("Bob Stone"));
    }

    private String type(int... keys) {
        // Each id is a key view clicked in order; with no ids it only reads the current number.
        for (int key : keys) page.findViewById(key).performClick();
        return ((TextView) page.findViewById(R.id.edtPhoneNumber)).getText().toString();
    }

    @Test
    public void keysMatchContactsByNumberDialTheMatchOrAddTheNumber() throws Exception {
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Sim"), "1");
        // Registers and enables one SIM account, so a matched name dials through it.
        telecom.registerPhoneAccount(PhoneAccount.builder(sim, "SIM").build());
        shadowOf(telecom).enablePhoneAccount(sim, true);
        start();
        TextView label = page.findViewById(R.id.textAddNumber);
        // "5559" is how Bob's "555 987 6543" begins, without spaces, and not how Abby's "555 123
        // 4567" begins, so the label names Bob.
        assertEquals("5559", type(R.id.lout_num5, R.id.lout_num5, R.id.lout_num5, R.id.lout_num9));
        assertEquals("Bob Stone", label.getText().toString());
        label.performClick();
        // The call carries the registered SIM handle in its extras and goes to Bob's stored
        // number, spaces encoded as %20.
        assertEquals(sim, shadowOf(telecom).getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        assertEquals("tel:555%20987%206543", shadowOf(telecom).getLastOutgoingCall().address.toString());
        // A click deletes the last digit ("5559" to "555"); a long click clears the field and
        // hides the label.
        page.findViewById(R.id.imgCancel).performClick();
        assertEquals("555", type());
        page.findViewById(R.id.imgCancel).performLongClick();
        assertEquals("", type());
        assertFalse(label.isShown());
        // Star, hash, star, hash, 4636, hash, star, hash, star is sent as the special code "4636"
        // instead of being kept for dialling.
        type(R.id.lout_numstar, R.id.lout_numhash, R.id.lout_numstar, R.id.lout_numhash, R.id.lout_num4, R.id.lout_num6,
                R.id.lout_num3, R.id.lout_num6, R.id.lout_numhash, R.id.lout_numstar, R.id.lout_numhash, R.id.lout_numstar);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(asList("4636"), shadowOf(telephony).getSentDialerSpecialCodes());
        // Clears the code from the field before the next number is typed.
        page.findViewById(R.id.imgCancel).performLongClick();
        type(R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num7, R.id.lout_num8);
        // "01278" matches no contact, so the label offers to add it, and clicking it passes the
        // typed digits as the new contact's phone.
        assertEquals("Add number", label.getText().toString());
        label.performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("01278", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void callButtonDialsRedialsOrAsksForANumber() throws Exception {
        start();
        View call = page.findViewById(R.id.btn_call);
        call.performClick();
        // With an empty field and nothing saved yet, the call button only asks for a number.
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        type(R.id.lout_num3, R.id.lout_num1);
        call.performClick();
        assertEquals("tel:31", shadowOf(telecom).getLastOutgoingCall().address.toString());
        // The dialled number is kept as "LastRecentNumber" in "USER PREFS".
        assertEquals("31", activity.getSharedPreferences("USER PREFS", 0).getString("LastRecentNumber", null));
        page.findViewById(R.id.imgCancel).performLongClick();
        // With the field empty, the call button puts the saved "31" back into the field instead of
        // calling; the final count of one outgoing call confirms it.
        call.performClick();
        assertEquals("31", type());
        // A matched name dials through the first SIM account; there is none.
        page.findViewById(R.id.imgCancel).performLongClick();
        // "5551" matches Abby only; with no phone account registered in this test, clicking her
        // name shows a toast and places no call.
        type(R.id.lout_num5, R.id.lout_num5, R.id.lout_num5, R.id.lout_num1);
        page.findViewById(R.id.textAddNumber).performClick();
        assertEquals("SIM network not available", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(telecom).getAllOutgoingCalls().size());
    }

    @Test
    public void nextStartMatchesAtOnceFromTheCacheWithoutDuplicates() throws Exception {
        start();
        // Two starts: the list must still hold two entries, not four, so reading the cache again
        // adds no duplicates.
        start();
        // Before the background load, the list is the cached one, read once however often the page is set up.
        assertEquals(2, KeypadFragment.Companion.getAllContacts().size());
        type(R.id.lout_num5, R.id.lout_num5, R.id.lout_num5, R.id.lout_num1);
        // Typing "5551" matches Abby at once from that list.
        assertEquals("Abby Cole", ((TextView) page.findViewById(R.id.textAddNumber)).getText().toString());
    }

    @Test
    public void aNumberSavedWithoutANameLeavesTheOthersLoaded() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        // A raw contact with no fields owns a phone row with a number but no name.
        v.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "555 777 8888");
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        start();
        // Only the two named contacts are in the list: the nameless entry is left out without
        // stopping the load of the others.
        assertEquals(2, KeypadFragment.Companion.getAllContacts().size());
    }
}
