/*
 * Opens the "theme.db" file at schema version 1. SQLiteOpenHelper runs onCreate once, when the
 * file is first created, to build mynumberTBL. onUpgrade runs only when the version passed here
 * rises.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Theme database. Table "mynumberTBL" holds theme positions (Cnumber) by id.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "theme.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mynumberTBL(id INTEGER PRIMARY KEY, Cnumber INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
