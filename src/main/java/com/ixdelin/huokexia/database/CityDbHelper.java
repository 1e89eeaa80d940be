/*
 * Opens the city database at version 1 through SQLiteOpenHelper and adds no schema of its own.
 */
package com.ixdelin.huokexia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdelin.huokexia.utils.DatabaseInitializer;

/**
 * Opens the city database that DatabaseInitializer copied from res/raw; the copy already holds
 * T_City at version 1, so there is nothing to create or upgrade.
 */
public class CityDbHelper extends SQLiteOpenHelper {

    public CityDbHelper(Context context) {
        super(context, DatabaseInitializer.DB_NAME, null, 1);
    }

    /**
     * If the copied file were absent, the helper would create an empty database here, so T_City
     * must be in place first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
