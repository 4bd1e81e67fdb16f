/*
 * Tests the update flow from the main screen's version check onward. The main screen asks the test
 * cloud for the newest release, shows an update dialog and asks again on mobile data. It then
 * hands the download to DownloadService, which writes the package, posts a progress notification
 * and asks for install. Releases persist in the shared cloud, so each test publishes its own with
 * a version code taken from the clock. The service's onHandleIntent is called through reflection,
 * so the download runs synchronously on the test thread.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.brirebex.smarthome.base.update.DownloadService;
import com.brirebex.smarthome.base.update.UpdateUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.user.AccountTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotification;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the main screen's version check, the dialog, the download with progress. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private CloudServer cloud;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Clears the dialogs recorded by earlier tests, so the title search finds only this test's
        // dialogs.
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        AccountTest.logOut(app);
        AppRun.release();
    }

    /**
     * Creates and logs in the account, starts the main screen and waits up to five seconds for the
     * "程序有更新" dialog, returning null when none appears, which the no-update test relies on; the
     * one-element array lets the lambda store the match, since lambdas capture only effectively
     * final locals.
     */
    private AlertDialog mainScreenDialog(String phone) {
        cloud.addAccount(phone, "pass123");
        AppRun.logIn(phone, "pass123");
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog[] found = new AlertDialog[1];
        AppRun.waitFor(() -> (found[0] = dialog("程序有更新")) != null, 5000);
        return found[0];
    }

    private static AlertDialog dialog(String title) {
        // ProgressDialog extends AlertDialog, so it is skipped to keep a progress dialog from
        // matching by title.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Releases stay in the shared cloud: each test publishes one newer than all before it. */
    private static int newerVersion() {
        // Counts 100-millisecond steps past the fixed offset: at currentTimeMillis
        // 1_700_000_123_456 it gives 1234, and it grows by one every 100 ms.
        return (int) ((System.currentTimeMillis() - 1_700_000_000_000L) / 100);
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
        int code = newerVersion();
        cloud.addAppRelease("1", "59", code, "1.7", "修复问题");
        AlertDialog dialog = mainScreenDialog("13900000301");
        assertNotNull(dialog);
        assertTrue(message(dialog).contains("更新版本：1.7"));
        assertTrue(message(dialog).contains("更新内容：修复问题"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // on the phone's mobile network the app asks once more
        AlertDialog[] asked = new AlertDialog[1];
        // The "正在使用数据流量" dialog is the extra mobile-data confirmation.
        assertTrue(AppRun.waitFor(() -> (asked[0] = dialog("正在使用数据流量")) != null, 5000));
        AlertDialog mobile = asked[0];
        assertEquals("使用无线网络下载将会消耗你的数据流量", message(mobile));
        mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> true, 0);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // The version code reaches the service as a string extra, and the same string locates the
        // package file below.
        assertEquals(String.valueOf(code), start.getStringExtra("versionCode"));

        DownloadService service = Robolectric.buildIntentService(DownloadService.class, start).create().get();
        // onHandleIntent is protected, so it is opened by reflection and run directly instead of
        // on the service's worker thread.
        Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, start);

        File apk = UpdateUtils.getApkFile(app, String.valueOf(code));
        assertTrue(apk.exists());
        // The whole package, 64 × 1024 = 65,536 bytes, is expected on disk.
        assertEquals(64 * 1024, apk.length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification uses id 0, and its final state shows "下载完成" with progress at
        // 100.
        Notification done = shadowOf(nm).getNotification(0);
        assertEquals("下载完成", String.valueOf(shadowOf(done).getContentText()));
        assertEquals(100, shadowOf(done).getProgress());
        // the installer is asked for the downloaded package
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadedPackageIsOfferedForInstallAndOlderVersionIsNot() throws Exception {
        int code = newerVersion();
        cloud.addAppRelease("1", "59", code, "1.8", "新功能");
        // An empty file at this code's package path makes the main screen treat the update as
        // already downloaded and offer install instead of download.
        File apk = UpdateUtils.getApkFile(app, String.valueOf(code));
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        AlertDialog dialog = mainScreenDialog("13900000302");
        assertTrue(message(dialog).contains("已在不消耗手机流量情况下下载更新包"));
        assertEquals("立即安装", String.valueOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
    }

    @Test
    public void noDialogWhenTheServerHasNoNewerVersion() {
        // the installed version is the newest there is; the newer one is for another system
        cloud.addAppRelease("1", "59", newerVersion(), "1.9", "修复问题");
        // The installed version is set one above a fresh clock code, so it is above the system "1"
        // release just published; the later, higher release belongs to system "2" and must be
        // ignored.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = newerVersion() + 1;
        cloud.addAppRelease("2", "59", newerVersion() + 10, "2.0", "别的系统");
        assertNull(mainScreenDialog("13900000303"));
    }

    @Test
    public void downloadFailureIsReportedAndLeavesNoFile() throws Exception {
        Intent start = new Intent(app, DownloadService.class);
        // This test publishes no release with code 404, and the notification below shows the
        // download failing.
        start.putExtra("url", cloud.url() + "/app/download?versioncode=404");
        start.putExtra("versionCode", "404");
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, start).create().get();
        Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, start);

        assertFalse(UpdateUtils.getApkFile(app, "404").exists());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("下载失败", String.valueOf(shadowOf(shadowOf(nm).getNotification(0)).getContentText()));
        // No partial file with "_404" in its name may remain; listFiles returns null when the
        // directory is absent, and that counts as none.
        File[] left = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.contains("_404"));
        assertEquals(0, left == null ? 0 : left.length);
    }
}
