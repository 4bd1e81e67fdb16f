package com.brirebex.smarthome.wifiapp.device.ircdevice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a prebuilt IR database (copied from res/raw by IrDbFactory); it creates no tables.
 */
public final class IrDbOpenHelper extends SQLiteOpenHelper {

    public IrDbOpenHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
