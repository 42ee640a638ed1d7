/*
 * Looks up a bitmap for a phone number from two sources in turn. It first checks the app's own
 * user-phone table for stored image bytes, then falls back to the device contact's photo when
 * READ_CONTACTS is granted. A null or blank number, a missing permission, or any failure along the
 * way gives null.
 */
package app.dialer;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

import com.nornenia.icontact.Dialermodule.Database.DatabaseHelper;
import com.nornenia.icontact.Dialermodule.Database.UserPhoneTable;
import com.nornenia.icontact.adsworld.App;
import com.j256.ormlite.dao.Dao;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoLoader {
    public static Bitmap getContactPhoto(String phoneNumber) {
        
        Context context = App.instance;
        // A null number, or one that is only whitespace, returns null before any lookup.
        if (phoneNumber == null) return null;

        if (phoneNumber.trim().isEmpty()) return null;

        //normalize
        String clean = phoneNumber.replaceAll("[^\\d.]", "");
        UserPhoneTable data = null;

        try {

            // clean keeps only digits and dots. For example, "+1 (555) 123-4567" becomes
            // "15551234567", and its last 8 digits "51234567" are matched anywhere in the stored
            // number. This ignores country-prefix differences, and the first matching row wins. A
            // shorter number must match a stored number whole, and one with no digits (a private
            // caller) is not looked up here.
            if (clean.length() > 8) {
                String last8Digits = clean.substring(clean.length() - 8);
                DatabaseHelper mDatabaseHelper = new DatabaseHelper(context);
                Dao<UserPhoneTable, Integer> mDao = mDatabaseHelper.getUserPhoneDao();
                // The pattern is "%" + last8Digits + "%", so for the example above the query is
                // LIKE '%51234567%'.
                data = mDao.queryForFirst(mDao.queryBuilder().where().like("phoneNumber", "%" + last8Digits + "%").prepare());
                Log.e("", "heee");
            } else if (!clean.isEmpty()) {
                DatabaseHelper mDatabaseHelper = new DatabaseHelper(context);
                Dao<UserPhoneTable, Integer> mDao = mDatabaseHelper.getUserPhoneDao();
                data = mDao.queryForFirst(mDao.queryBuilder().where().eq("phoneNumber", clean).prepare());
                Log.e("", "heee");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // All three must be present: the row, its image object and that object's bytes. If the
        // bytes do not decode, BitmapFactory returns null, and that null is returned without
        // trying the contacts.
        if (data != null && data.getUserImage() != null && data.getUserImage().getImage() != null) {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(data.getUserImage().getImage(), 0, data.getUserImage().getImage().length);
            return decodedByte;
        }else{
            Bitmap bm = null;
            // Without READ_CONTACTS the fallback is skipped and null is returned.
            int res = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
            if (res == PackageManager.PERMISSION_GRANTED) {
                try{
                    ContentResolver cr = context.getContentResolver();
                    // The contacts lookup uses the raw phoneNumber, not the cleaned digits, so the
                    // platform's own number matching applies.
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                    Cursor cursor = cr.query(contactUri, new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID}, null, null, null);
                    String _id = null;

                    if (cursor != null) {
                        // When several contacts match, the loop keeps the _ID of the last row.
                        while (cursor.moveToNext()) {
                            _id = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));
                        }
                        cursor.close();
                    }

                    if (_id != null) {
                        // If _id cannot be parsed as a long, the outer catch ends the fallback and
                        // null is returned.
                        Uri raw = ContentUris.withAppendedId(Contacts.CONTENT_URI, new Long(_id));
                        // This stream is null when the contact has no photo, and bm then stays
                        // null.
                        InputStream input = Contacts.openContactPhotoInputStream(cr,raw);
                        if (input != null) {
                            bm = BitmapFactory.decodeStream(input);
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception ex){

                }
            }
            return bm;
        }

    }
}
