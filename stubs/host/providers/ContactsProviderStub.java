// Stand-in for the host's contacts provider (ContactsContract, authority com.android.contacts),
// which Robolectric does not provide. Each raw contact is its own contact (same _id); the rows are
// kept in an in-memory SQLite database. Register it with
// Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY).
package host.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;

import java.util.Arrays;

public class ContactsProviderStub extends ContentProvider {

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_PHOTO = 3, RAW_CONTACTS = 4,
            RAW_CONTACT_ID = 5, DATA = 6, DATA_ID = 7, PHONES = 8, PHONE_ID = 9, PHONE_LOOKUP = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT_ID);
        MATCHER.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ID);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/phones/#", PHONE_ID);
        MATCHER.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT, display_name TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                        + " custom_ringtone TEXT, photo_uri TEXT, photo_thumb_uri TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                        + " is_primary INTEGER NOT NULL DEFAULT 0, data1, data2, data3, data4, data5, data6, data7, data8,"
                        + " data9, data10, data11, data12, data13, data14, data15)");
                // A raw contact is its own contact; its name is the StructuredName row's display name, and
                // its data rows go with it.
                db.execSQL("CREATE TRIGGER raw_contact_inserted AFTER INSERT ON raw_contacts BEGIN"
                        + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
                // Only an insert sets the name: updating or deleting the StructuredName row leaves
                // display_name as it was, whereas the host recomputes it.
                db.execSQL("CREATE TRIGGER name_inserted AFTER INSERT ON data WHEN new.mimetype = '"
                        + StructuredName.CONTENT_ITEM_TYPE + "' BEGIN"
                        + " UPDATE raw_contacts SET display_name = new.data1 WHERE _id = new.raw_contact_id; END");
                db.execSQL("CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = old._id; END");
                // The lookup key is just the contact id as text, unlike the host's encoded lookup
                // keys.
                db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, starred, custom_ringtone, photo_uri,"
                        + " photo_thumb_uri, CAST(_id AS TEXT) AS lookup, EXISTS (SELECT 1 FROM data WHERE raw_contact_id"
                        + " = raw_contacts._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                        + " FROM raw_contacts");
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, contact_id, display_name, starred, custom_ringtone,"
                        + " photo_uri, photo_thumb_uri, CAST(contact_id AS TEXT) AS lookup"
                        + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
                db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, contact_id, display_name, data1 AS number,"
                        + " data2 AS type, data3 AS label, data4 AS normalized_number, starred, custom_ringtone, photo_uri,"
                        + " photo_thumb_uri, lookup FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * The table or view behind a URI and the rows the URI names: {table, where, args...}. A phone
     * lookup matches stored numbers on their last seven digits, as the host does.
     */
    private static String[] target(Uri uri) {
        String id = uri.getLastPathSegment();
        switch (MATCHER.match(uri)) {
            case CONTACTS: return new String[]{"contacts", null};
            case CONTACT_ID: return new String[]{"contacts", "_id = ?", id};
            case CONTACT_PHOTO: return new String[]{"view_data", "contact_id = ? AND mimetype = ?",
                    uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE};
            case RAW_CONTACTS: return new String[]{"raw_contacts", null};
            case RAW_CONTACT_ID: return new String[]{"raw_contacts", "_id = ?", id};
            case DATA: return new String[]{"view_data", null};
            case DATA_ID: case PHONE_ID: return new String[]{"view_data", "_id = ?", id};
            case PHONES: return new String[]{"view_data", "mimetype = ?", Phone.CONTENT_ITEM_TYPE};
            case PHONE_LOOKUP: return new String[]{"phone_lookup", "substr(normalized_number, -7) = substr(?, -7)",
                    PhoneNumberUtils.normalizeNumber(id)};
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Contacts are written through their raw contacts, data rows through the data table. */
    private static String table(String[] target) {
        return target[0].equals("contacts") ? "raw_contacts" : target[0].equals("view_data") ? "data" : target[0];
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        String[] args = Arrays.copyOfRange(target, 2, target.length);
        return selectionArgs == null ? args : DatabaseUtils.appendSelectionArgs(args, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        return db.query(target[0], projection, DatabaseUtils.concatenateWhere(target[1], selection),
                args(target, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE)) && !values.containsKey(Phone.NORMALIZED_NUMBER)) {
            // normalized_number here is the dialable digits from normalizeNumber, not the E.164
            // form the host stores.
            values.put(Phone.NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(values.getAsString(Phone.NUMBER)));
        }
        // A contacts URI inserts a bare raw contact here, whereas the host refuses inserts on
        // contacts with an UnsupportedOperationException.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(target(uri)), "_id", values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        if (target[0].equals("contacts")) {
            // A contact takes only its options (starred, ringtone); other keys are ignored, as on the host.
            ContentValues options = new ContentValues();
            for (String key : new String[]{Contacts.STARRED, Contacts.CUSTOM_RINGTONE}) {
                if (values.containsKey(key)) options.putObject(key, values.get(key));
            }
            if (options.size() == 0) return 0;
            values = options;
        }
        return db.update(table(target), values, DatabaseUtils.concatenateWhere(target[1], selection), args(target, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        // Rows go at once, and a raw contact's data rows go with it through the trigger; the host
        // instead flags raw contacts as deleted unless the caller is a sync adapter.
        return db.delete(table(target), DatabaseUtils.concatenateWhere(target[1], selection), args(target, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null; the host returns the contacts, raw contacts or data MIME types.
        return null;
    }
}
