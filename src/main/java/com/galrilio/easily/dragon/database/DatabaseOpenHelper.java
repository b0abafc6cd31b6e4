/*
 * Opens the Dragon.db database bundled with the app through SQLiteAssetHelper at version 1, for
 * DatabaseAccess to use.
 */
package com.galrilio.easily.dragon.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "Dragon.db";
    private static final int DATABASE_VERSION = 1;

    DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
