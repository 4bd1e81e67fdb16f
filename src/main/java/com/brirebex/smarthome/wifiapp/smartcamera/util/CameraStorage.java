/*
 * Works out where camera media is stored on the device and names new media files. Video
 * directories sit under the app-specific Movies directory and capture directories under Pictures.
 * Each is built by buildPath from fixed folder segments plus a caller-given folder and created on
 * demand. A getter returns null when external storage is not mounted or the directory cannot be
 * made. Snapshot files are named by an MD5 of the device UID plus a fixed suffix in the external
 * cache directory. The two name builders stamp the current local time into video and image names.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.io.File;
import java.util.Calendar;

public final class CameraStorage {

    /**
     * Joins the segments onto base one at a time, so base .../Movies with segments A and B gives
     * .../Movies/A/B. A null base makes the first segment a relative path, which happens when
     * getExternalFilesDir returns null. A null segment throws NullPointerException from the File
     * constructor, so folder names must be non-null.
     */
    private static File buildPath(File base, String... segments) {
        File cur = base;
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }


    /**
     * Only MEDIA_MOUNTED counts, so storage that is mounted read-only is treated as unavailable.
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null when storage is not mounted or when mkdirs fails for a missing directory.
     * mkdirs also creates any missing parents, so the whole chain appears in one call, and an
     * existing directory is returned untouched. The five getters below follow the same flow.
     */
    public static File getBrirebexVideoDir(String foleder) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        File path = buildPath(AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Brirebex","Video",foleder);
        if (!path.exists()) {
            // mkdirs returns false for a directory that already exists, so checking exists first
            // lets one created in the meantime still count as success.
            if (path.exists() || path.mkdirs()) {
            } else {
                return null;
            }
        }
        return path;
    }

    public static File getYooseeVideoDir(String foleder) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        // The caller's folder sits directly under a separate top-level folder in Movies, one level
        // shallower than the first video getter.
        File path = buildPath(AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "YOOSEE",foleder);
        if (!path.exists()) {
            if (path.exists() || path.mkdirs()) {
            } else {
                return null;
            }
        }
        return path;
    }

    public static File getYsVideoDir(String folder) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        // The caller's folder is nested one level deeper than in the first video getter, beneath a
        // YS segment inside the same Video folder.
        File path = buildPath(AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Brirebex","Video","YS", folder);
        if (!path.exists()) {
            if (path.exists() || path.mkdirs()) {
            } else {
                return null;
            }
        }
        return path;
    }

    public static File getBrirebexCaptureDir(String foleder) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        // This mirrors the first video getter under Pictures, with Capture in place of Video.
        File path = buildPath(AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Brirebex","Capture",foleder);
        if (!path.exists()) {
            if (path.exists() || path.mkdirs()) {
            } else {
                return null;
            }
        }
        return path;
    }

    public static File getYooseeCaptureDir(String foleder) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        File path = buildPath(AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "YOOSEE",foleder);
        if (!path.exists()) {
            if (path.exists() || path.mkdirs()) {
            } else {
                return null;
            }
        }
        return path;
    }

    public static File getYsCaptureDir(String folder) {
        if (!isExternalStorageMounted()) {
            return null;
        }
        File path = buildPath(AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Brirebex","Capture","YS", folder);
        if (!path.exists()) {
            if (path.exists() || path.mkdirs()) {
            } else {
                return null;
            }
        }
        return path;
    }


    /**
     * Only computes the path; nothing is created and the file may not exist yet. The same UID
     * always maps to the same cache file name. The result is null for a null model, unmounted
     * storage or an empty hash.
     */
    public static File getSnapshotFile(CameraModel model) {
        if (model != null) {
            Context context = AppApplication.getInstance();
            String imagePath = Md5Utils.md5(model.getDevUid() + "snapShot");
            if (FileUtils.isSdCardMounted() && !TextUtils.isEmpty(imagePath)) {
                File cacheFolder = context.getExternalCacheDir();
                // If getExternalCacheDir returns null, this File constructor treats the hash as a
                // relative path.
                File snapshot = new File(cacheFolder, imagePath);

                return snapshot;
            }
        }
        return null;
    }

    /**
     * Builds VIDEO_yyyyMMdd_HHmmss.mp4 from the default-zone calendar, padding each field below 10
     * with a zero, so month 3 becomes 03 and second 7 becomes 07. Two recordings started in the
     * same second get the same name.
     */
    public static String createVideoFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        StringBuilder builder = new StringBuilder();
        builder.append("VIDEO_");
        builder.append(year);
        if (month < 10) {
            builder.append('0');
        }
        builder.append(month);
        if (day < 10) {
            builder.append('0');
        }
        builder.append(day);
        builder.append('_');
        if (hour < 10) {
            builder.append('0');
        }
        builder.append(hour);
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        if (second < 10) {
            builder.append('0');
        }
        builder.append(second);
        builder.append(".mp4");
        return builder.toString();
    }

    /**
     * Uses the same timestamp as the video name but with the prefix IMG and no underscore after
     * it. The format is appended as given, so it must carry its own dot, such as .jpg.
     */
    public static String createImageFileName(String format) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        StringBuilder builder = new StringBuilder();
        builder.append("IMG");
        builder.append(year);
        if (month < 10) {
            builder.append('0');
        }
        builder.append(month);
        if (day < 10) {
            builder.append('0');
        }
        builder.append(day);
        builder.append('_');
        if (hour < 10) {
            builder.append('0');
        }
        builder.append(hour);
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        if (second < 10) {
            builder.append('0');
        }
        builder.append(second);
        builder.append(format);
        return builder.toString();
    }

}
