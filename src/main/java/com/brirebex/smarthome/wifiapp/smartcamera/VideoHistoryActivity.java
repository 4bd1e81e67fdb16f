/*
 * Shows a camera's saved photos and videos in two tabs, photos first. start picks a video folder
 * and a capture folder from the model's device type and puts them in the intent as a File array.
 * onCreate reads that array back, passes the absolute paths to PhotoHistoryFragment and
 * VideoHistoryFragment, and links the tabs to a ViewPager.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.history.PhotoHistoryFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.history.TabPagerAdapter;
import com.brirebex.smarthome.wifiapp.smartcamera.history.VideoHistoryFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc : 视频历史
 */
public class VideoHistoryActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index 0 holds the video folder and index 1 the capture folder, in the order start builds
     * them.
     */
    private Object[] dirs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarId(R.id.mToolbar);
        setContentView(R.layout.activity_video_history);

        setTitle("浏览历史");

        // The File[] extra is read as Serializable and cast to Object[]; each entry is cast back
        // to File below.
        dirs = (Object[]) getIntent().getSerializableExtra("dirs");

        tabLayout = ButterKnife.findById(this, R.id.tabLayout);
        viewPager = ButterKnife.findById(this, R.id.viewPager);

        TabLayout.Tab tab = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        tabLayout.addTab(tab2, 0, true);
        tabLayout.addTab(tab, 1, false);

        List<Fragment> fragmentList = new ArrayList<>();
        String captureDirPath = "";
        // With no array or fewer than two entries, both fragments get an empty path.
        if (null != dirs && dirs.length >= 2) {
            captureDirPath = ((File)dirs[1]).getAbsolutePath();
        }
        String videoDirPath = "";
        if (null != dirs && dirs.length >= 2) {
            videoDirPath = ((File)dirs[0]).getAbsolutePath();
        }
        // Fragment order, photo then video, must match the titles list below.
        fragmentList.add(PhotoHistoryFragment.newInstance(captureDirPath));
        fragmentList.add(VideoHistoryFragment.newInstance(videoDirPath));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList);

        ArrayList<String> titles = new ArrayList<>(Arrays.asList("照片", "视频"));
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only device types 1001, 1003 and 1002 map to folders; any other type returns without opening
     * the screen.
     */
    public static void start(Context context, CameraModel cameraModel){
        String snNumber = cameraModel.getDevUid();
        int deviceType = cameraModel.getDevType();
        File[] dirs = null;
        if(deviceType==1001){
            File videoDir = CameraStorage.getBrirebexVideoDir(snNumber);
            File picDir = CameraStorage.getBrirebexCaptureDir(snNumber);
            dirs = new File[]{videoDir,picDir};
        } else if(deviceType==1003){
            File videoDir = CameraStorage.getYsVideoDir(snNumber);
            File picDir = CameraStorage.getYsCaptureDir(snNumber);
            dirs = new File[]{videoDir,picDir};
        } else if(deviceType==1002){
            File videoDir = CameraStorage.getYooseeVideoDir(snNumber);
            File picDir = CameraStorage.getYooseeCaptureDir(snNumber);
            dirs = new File[]{videoDir,picDir};
        }

        if(null == dirs){
            return;
        }
        Intent intent = new Intent(context,VideoHistoryActivity.class);
        // CLEAR_TOP brings an existing instance forward, closing the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("dirs",dirs);
        context.startActivity(intent);
    }
}
