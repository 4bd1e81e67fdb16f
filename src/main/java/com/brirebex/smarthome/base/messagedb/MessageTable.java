/*
 * Holds the message table's column names and both conversions between MessageModel and rows: a
 * cursor mapper used by queries and a ContentValues builder used by inserts. Both name the same
 * six columns, so a column added to the schema needs an entry in each.
 */
package com.brirebex.smarthome.base.messagedb;

import android.content.ContentValues;
import android.database.Cursor;

import com.brirebex.smarthome.base.model.MessageModel;

import rx.functions.Func1;

public final class MessageTable {

  public abstract static class MessageRow {

    /**
     * These names must match the CREATE TABLE statement in MessageDbHelper, because
     * getColumnIndexOrThrow throws IllegalArgumentException for a name the cursor lacks.
     */
    interface ColumnInfo {
      String ONLYNUM = "onlynum";
      String DEVICETYPE = "deviceType";
      String CONTENT = "content";
      String TIME = "time";
      String JSON = "json";
      String USER = "user";
    }

    /**
     * Looks up each column by name, so the column order in the SELECT does not matter.
     */
    static Func1<Cursor, MessageModel> CURSOR_MAPPER = new Func1<Cursor, MessageModel>() {
      @Override
      public MessageModel call(Cursor c) {
        long onlynum = c.getLong(c.getColumnIndexOrThrow(ColumnInfo.ONLYNUM));
        int deviceType = c.getInt(c.getColumnIndexOrThrow(ColumnInfo.DEVICETYPE));
        long time = c.getLong(c.getColumnIndexOrThrow(ColumnInfo.TIME));
        String content = c.getString(c.getColumnIndexOrThrow(ColumnInfo.CONTENT));
        String json = c.getString(c.getColumnIndexOrThrow(ColumnInfo.JSON));
        String user = c.getString(c.getColumnIndexOrThrow(ColumnInfo.USER));
        return new MessageModel(onlynum, deviceType, content, time, json,user);
      }
    };

    /**
     * The autoincrement _id is left out so SQLite assigns it on insert.
     */
    public static ContentValues toContentValues(MessageModel messageModel) {
      ContentValues values = new ContentValues();
      values.put(ColumnInfo.ONLYNUM, messageModel.onlynum);
      values.put(ColumnInfo.DEVICETYPE, messageModel.deviceType);
      values.put(ColumnInfo.CONTENT, messageModel.content);
      values.put(ColumnInfo.TIME, messageModel.time);
      values.put(ColumnInfo.JSON, messageModel.json);
      values.put(ColumnInfo.USER, messageModel.user);
      return values;
    }
  }

}
