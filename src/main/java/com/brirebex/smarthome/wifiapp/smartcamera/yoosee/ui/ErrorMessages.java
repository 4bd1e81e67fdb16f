/*
 * Turns a numeric connection status code into a user-facing message string and keeps each result
 * in a static SparseArray keyed by code. getMessage fills the cache lazily, so each code's
 * resource text is read once. clearCache empties and drops the array, and the next getMessage call
 * rebuilds it from scratch.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.util.SparseArray;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.wifiapp.R;

/**
 * <p>
 * 状态码提示信息
 * </p>
 *
 */
public final class ErrorMessages {

    /**
     * Holds one entry per code already looked up; it is null only between clearCache and the next
     * getMessage call.
     */
    private static SparseArray<String> messageCache = new SparseArray<>();

    /**
     * Cached strings stay fixed once read, so calling this is the way to make later lookups read
     * the string resources again.
     */
    public static void clearCache() {
        if (messageCache != null && messageCache.size() > 0) {
            messageCache.clear();
        }
        messageCache = null;
    }

    public static String getMessage(int code) {
        if (messageCache == null)
            messageCache = new SparseArray<>();

        // indexOfKey is used rather than a null check on get, so any cached entry is returned
        // whatever its value.
        if (messageCache.indexOfKey(code) >= 0)
            return messageCache.get(code);

        String message;
        switch (code) {
            case 0:
                message = BaseContext.getStringRes(R.string.pw_incrrect);
                break;
            case 1:
                message = BaseContext.getStringRes(R.string.busy);
                break;
            case 2:
                message = BaseContext.getStringRes(R.string.none);
                break;
            case 3:
                message = BaseContext.getStringRes(R.string.id_disabled);
                break;
            case 4:
                message = BaseContext.getStringRes(R.string.id_overdate);
                break;
            case 5:
                message = BaseContext.getStringRes(R.string.id_inactived);
                break;
            case 6:
                message = BaseContext.getStringRes(R.string.offline);
                break;
            case 7:
                message = BaseContext.getStringRes(R.string.powerdown);
                break;
            case 8:
                message = BaseContext.getStringRes(R.string.nohelper);
                break;
            case 9:
                message = BaseContext.getStringRes(R.string.hungup);
                break;
            case 10:
                message = BaseContext.getStringRes(R.string.timeout);
                break;
            case 11:
                message = BaseContext.getStringRes(R.string.no_body);
                break;
            case 12:
                // Reads through getResources rather than getStringRes like the other cases.
                message = BaseContext.getResources().getString(R.string.internal_error);
                break;
            case 13:
                message = BaseContext.getStringRes(R.string.conn_fail);
                break;
            case 14:
                message = BaseContext.getStringRes(R.string.not_support);
                break;
            case 15:
                // RTSP_NO_FRAME
                message = BaseContext.getStringRes(R.string.rtsp_not_frame);
                break;
            // Any code outside 0 to 15 gets the connection-failure text with the code appended;
            // for example, code 42 gives that text followed by "(42)". It is cached like the
            // others.
            default:
                message = BaseContext.getStringRes(R.string.conn_fail) + "(" + code + ")";
        }

        messageCache.put(code, message);
        return message;
    }
}
