/*
 * Names the music table's columns and converts between MusicItem and rows. The cursor mapper feeds
 * queryByUuid, and the ContentValues builder feeds insertMusic. _id is neither written nor read,
 * which lets the DISTINCT subquery leave it out.
 */
package com.brirebex.smarthome.base.musicdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.brirebex.smarthome.base.model.MusicItem;

import rx.functions.Func1;

public final class MusicTable {

  public abstract static class MusicRow {

    /**
     * These names must match MusicDbHelper's CREATE TABLE, because the mapper looks each one up
     * with getColumnIndexOrThrow.
     */
    interface ColumnInfo {
      String UUID = "uuid";
      String TITLE_KEY = "title_key";
      String TITLE = "title";
      String SIZE = "size";
      String ID = "id";
      String DURATION = "duration";
    }

    /**
     * Reads by name, so the subquery's column order does not matter. The constructor takes
     * title_key, title, size, id, duration, uuid, an order that differs from the table's.
     */
    static Func1<Cursor, MusicItem> CURSOR_MAPPER = new Func1<Cursor, MusicItem>() {
      int index = 0;
      @Override
      public MusicItem call(Cursor c) {
        String uuid = c.getString(c.getColumnIndexOrThrow(ColumnInfo.UUID));
        String titleKey = c.getString(c.getColumnIndexOrThrow(ColumnInfo.TITLE_KEY));
        String title = c.getString(c.getColumnIndexOrThrow(ColumnInfo.TITLE));
        int size = c.getInt(c.getColumnIndexOrThrow(ColumnInfo.SIZE));
        int id = c.getInt(c.getColumnIndexOrThrow(ColumnInfo.ID));
        long duration = c.getLong(c.getColumnIndexOrThrow(ColumnInfo.DURATION));
        return new MusicItem(titleKey, title, size, id, duration, uuid);
      }
    };

    /**
     * Writes the six non-key columns. uuid, title_key, title and id are NOT NULL in the schema, so
     * a null in any of them makes the insert fail.
     */
    public static ContentValues toContentValues(MusicItem music) {
      ContentValues values = new ContentValues();
      values.put(ColumnInfo.UUID, music.uuid);
      values.put(ColumnInfo.TITLE_KEY, music.title_key);
      values.put(ColumnInfo.TITLE, music.title);
      values.put(ColumnInfo.SIZE, music.size);
      values.put(ColumnInfo.ID, music.id);
      values.put(ColumnInfo.DURATION, music.duration);
      return values;
    }
  }
}
