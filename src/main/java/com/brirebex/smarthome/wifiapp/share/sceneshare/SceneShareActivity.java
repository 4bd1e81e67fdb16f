package com.brirebex.smarthome.wifiapp.share.sceneshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.SceneShareAddRequest;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.event.DeviceShareRefreshEvent;
import com.brirebex.smarthome.base.event.SelectNewSceneEvent;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景分享：我分享的场景和别人分享给我的场景；菜单选择自己的场景，填手机号后分享
 */
public class SceneShareActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SceneShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.scene_share);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(MySharedSceneFragment.newInstance());
        fragments.add(BeSharedSceneFragment.newInstance());
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.share_send));
        titles.add(getString(R.string.share_receive));

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setupWithViewPager(viewPager, true);

        // 接收 SelectSceneActivity 选中的场景
        RxBusHelper.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_sharescene, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_scene) {
            SelectSceneActivity.start(this, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 选好场景后填写被分享人的手机号 */
    @Subscribe(tags = {@Tag("shareScene")})
    public void onEvent(SelectNewSceneEvent event) {
        if (event == null || CollectionUtils.isEmpty(event.selectSceneIds)) {
            return;
        }
        List<String> sceneIds = new ArrayList<>();
        for (NewScene scene : event.selectSceneIds) {
            sceneIds.add(scene.id);
        }
        EditText phoneET = new EditText(this);
        phoneET.setId(R.id.phoneET);
        phoneET.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneET.setHint(R.string.add_share_phone_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.scene_share)
                .setView(phoneET)
                .setPositiveButton(R.string.ok, (dialog, which) -> shareScenes(phoneET.getText().toString().trim(), sceneIds))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void shareScenes(String phone, List<String> sceneIds) {
        if (!Validators.isPhone(phone)) {
            showShortToast(getString(R.string.invalid_phone));
            return;
        }
        SceneShareAddRequest request = new SceneShareAddRequest();
        request.phone = phone;
        request.sceneIds = sceneIds;
        appComponent().getRxGsonCachedApiService().sceneShareAdd(request, appApplication().getToken())
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onShareResponse, Throwable::printStackTrace);
    }

    private void onShareResponse(BaseResponse response) {
        if (response.isSuccess()) {
            showShortToast(getString(R.string.add_share_success));
            RxBus.get().post(new DeviceShareRefreshEvent());
        } else {
            showShortToast(response.msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusHelper.unregister(this);
    }
}
