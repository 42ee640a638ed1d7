/*
 * Checks CallLogReader and ContactLookup against stub content providers. Subclasses of the stubs
 * record every cursor they hand out, so the test can assert that each query closed its cursor. A
 * bulk insert shows that a type query returns a single page, and shared fixtures are loaded before
 * each test.
 */
package calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Fixtures.*;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;

import host.providers.CallLogProviderStub;
import host.providers.ContactsProviderStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    /** The cursors the call-log stand-in handed out. */
    private static final List<Cursor> given = new ArrayList<>();

    /**
     * Robolectric creates the provider instance itself, so cursors are collected in the static
     * list rather than in a field of the test.
     */
    public static class KeptCalls extends CallLogProviderStub {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            given.add(super.query(uri, projection, selection, selectionArgs, sortOrder));
            return given.get(given.size() - 1);
        }
    }

    /** The cursor the contacts stand-in handed out last. */
    public static class KeptContacts extends ContactsProviderStub {
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Before
    public void setUp() throws Exception {
        providers();
        grantAll();
    }

    @Test
    public void queriesCloseTheirCursors() {
        // Registers the recording subclass under the contacts authority so the lookup goes through
        // it.
        Robolectric.setupContentProvider(KeptContacts.class, ContactsContract.AUTHORITY);
        addContact("Alice Martin", "555 123 4567");
        ContactLookup.lookupPhoneNumbers("Alice Martin", app);
        assertTrue(KeptContacts.last.isClosed());

        // The list is static and outlives each test, so it is emptied before the calls it must
        // count.
        given.clear();
        Robolectric.setupContentProvider(KeptCalls.class, CallLog.AUTHORITY);
        addCall("5551234567", Calls.INCOMING_TYPE, now, 5);
        CallLogReader reader = new CallLogReader(app, null);
        reader.queryCallLogs(null, -1, -1, false, 0);
        reader.queryIncomingCalls(null, -1, -1, false, 0);
        reader.queryOutgoingCalls(null, -1, -1, false, 0);
        reader.queryMissedCalls(null, -1, -1, false, 0);
        reader.queryCallLogsByType(null, -1, -1, false, 0, 0);
        reader.queryCallLogsByType(null, -1, -1, false, -1, 0);
        // Also covers a number filter with a time window of one second on either side of now.
        reader.queryCallLogsByType("5551234567", now - 1000, now + 1000, false, -1, 0);
        // Seven calls and seven cursors mean each query opened exactly one, and the loop checks
        // that every one was closed.
        assertEquals(7, given.size());
        for (Cursor cursor : given) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void pagedQueryByTypeReadsOnePage() {
        // 341 calls one second apart, one more than the 340 rows a single page returns.
        for (int i = 0; i < 341; i++) {
            addCall("555" + (1000000 + i), Calls.INCOMING_TYPE, now - i * 1000L, 1);
        }
        assertEquals(340, new CallLogReader(app, null).queryCallLogsByType(null, -1, -1, false, 0, 0).size());
    }
}
