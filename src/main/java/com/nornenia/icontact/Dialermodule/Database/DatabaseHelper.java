/*
 * Opens "dialer.db" at schema version 1 and creates the block-list and caller-photo tables. The
 * two DAO getters hand out the typed access objects that other code uses to read and write those
 * tables.
 */
package com.nornenia.icontact.Dialermodule.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the app's own tables: the block list and the stored caller photos.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "dialer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Creating only missing tables lets onCreate run again from onUpgrade without failing
            // on tables that already exist. A failure is printed and swallowed, so the database
            // still opens.
            TableUtils.createTableIfNotExists(connectionSource, BlockListTable.class);
            TableUtils.createTableIfNotExists(connectionSource, UserPhoneTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade adds missing tables but leaves existing ones untouched, so a column added to
        // a row class is not added to a table that already exists.
        onCreate(database, connectionSource);
    }

    public Dao<BlockListTable, Integer> getBlockListDao() throws SQLException {
        return getDao(BlockListTable.class);
    }

    public Dao<UserPhoneTable, Integer> getUserPhoneDao() throws SQLException {
        return getDao(UserPhoneTable.class);
    }
}
