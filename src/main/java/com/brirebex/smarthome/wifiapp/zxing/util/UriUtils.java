/*
 * Looks up a file-system path for a content URI by querying the content resolver for the
 * MediaStore DATA column and returning the value from the first row.
 */
package com.brirebex.smarthome.wifiapp.zxing.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class UriUtils {

    public static String queryFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Returns null when the query gives no cursor or no rows. The finally block closes the
            // cursor even if getColumnIndexOrThrow throws because the column is absent.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
