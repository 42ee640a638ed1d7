/*
 * Stateless static helpers. The time window methods give epoch millisecond bounds, and
 * formatCallTime chooses one of three patterns by comparing the call with now in the default time
 * zone. resolveContactId maps a number to a contact through the PhoneLookup table.
 */
package calllog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.nornenia.icontact.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time windows, call-time text, default avatars and contact ids for the call-log screens.
 */
public class ContactIdResolver {

    // Default avatars; CallLogAdapter picks one at random for a row without a photo.
    public static int[] avatarIcons = {R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3};

    /**
     * Start of a window of the last days days, in epoch milliseconds.
     */
    public static long getStartTime(int days) {
        // 24L makes the product long: 30 days is 2,592,000,000 ms, beyond the int maximum of
        // 2,147,483,647.
        return System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    public static long getEndTime() {
        return System.currentTimeMillis();
    }

    /**
     * Same day gives "hh:mm a", same year adds day and month, any other year also the year.
     */
    public static String formatCallTime(Date date) {
        Date current = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter;
        // The Date getters compare calendar fields in the default time zone. hh is the 12-hour
        // clock, so a call at 21:05 today shows as 09:05 PM.
        if (current.getYear() == date.getYear() && current.getMonth() == date.getMonth()
                && current.getDate() == date.getDate()) {
            formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        } else if (current.getYear() == date.getYear()) {
            formatter = new SimpleDateFormat("dd MMM hh:mm a", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
        }
        return formatter.format(date);
    }

    /**
     * Contact _ID of the first PhoneLookup match for phoneNumber, or -1 when there is none.
     */
    public static long resolveContactId(ContentResolver contentResolver, String phoneNumber) {
        Uri phoneLookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = {ContactsContract.PhoneLookup._ID};
        Cursor c = null;
        try {
            c = contentResolver.query(phoneLookupUri, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(ContactsContract.PhoneLookup._ID);
                return c.getLong(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return and an exception.
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }
}
