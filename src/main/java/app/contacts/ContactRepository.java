/*
 * A singleton loads contacts from the phone number table, keeps the last list in cachedContacts
 * and reports it to a single listener. getInstance creates the object once and swaps in the newest
 * listener. loadContacts either answers from the cache or runs queryContacts on a new thread, then
 * hands the result to the main thread, where both the cache update and the listener call happen.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide source of the phone contacts, one ContactEntry per contact, sorted by name. The
 * list is kept in cachedContacts; callers set it to null to have the next load query again.
 */
public class ContactRepository {
    public static ContactRepository instance;
    public Context context;
    public ContactsListener listener;
    public List<ContactEntry> cachedContacts;

    /**
     * A non-null listener replaces the current one, so results go to the screen that asked last.
     */
    public static ContactRepository getInstance(Context context, ContactsListener listener) {
        if (instance == null) {
            instance = new ContactRepository();
            // The application context is kept, so the singleton does not hold on to the screen
            // that first asked.
            instance.context = context.getApplicationContext();
        }
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * Hands the cached list to the listener at once unless force is set or there is none; otherwise
     * queries on a worker thread and delivers on the main thread.
     */
    public void loadContacts(boolean force) {
        if (!force && cachedContacts != null) {
            // The cached list itself is passed, not a copy. A listener must have been given to
            // getInstance before the first load.
            listener.onContactsLoaded(cachedContacts);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContactEntry> contacts = queryContacts();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is set on the main thread right before the listener is told,
                        // so a later non-forced load returns this list.
                        cachedContacts = contacts;
                        listener.onContactsLoaded(contacts);
                    }
                });
            }
        }).start();
    }

    /**
     * name holds the name (the number when the name is empty), number the number as stored,
     * plainNumber the number without spaces, and initial the first letter used for the headers. A
     * query that fails, for example without READ_CONTACTS, gives an empty list.
     */
    public List<ContactEntry> queryContacts() {
        List<ContactEntry> contacts = new ArrayList<>();
        Set<String> seenIds = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC")) {
            while (cursor.moveToNext()) {
                // A contact with several numbers is listed once, under its first number.
                if (!seenIds.add(cursor.getString(0))) {
                    continue;
                }
                ContactEntry contact = new ContactEntry();
                contact.contactId = cursor.getString(0);
                contact.number = cursor.getString(2);
                String name = cursor.getString(1);
                contact.name = TextUtils.isEmpty(name) ? contact.number : name;
                // Rows (7, "Ann", "555 01"), (7, "Ann", "555 02") and (9, empty name, "123") give
                // Ann with 555 01, plain number 55501 and initial A, then 123 with initial 1. The
                // second Ann row is skipped.
                contact.initial = contact.name.substring(0, 1);
                contact.plainNumber = contact.number.replace(" ", "");
                contacts.add(contact);
            }
        } catch (Exception e) {
            // An exception ends the loop, so the returned list holds the entries read before it.
            e.printStackTrace();
        }
        return contacts;
    }
}
