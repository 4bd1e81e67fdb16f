/*
 * Downloads an update APK from the "url" extra into a temporary file in the app's external
 * Downloads folder, showing percentage progress in a notification. When the download finishes, it
 * renames the file to a name built from the "versionCode" extra and hands it to
 * UpdateUtils.installApk. The static downloadUrl is shared with UpdateUtils.startDownload and
 * holds the URL being fetched, so a second request for the same URL is dropped. It is cleared when
 * each download ends and when the service is destroyed. IntentService runs onHandleIntent on a
 * single worker thread, one queued intent at a time. On any failure, the notification shows an
 * error that opens the market page when tapped, and the partial file is deleted.
 */
package com.brirebex.smarthome.base.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.base.util2.NotificationHelper;
import com.zhlc.smarthome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each start intent must carry a non-empty "url" extra; "versionCode" is optional and only shapes
 * the file names.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        // The name passed to IntentService becomes the name of its worker thread.
        super("DownloadService");
    }

    /**
     * These are reassigned at the start of every download and used only within that one
     * onHandleIntent call.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Non-null only while a download is running: it is set just before the connection opens and
     * reset in finally and in onDestroy. Both onHandleIntent and UpdateUtils.startDownload compare
     * an incoming URL against it.
     */
    public static String downloadUrl;

    @Override
    public void onDestroy() {
        // Resetting it here means a later request for the same URL is not mistaken for one still
        // in progress.
        downloadUrl = null;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String apkDownloadUrl = intent.getStringExtra("url");
        Log.e("DownloadService", "apkDownloadUrl:" + apkDownloadUrl);
        // A missing or empty URL ends handling quietly, without posting a notification.
        if (TextUtils.isEmpty(apkDownloadUrl)) {
            return;
        }
        if (apkDownloadUrl.equals(downloadUrl)) {
            Log.e("DownloadService", "DownloadService apkDownloadUrl.equals(DownloadService.sDownloadUrl)");
            return;
        }

        // This may be null; string concatenation then puts "null" into both file names, for
        // example smarthome_wifi_versioncode_null.apk.
        final String apkVersionCode = intent.getStringExtra("versionCode");

        // This is only the target name at this point, for example versionCode "25" gives
        // smarthome_wifi_versioncode_25.apk; the file itself is created later by renaming.
        final File apkDownloadFile = UpdateUtils.getApkFile(this, apkVersionCode);
        Log.e("DownloadService", "apkVersionCode:" + apkVersionCode +", apkDownloadFile:" + apkDownloadFile.getAbsolutePath());

        // A null result means the temporary file could not be created, so the request ends before
        // any notification or network access.
        final File apkDownloadTmpFile = UpdateUtils.createTempApkFile(this, apkVersionCode);
        if (apkDownloadTmpFile == null) {
            return;
        }
        Log.e("DownloadService", "apkDownloadTmpFile:" + apkDownloadTmpFile.getAbsolutePath());


        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // A fresh builder is made for each download, with the app's own label as the title and its
        // launcher icon as the small icon.
        notificationBuilder = new NotificationCompat.Builder(this);
        final String appName = getString(getApplicationInfo().labelRes);
        final int appIconRes = getApplicationInfo().icon;
        notificationBuilder
                .setContentTitle((CharSequence) appName)
                .setSmallIcon(appIconRes);

        InputStream is = null;
        FileOutputStream out = null;
        try {
            // This is recorded before connecting, so startDownload rejects the same URL for the
            // whole transfer, including the connect phase.
            downloadUrl = apkDownloadUrl;

            URL url = new URL(apkDownloadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            // Both limits are 10 seconds; a connect or a single read that stalls longer throws
            // into the catch block below.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // Asking for identity encoding keeps Content-Length equal to the bytes actually read
            // from the stream, which the percentage below relies on.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            // This is -1 when the server sends no length; progress then stays at 0 until the
            // success update sets it to 100.
            long bytetotal = urlConnection.getContentLength();
            long bytesum = 0;
            int byteread = 0;

            is = urlConnection.getInputStream();
            out = new FileOutputStream(apkDownloadTmpFile);

            // The buffer holds 10 KiB, and each read writes exactly byteread bytes of it.
            byte[] buffer = new byte[1024 * 10];
            int progress = 0;
            int tmpProgress = 0;
            while ((byteread = is.read(buffer)) != -1) {
                bytesum += byteread;
                out.write(buffer, 0, byteread);

                // The value is multiplied before dividing, in long, so large files neither
                // overflow nor round to 0. For example, 5,120,000 of 10,240,000 bytes gives
                // 512,000,000 / 10,240,000 = 50.
                tmpProgress = bytetotal > 0 ? (int) (bytesum * 100L / bytetotal) : 0;
                // 如果进度与之前进度相等，则不更新
                if (tmpProgress != progress) {
                    // Because of the equality check, the notification is rebuilt only when the
                    // whole-number percentage changes, not on every 10 KiB read.
                    progress = tmpProgress;
                    notificationBuilder
                            .setContentText(getString(R.string.android_auto_update_download_progress, progress))
                            .setProgress(100, progress, false);
                    // During the download, the content intent wraps an Intent with no action or
                    // component.
                    PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
                    notificationBuilder.setContentIntent(pendingintent);

                    NotificationHelper.setupChannel(notificationBuilder, notificationManager);
                    // The fixed id 0 makes every progress, success and error update replace the
                    // same notification.
                    notificationManager.notify(0, notificationBuilder.build());
                }
            }

            // success.
            String appPackageName = "com.zhlc.smarthome";
            // Once the download succeeds, tapping the notification opens the app's market details
            // page.
            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            notificationBuilder
                    .setContentText(getString(R.string.android_auto_update_download_success))
                    .setProgress(100, 100, false);
            // FLAG_CANCEL_CURRENT drops the earlier PendingIntent that used request code 0, so the
            // market intent replaces the progress one.
            PendingIntent pendingintent = PendingIntent.getActivity(this, 0, marketIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pendingintent);
            NotificationHelper.setupChannel(notificationBuilder, notificationManager);
            notificationManager.notify(0, notificationBuilder.build());

            // If the rename fails, the install falls back to the temporary file under its random
            // name.
            if (apkDownloadTmpFile.renameTo(apkDownloadFile)) {
                Log.e("DownloadService", "apkInstall 1:" + apkDownloadFile.getAbsolutePath());
                UpdateUtils.installApk(this, apkDownloadFile);
            } else {
                Log.e("DownloadService", "apkInstall 2:" + apkDownloadTmpFile.getAbsolutePath());
                UpdateUtils.installApk(this, apkDownloadTmpFile);
            }

        } catch (Exception e) {
            // This catches any Exception in the try block, including a bad URL, a timeout, an I/O
            // error or an error thrown from installApk. After the success notification, such an
            // error would overwrite it with the error text.
            Log.e("DownloadService", "download apk file error");
            // error.
            String appPackageName = "com.zhlc.smarthome";
            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // setProgress is not called here, so the bar keeps the last percentage reached.
            notificationBuilder.setContentText(getString(R.string.android_auto_update_download_error));
            PendingIntent pendingintent = PendingIntent.getActivity(this.getApplicationContext(), 0, marketIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pendingintent);
            NotificationHelper.setupChannel(notificationBuilder, notificationManager);
            notificationManager.notify(0, notificationBuilder.build());

            // Deleting the partial file means the next attempt starts over with a new temporary
            // file.
            if (apkDownloadTmpFile != null && apkDownloadTmpFile.exists()) {
                apkDownloadTmpFile.delete();
            }

        } finally {
            // The URL is reset on every exit path, so the same URL can be requested again after a
            // success or a failure.
            downloadUrl = null;
            // Close errors are ignored; the output file is closed before the network stream.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
