/*
 * Wraps MessageDbHelper in a SqlBrite BriteDatabase so message rows can be inserted, deleted and
 * watched reactively. Queries emit a fresh list, mapped through MessageTable's cursor mapper, each
 * time the message table changes through this wrapper. Writes go through the same wrapper so that
 * those notifications fire.
 */
package com.brirebex.smarthome.base.messagedb;

import android.content.Context;
import android.util.Log;

import com.brirebex.smarthome.base.model.MessageModel;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * message数据库管理
 */
public final class MessageDbManager {

    private BriteDatabase database;

    public MessageDbManager(Context context) {
        SqlBrite sqlBrite = SqlBrite.create(message -> Log.i("ATDbManager", "log: >>>>" + message));
        // Query work runs on the io scheduler. Each manager instance opens its own helper and
        // wrapper.
        database = sqlBrite.wrapDatabaseHelper(new MessageDbHelper(context), Schedulers.io());

        //打开查询日志
        database.setLoggingEnabled(true);
    }


    /**
     * Emits the rows whose user column equals the argument, and emits again on every change to the
     * message table. Results arrive on the main thread, and an empty list is emitted when nothing
     * matches.
     */
    public Observable<List<MessageModel>> queryByUser(String user) {
        // 响应式查询
        return database.createQuery("message",
                "SELECT * FROM message WHERE user = ?", user)
                .mapToList(MessageTable.MessageRow.CURSOR_MAPPER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public long insertMessage(MessageModel messageModel) {
        return database.insert("message",
                MessageTable.MessageRow.toContentValues(messageModel));
    }

    /**
     * @return The number of deleted rows.
     */
    public int deleteByOnlyNum(long onlynum) {
        // The number is bound as a string argument, so 42 is passed as "42".
        return database.delete("message", MessageTable.MessageRow.ColumnInfo.ONLYNUM
                + "=?", onlynum + "");
    }

    /**
     * @return The number of deleted rows.
     */
    public int deleteAll() {
        // A null where clause deletes every row, and live queryByUser subscribers receive an empty
        // list.
        return database.delete("message", null);
    }
}
