package com.brirebex.smarthome.wifiapp.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IOTC cameras from the device list. The camera can't be reached here: the IOTC stand-in
 * reports "connect failed", so the jobs go as far as the code lets them without a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    static int serial = 10;

    String PHONE;
    String SNID;
    CloudServer cloud;
    Activity main;

    @Before
    public void setUp() throws Exception {
        cloud = AppRun.cloud();
        serial++;
        PHONE = "138000017" + serial;
        SNID = "CAM" + serial + "0001";
        cloud.addAccount(PHONE, "pass1701");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        AppRun.release();
    }

    void mainWithCamera() {
        cloud.addDevice(PHONE, "AA:BB:CC:00:17:" + serial, "ATARW4A1" + SNID, "客厅摄像头");
        AppRun.logIn(PHONE, "pass1701");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean shown = AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("客厅摄像头"), 10000);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()), shown);
    }

    /** Opens the camera's play screen by a tap on its row; waits for the connection's outcome. */
    VideoPlayActivity openCamera() {
        assertTrue(click(main.getWindow().getDecorView(), "客厅摄像头"));
        Activity next = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        View root = next.getWindow().getDecorView();
        assertTrue(AppRun.texts(root), AppRun.waitFor(() -> AppRun.texts(root).contains("不在线"), 5000));
        return (VideoPlayActivity) next;
    }

    static boolean click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.mToolbar)).getMenu();
        assertNotNull("menu item", menu.findItem(id));
        activity.onOptionsItemSelected(menu.findItem(id));
        AppRun.waitFor(() -> true, 0);
    }

    static String toastAfter(long millis) {
        AppRun.waitFor(() -> false, millis);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void liveViewShowsTheCameraOfflineAndHoldsTheControls() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();

        assertEquals("客厅摄像头", play.getTitle().toString());
        assertEquals(View.VISIBLE, play.findViewById(R.id.playBtn).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.videoPlayPb).getVisibility());

        // snapshot and recording wait for the connection: the code's own "loading" toast, no file
        play.findViewById(R.id.bottom_photo).performClick();
        assertEquals("正在加载，请稍后", toastAfter(400));
        ShadowToast.reset();
        play.findViewById(R.id.bottom_video).performClick();
        assertEquals("正在加载，请稍后", toastAfter(400));
        String[] shots = CameraStorage.getBrirebexCaptureDir(SNID).list();
        assertEquals(0, shots == null ? 0 : shots.length);
        String[] videos = CameraStorage.getBrirebexVideoDir(SNID).list();
        assertEquals(0, videos == null ? 0 : videos.length);
    }

    @Test
    public void settingsFromThePlayMenuAreRefusedWhileTheCameraIsUnreachable() {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        menu(play, R.id.action_camera_settings);

        assertEquals("摄像头未连接,请稍后", toastAfter(500));
        assertNull(AppRun.next());
    }

    @Test
    public void historyListsTheSavedSnapshotsAndDeletesOne() throws Exception {
        mainWithCamera();
        VideoPlayActivity play = openCamera();
        File dir = CameraStorage.getBrirebexCaptureDir(SNID);
        File one = new File(dir, "IMG_1.jpg");
        File two = new File(dir, "IMG_2.png");
        assertTrue(one.createNewFile() && two.createNewFile());
        assertTrue(new File(dir, "camera_preview.jpg").createNewFile());
        assertTrue(new File(dir, "note.txt").createNewFile());

        menu(play, R.id.action_camera_history);
        Activity history = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(history), history instanceof VideoHistoryActivity);

        RecyclerView photos = (RecyclerView) history.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2, 5000));
        AppRun.waitFor(() -> photos.getChildCount() == 2, 2000);

        // long press: the code asks first, then deletes the file and its row
        photos.getChildAt(0).performLongClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> photos.getAdapter().getItemCount() == 1, 2000);
        assertEquals(1, photos.getAdapter().getItemCount());
        assertFalse(one.exists() && two.exists());
        assertTrue(one.exists() || two.exists());

        // the video page of the same camera has nothing recorded
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        View root = history.getWindow().getDecorView();
        assertTrue(AppRun.texts(root), AppRun.waitFor(() -> AppRun.texts(root).contains("没有视频"), 5000));
    }

    @Test
    public void alarmPushOpensThePlayScreenOfItsCameraOnly() {
        mainWithCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent alarm = new Intent(RuntimeEnvironment.getApplication(), VideoPrePlayActivity.class).putExtra("devUid", SNID);
        Activity pre = Robolectric.buildActivity(VideoPrePlayActivity.class, alarm).setup().get();
        assertTrue(pre.isFinishing());
        Activity next = AppRun.next();
        assertTrue(String.valueOf(next), next instanceof VideoPlayActivity);
        assertEquals(SNID, ((VideoPlayActivity) next).cameraModel.getDevUid());

        // a camera that isn't in the list: nothing opens
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), VideoPrePlayActivity.class).putExtra("devUid", "CAM999");
        Activity pre2 = Robolectric.buildActivity(VideoPrePlayActivity.class, unknown).setup().get();
        assertTrue(pre2.isFinishing());
        assertNull(AppRun.next());
    }

    /** As the add-device screen opens it for a scanned IOTC camera code. */
    @Test
    public void bindingACameraAddedBeforeOrOfAnotherUserIsRefused() {
        mainWithCamera();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BindCameraAndConfigNetActivity.start(main, UUIDA.ATARW4A1, SNID);
        Activity mine = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(mine), mine instanceof BindCameraAndConfigNetActivity);
        assertTrue(AppRun.waitFor(mine::isFinishing, 5000));
        assertEquals("当前设备已经添加", ShadowToast.getTextOfLatestToast());

        cloud.addAccount("13900001799", "other1");
        cloud.addDevice("13900001799", "AA:BB:CC:00:17:99", "ATARW4A1CAM99" + serial, "别人的摄像头");
        BindCameraAndConfigNetActivity.start(main, UUIDA.ATARW4A1, "CAM99" + serial);
        Activity bind = AppRun.awaitNext(5000);
        assertTrue(String.valueOf(bind), bind instanceof BindCameraAndConfigNetActivity);

        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView msg = (TextView) d.findViewById(android.R.id.message);
        assertEquals("该设备已经与其他用户(13900001799)绑定!", msg.getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> true, 0);
        assertTrue(bind.isFinishing());
    }
}
