/*
 * Helpers for the self-update flow. startDownload queues DownloadService unless the URL is already
 * being fetched. getApkFile and createTempApkFile derive file names from the version code inside
 * the app's external Downloads folder, and installApk opens the system installer for a finished
 * file. DownloadService calls them in this order: create the temporary file, download into it,
 * rename it to getApkFile's name, then install.
 */
package com.brirebex.smarthome.base.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;

import java.io.File;
import java.io.IOException;

public final class UpdateUtils {

    /**
     * Nothing is started if info is null or has no resourceurl. The service is started with the
     * application context.
     */
    public static void startDownload(Context context, CheckAppVersionResponse info) {
        if (info == null || TextUtils.isEmpty(info.resourceurl)) {
            return;
        }
        // Skipping a URL already in progress stops repeated version checks from queueing the same
        // download behind the one that is running.
        if (info.resourceurl.equals(DownloadService.downloadUrl)) {
            Log.e("DownloadService", "Constants response.resourceurl.equals(DownloadService.sDownloadUrl)");
            return;
        }


        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", info.resourceurl);
        intent.putExtra("versionCode", info.versioncode);
        context.startService(intent);
    }

    private static String versionFileBaseName(String apkVersionCode) {
        // For example, "31" gives smarthome_wifi_versioncode_31.
        return "smarthome_wifi_versioncode_" + apkVersionCode;
    }

    /**
     * 更新apk文件名
     */
    public static File getApkFile(Context context, String apkVersionCode) {
        // If getExternalFilesDir returns null, the File constructor treats the parent as absent,
        // and the result is a relative path holding only the file name.
        return new File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                versionFileBaseName(apkVersionCode) + ".apk");
    }

    /**
     * 更新apk临时文件
     */
    public static File createTempApkFile(Context context, String apkVersionCode) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // createTempFile inserts a unique string between the prefix and ".apk". If dir is
            // null, Java uses the default temporary directory instead.
            File result = File.createTempFile(versionFileBaseName(apkVersionCode) + "_tmp", ".apk",
                    dir);
            return result;
        } catch (IOException e) {
            Log.e("createTempFile", "", e);
            // A null result tells DownloadService to abandon the download.
            return null;
        }
    }

    public static void installApk(Context context, File apkFile) {
        try { // 赋予权限
            String[] command = {"chmod", "644", apkFile.toString()};
            new ProcessBuilder(command).start();
        } catch (IOException e) {
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.zhlc.smarthome.provider", apkFile);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // NEW_TASK is required because the context here can be a service, as it is when
        // DownloadService calls this method.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
