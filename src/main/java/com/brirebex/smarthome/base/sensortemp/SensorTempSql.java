package com.brirebex.smarthome.base.sensortemp;

import android.content.ContentValues;
import android.database.Cursor;

import com.brirebex.smarthome.base.entity.SensorTempSqlLogInfo;

import rx.functions.Func1;

/**
 * Holds the table and column names of the sensor-temperature log table. It converts log objects to
 * ContentValues for inserts and cursor rows back to log objects for queries.
 */
public final class SensorTempSql {

    public static abstract class SensorTempMapper {

        public static final String TABLE_NAME = "sensortemp";
        public static final String KEY_ID = "_id";
        public static final String KEY_TIME = "time";
        public static final String KEY_CONTENT = "content";
        public static final String KEY_FEEDID = "feedid";

        /**
         * Leaves out _id so the database assigns it. A null content or feedid makes the insert
         * fail on the NOT NULL columns.
         */
        public static ContentValues toContentValues(SensorTempSqlLogInfo logInfo) {
            ContentValues values = new ContentValues();
            values.put(KEY_TIME, logInfo.time);
            values.put(KEY_CONTENT, logInfo.content);
            values.put(KEY_FEEDID, logInfo.feedid);

            return values;
        }

        /**
         * Looks columns up by name, so it works with SELECT * in any column order. A missing
         * column throws IllegalArgumentException, and the id column is never read.
         */
        static Func1<Cursor, SensorTempSqlLogInfo> CURSOR_MAPPER = new Func1<Cursor, SensorTempSqlLogInfo>() {

            @Override
            public SensorTempSqlLogInfo call(Cursor cursor) {
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_TIME));
                String content = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONTENT));
                String feedid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FEEDID));

                return new SensorTempSqlLogInfo(feedid, time, content);
            }
        };
    }
}
