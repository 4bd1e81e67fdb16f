/*
 * Opens the SQLite file music.db at schema version 1 and, on first use, creates the single music
 * table that MusicDbManager works on.
 */
package com.brirebex.smarthome.base.musicdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MusicDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "music.db";
    private static final int DB_VERSION = 1;
    public MusicDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes rows unique except _id, so inserting the same item twice stores two rows.
        // queryByUuid collapses such copies with DISTINCT.
        db.execSQL("CREATE TABLE music (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL,title_key TEXT NOT NULL,title TEXT NOT NULL,size INT,id TEXT NOT NULL,duration LONG ); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
