package com.brirebex.smarthome.base.sensortemp;

import android.content.Context;
import android.util.Log;

import com.brirebex.smarthome.base.entity.SensorTempSqlLogInfo;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps the sensor-temperature SQLite database in SqlBrite so log rows can be inserted, cleared
 * and observed. Queries run on the io scheduler and deliver on the Android main thread. Because
 * createQuery is keyed on the table name, the returned stream emits again after each write made
 * through this wrapper to that table.
 */
public final class SensorTempDbManager {

    private BriteDatabase database;

    public SensorTempDbManager(
            Context context) {
        // Routes SqlBrite's log output to logcat under the ATDbManager tag.
        SqlBrite sqlBrite = SqlBrite.create(message -> logMessage(message));

        // The io scheduler passed here is where table-change notifications are delivered.
        this.database = sqlBrite.wrapDatabaseHelper(new SensorTempOpenHelper(context), Schedulers.io());

        database.setLoggingEnabled(true);
    }

    private static void logMessage(String message){
        Log.i("ATDbManager", "log: >>>>"+message);
    }

    /**
     * Emits rows whose feed id equals feedId and whose time is strictly after timeInMills. Both
     * values are bound as string arguments.
     */
    public Observable<List<SensorTempSqlLogInfo>> querySensorTempLogs(String feedId, long timeInMills) {
        return database
                .createQuery(SensorTempSql.SensorTempMapper.TABLE_NAME,
                        "SELECT * FROM " + SensorTempSql.SensorTempMapper.TABLE_NAME + " WHERE ("
                                + SensorTempSql.SensorTempMapper.KEY_FEEDID + " = ?" + " AND "
                                + SensorTempSql.SensorTempMapper.KEY_TIME + " > ?)"
                        , feedId, String.valueOf(timeInMills))
                .mapToList(SensorTempSql.SensorTempMapper.CURSOR_MAPPER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the new row id, or -1 on failure. The _id column is generated because
     * toContentValues leaves it out.
     */
    public long insertLog(SensorTempSqlLogInfo log) {
        return database.insert(SensorTempSql.SensorTempMapper.TABLE_NAME, SensorTempSql.SensorTempMapper.toContentValues(log));
    }

    /**
     * 手动调用clear
     */
    public int clearLogs() {
        // A null where clause deletes every row. It returns the number of rows deleted and
        // notifies observers of the table.
        return database.delete(SensorTempSql.SensorTempMapper.TABLE_NAME, null);
    }
}
