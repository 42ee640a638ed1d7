// Stand-in for the host's call-log provider (CallLog.Calls.CONTENT_URI, authority call_log), which
// Robolectric does not provide. The calls are kept in an in-memory SQLite database. Register it with
// Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY).
package host.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProviderStub extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, new INTEGER, is_read INTEGER, name TEXT, numbertype INTEGER,"
                        + " numberlabel TEXT, photo_uri TEXT, subscription_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    // A sort order may end in " LIMIT a , b" (paging before Android Q); it reaches SQLite as given.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored here and in update and delete, so a calls/<id> URI does not narrow
        // the rows, unlike on the host.
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, db.insertOrThrow("calls", "_id", values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("calls", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("calls", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null; the host provider returns the calls MIME types.
        return null;
    }
}
