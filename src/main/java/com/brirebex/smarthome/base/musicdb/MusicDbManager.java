/*
 * Wraps MusicDbHelper in a SqlBrite BriteDatabase for storing music items and watching them by
 * uuid. Inserts and deletes go through the same wrapper, so any live queryByUuid subscription runs
 * again and emits the new list.
 */
package com.brirebex.smarthome.base.musicdb;

import android.content.Context;
import android.util.Log;

import com.brirebex.smarthome.base.model.MusicItem;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Music数据库管理
 */
public final class MusicDbManager {

    private BriteDatabase database;

    public MusicDbManager(Context context) {
        // Query and statement logs go to logcat under the same tag the message manager uses.
        SqlBrite sqlBrite = SqlBrite.create(MusicDbManager::logMessage);
        database = sqlBrite.wrapDatabaseHelper(new MusicDbHelper(context), Schedulers.io());

        //打开查询日志
        database.setLoggingEnabled(true);
    }

    private static void logMessage(String message) {
        Log.i("ATDbManager", "log: >>>>" + message);
    }


    /**
     * The inner DISTINCT covers every column except _id, so two inserts of one item yield a single
     * element. The outer query then keeps only the given uuid, and results arrive on the main
     * thread.
     */
    public Observable<List<MusicItem>> queryByUuid(String uuid) {
        return database.createQuery("music",
                "SELECT * from ( " +
                        "SELECT DISTINCT uuid,title,title_key,size,id,duration from music) WHERE uuid = ?", uuid)
                .mapToList(MusicTable.MusicRow.CURSOR_MAPPER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public long insertMusic(MusicItem music) {
        return database.insert("music", MusicTable.MusicRow.toContentValues(music));
    }


    /**
     * @return The number of deleted rows.
     */
    public int deleteAll() {
        // Clears every row, whatever its uuid.
        return database.delete("music", null);
    }
}
