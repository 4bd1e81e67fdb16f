/*
 * Static helpers for reaching the two SQLBrite databases and reading Cursor columns. The column
 * getters look names up with getColumnIndexOrThrow, so a missing column throws
 * IllegalArgumentException.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 数据库工具类
 */
public final class Db {

  public static final int DB_FIRSTLOAD_DELAY = 100;/**首次加载延迟*/

  public static final int BOOLEAN_TRUE = 1;

  public static final int BOOLEAN_FALSE = 0;

  public static BriteDatabase getIrDb(){
    return IrDbFactory.getIrDbModule().getIrDb();
  }

  public static BriteDatabase getIrCtlDb(){
    return IrDbFactory.getIrDbModule().getgIrCtlDb();
  }

  public static String getString(Cursor cursor, String columnName) {
    return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
  }

  public static boolean getBoolean(Cursor cursor, String columnName) {
    // Only a stored 1 reads as true; 0 and any other number read as false.
    return getInt(cursor, columnName) == BOOLEAN_TRUE;
  }

  public static long getLong(Cursor cursor, String columnName) {
    return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
  }

  public static int getInt(Cursor cursor, String columnName) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
  }

  /**
   * Returns null rather than an empty list for null or empty input; "a,b" gives [a, b], and split
   * drops trailing empty pieces, so "a,b," also gives two entries.
   */
  public static List<String> convertArrays2List(String value){
    List<String> dest = null;
    if (!TextUtils.isEmpty(value)) {
      dest = new ArrayList<>();
      String[] data = value.split("[,]");
      if (data.length > 0) {
        Collections.addAll(dest, data);
      }
    }
    return dest;
  }

  private Db() {
    throw new AssertionError("No instances.");
  }

  public static String getTableName(Class clazz) {
    // Locale.ROOT keeps the lowercasing independent of the device language.
    return clazz.getSimpleName().toLowerCase(Locale.ROOT);
  }

}
