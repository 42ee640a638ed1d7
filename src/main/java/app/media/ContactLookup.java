package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Looks a number up in the contacts for the fake call screen.
 */
public class ContactLookup {

    /**
     * Returns the display name at 0 and the photo URI at 1, each "" when there is no contact, no
     * photo, or the lookup fails.
     */
    public static String[] lookupContact(Context context, String number) {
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
