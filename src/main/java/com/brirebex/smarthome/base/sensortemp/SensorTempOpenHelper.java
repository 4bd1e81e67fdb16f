package com.brirebex.smarthome.base.sensortemp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates sensortemp.db at version 2 with one log table holding an auto-increment id, a time, and
 * non-null content and feed id.
 */
public final class SensorTempOpenHelper extends SQLiteOpenHelper {


    /**
     * Column names come from SensorTempMapper, so the schema and the mapper use the same names.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + SensorTempSql.SensorTempMapper.TABLE_NAME + " ("
            + SensorTempSql.SensorTempMapper.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SensorTempSql.SensorTempMapper.KEY_TIME + " LONG,"
            + SensorTempSql.SensorTempMapper.KEY_CONTENT + " TEXT NOT NULL,"
            + SensorTempSql.SensorTempMapper.KEY_FEEDID + " TEXT NOT NULL"
            + " ); ";


    public SensorTempOpenHelper(Context context) {
        super(context, "sensortemp.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Upgrades do nothing, so a database created at an older version keeps its existing table as
     * it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
