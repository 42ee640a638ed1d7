/*
 * Sets up the host around the app and reads back what its screens show. providers must come first
 * in a test: it clears the app's static caches and registers the providers that addContact and
 * addCall then write into through the application's content resolver. Once a screen has started,
 * await pumps the main looper while background loads post their results. The remaining helpers
 * read or drive the views through their shown text, the last popup or dialog, and the queue of
 * started activities.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import app.contacts.ContactRepository;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;

import host.providers.CallLogProviderStub;
import host.providers.ContactsProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the tests and the start runner: the host's providers, permissions and rows. */
public final class Fixtures {

    private Fixtures() {
    }

    /** Registers the contacts and call-log provider stand-ins, empty. */
    public static ContentResolver providers() {
        ContactRepository.instance = null; // contacts cached by an earlier test
        AdManager.startPage = 0; // set by an earlier test's dark-mode switch
        // Registering under each authority sends every resolver URI of that authority to a newly
        // created provider, so rows left by an earlier call are gone.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Grants every permission the manifest asks for. */
    public static void grantAll() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The requested permissions are read from the manifest through GET_PERMISSIONS, so a
        // permission added to the manifest is granted here with no change to the tests.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Adds a contact with one mobile number and returns its contact id. */
    public static long addContact(String name, String number) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The URI the insert returns ends in the new raw contact's id; both data rows below point
        // at it, and that id is what this method returns.
        long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        // A fresh ContentValues keeps the name row's columns out of the phone row.
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        return id;
    }

    /** Adds a call-log row of the given type, date (ms) and duration (s). */
    public static void addCall(String number, int type, long date, int duration) {
        // The type is a CallLog.Calls type code and the date is in epoch milliseconds, so
        // addCall("555", CallLog.Calls.MISSED_TYPE, now - 60_000, 0) records a call missed a
        // minute ago.
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** Runs the main looper and its frames until the condition holds (background loads post there), 5 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // idleFor moves the looper clock 50 ms each round, so delayed posts and frame
            // callbacks run as well; the real 20 ms sleep gives other threads time to finish and
            // post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither does its subtree, since isShown is false for
        // both; empty TextViews are skipped too. A row with a name above a number gives ["Ann",
        // "555"], with a parent's own text ahead of its children's.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The shown row of a list that holds the given text, or null. */
    public static View row(RecyclerView list, String text) {
        // Only the list's attached children are searched, so a row scrolled off screen is not
        // found; the text must match a whole TextView, not part of one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the item with the given id in the popup menu shown last; returns the title it had. */
    public static String pickMenuItem(int id) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The loop stops only at a match, so the id must be in the menu; the title is read from
        // the same item after the click.
        for (int i = 0; ; i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getItemId() == id) {
                list.performItemClick(null, i, 0);
                return item.getTitle().toString();
            }
        }
    }

    /** The number of the call placed last through telecom. */
    public static String lastCall() {
        Application app = RuntimeEnvironment.getApplication();
        // The address is a tel: URI whose scheme-specific part is the number, so tel:555 gives
        // "555".
        return shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).getLastOutgoingCall().address.getSchemeSpecificPart();
    }

    /** Taps a view of the dialog shown last. */
    public static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Starts the activity the app asked for next, as the host would, after checking its class. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with both class names when the app started a different screen; the intent must
        // name a component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the main screen and returns its page's list once it shows a row: R.id.rv_recents or R.id.rVContacts. */
    public static RecyclerView mainList(int id) throws InterruptedException {
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(id);
        // Returns once the first row is laid out, so rows and permissions must be in place before
        // this call, or await fails.
        await(() -> list.getChildCount() > 0);
        return list;
    }
}
