/*
 * Opens the SQLite file at.db at schema version 3. When the file is first created, it builds the
 * single message table that MessageDbManager queries and MessageTable maps.
 */
package com.brirebex.smarthome.base.messagedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "at.db";
    private static final int DB_VERSION = 3;

    public MessageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onlynum is a caller-supplied key used by deleteByOnlyNum. _id is the autoincrement row
        // id, and MessageTable's mapper never reads it back.
        db.execSQL("CREATE TABLE message (onlynum LONG,_id INTEGER PRIMARY KEY AUTOINCREMENT,deviceType INT,content TEXT NOT NULL,time LONG,json TEXT NOT NULL,user TEXT NOT NULL ); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
