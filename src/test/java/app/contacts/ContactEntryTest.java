/*
 * Checks that a contact whose number is stored twice, once spaced by addContact and once bare as a
 * second work-type data row, yields a single phone entry from loadPhoneNumbers.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class ContactEntryTest {

    @Test
    public void numberStoredTwiceIsLoadedOnce() {
        Fixtures.providers();
        long id = Fixtures.addContact("Bob Stone", "555 987 6543");
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, "5559876543");
        v.put(Phone.TYPE, Phone.TYPE_WORK);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, v);
        ContactEntry contact = new ContactEntry();
        // Only contactId is set, because loadPhoneNumbers finds the numbers by it.
        contact.contactId = String.valueOf(id);
        assertEquals(1, contact.loadPhoneNumbers().size());
        // The one entry kept is expected to be the unspaced form.
        assertEquals("5559876543", contact.phoneNumbers.get(0).callNumber);
    }
}
