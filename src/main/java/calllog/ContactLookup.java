/*
 * Static helpers that query the contacts provider: number to display name, name to every matching
 * phone number, and number to name plus photo URI. Each one catches every exception. The first two
 * return null on failure, while the third returns empty strings.
 */
package calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.List;

public class ContactLookup {

    public static String lookupDisplayName(String number, Context context) {

        try {

            // Null or blank input returns null before any query. A query that finds no row returns
            // "", so callers can tell a missing contact from bad input or a failure.
            if (number == null || number.trim().isEmpty()) return null;

            ContentResolver cr = context.getContentResolver();

            // Uri.encode keeps characters such as '+' and '#' inside the single path segment
            // appended to the filter URI.
            Cursor cursor = cr.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);

            String name = "";

            if (cursor != null) {

                if (cursor.moveToFirst())
                    name = cursor.getString(0);


                cursor.close();
            }

            return name;
        } catch (Exception e) {
        }

        return null;
    }

    public static List<String> lookupPhoneNumbers(String name, Context context) {

        try {

            // Selects column data1, the number of a Phone row, for rows whose display_name exactly
            // equals name. The name is bound as a selection argument, not spliced into the SQL.
            Cursor contacts = context.getContentResolver()

                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1"},

                            "display_name = ?", new String[]{name}, null);


            // numbers stays null when no row matches, so an unknown name gives null rather than an
            // empty list; rows with a null number are skipped.
            List<String> numbers = null;

            if (contacts.moveToFirst()) {
                numbers = new ArrayList<>();

                if (contacts.getString(0) != null)
                    numbers.add(contacts.getString(0));
            }


            // Row 0 was handled by moveToFirst, so this loop continues from row 1. On an empty
            // cursor moveToNext also returns false, so add is never reached while numbers is null.
            while (contacts.moveToNext()) {
                if (contacts.getString(0) != null)
                    numbers.add(contacts.getString(0));
            }
            contacts.close();

            return numbers;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns the display name at 0 and the photo URI at 1, each "" when there is no contact, no
     * photo, or the lookup fails.
     */
    public static String[] lookupContact(Context context, String number) {
        // Both slots start empty, so the no-match, no-photo and failure paths all return the same
        // two-element shape.
        String[] contact = {"", ""};
        try {
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contact[0] = cursor.getString(0) != null ? cursor.getString(0) : "";
                    contact[1] = cursor.getString(1) != null ? cursor.getString(1) : "";
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return contact;
    }
}
