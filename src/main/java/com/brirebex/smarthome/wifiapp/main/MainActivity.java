/*
 * Runs the app's main screen: a five-page ViewPager under a bottom tab bar, plus the voice
 * assistant, update check and push registration started alongside it. onCreate styles the window,
 * binds the views and gives each tab icon and label a selected and a normal look. It installs an
 * empty pager adapter whose fragments are filled in 25 ms later. Page changes end in selectTab,
 * which highlights one tab and resets the rest. speechFragment is shared by the voice assistant
 * callbacks and selectTab and stays null until the delayed fragment setup runs; onDestroy releases
 * what onCreate started.
 */
package com.brirebex.smarthome.wifiapp.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.event.MainActDeviceAccessUnVaildEvent;
import com.brirebex.smarthome.base.event.SplashFinishEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.wifiapp.main.mycenter.WebViewActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceEditFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceSortFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.MySpeechFragment;
import com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceView;
import com.brirebex.smarthome.wifiapp.main.mydevice.VoiceAssistant;
import com.brirebex.smarthome.wifiapp.main.myscene.MySceneFragment;
import com.brirebex.smarthome.wifiapp.push.getui.RSDIntentService;
import com.brirebex.smarthome.wifiapp.push.getui.UserPushService;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.user.update.DaggerUpdateComponent;
import com.brirebex.smarthome.wifiapp.user.update.UpdateContract;
import com.brirebex.smarthome.wifiapp.user.update.UpdateDialogHelper;
import com.brirebex.smarthome.wifiapp.user.update.UpdatePresenter;
import com.brirebex.smarthome.wifiapp.user.update.UpdatePresenterModule;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

/**
 * Serves at once as the voice assistant's device view, the host that the scene fragment reports to
 * for back handling, and the view that receives update presenter results.
 */
public class MainActivity extends CheckedBaseFragment implements MyDeviceView, MySceneFragment.BackHandlerInterface, UpdateContract.UpdateView{

    @BindView(R.id.myspeechIV)
    ImageView myspeechIV;
    @BindView(R.id.myspeechLinear)
    LinearLayout myspeechLinear;
    @BindView(R.id.mysystemIV)
    ImageView mysystemIV;
    @BindView(R.id.mysystemTV)
    TextView mysystemTV;
    @BindView(R.id.mysystemLinear)
    LinearLayout mysystemLinear;
    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.mydeviceLinear)
    LinearLayout mMydeviceLinear;
    @BindView(R.id.mysceneLinear)
    LinearLayout mMysceneLinear;
    @BindView(R.id.mycenterLinear)
    LinearLayout mMycenterLinear;
    @BindView(R.id.mydeviceIV)
    ImageView mMydeviceIV;
    @BindView(R.id.mydeviceTV)
    TextView mMydeviceTV;
    @BindView(R.id.mysceneIV)
    ImageView mMysceneIV;
    @BindView(R.id.mysceneTV)
    TextView mMysceneTV;
    @BindView(R.id.mycenterIV)
    ImageView mMycenterIV;
    @BindView(R.id.mycenterTV)
    TextView mMycenterTV;
    @BindView(R.id.bottom_LL)
    LinearLayout mBottomLL;

    /**
     * Set when the delayed fragment setup finds the MySpeechFragment page; it is null before that,
     * so every use checks for null.
     */
    MySpeechFragment speechFragment;

    private String tag = MainActivity.class.getSimpleName();
    private boolean showDeviceList;
    /**
     * Set at the end of onCreate so that only the first onResume after it checks the login state.
     */
    private boolean loginCheckPending;
    /**
     * True until the first onResume schedules the version check, which keeps it to one check per
     * activity instance.
     */
    private boolean initialDelayPending = true;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;

    UpdatePresenter presenter;

    /**
     * Maps page index 0 to 4 to that tab's icon, so selectTab can shrink the icons of the tabs not
     * chosen.
     */
    private SparseArray<View> iconViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate: ");


        //去除标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //沉浸状态栏
        if (DeviceCompat.supportsTransparentStatusBar()) {
            final Window win = getWindow();
            // Clears the translucent bar flags, lays content out under the status bar with a
            // stable layout, then has the window draw the bar backgrounds itself in transparent,
            // so content shows through the status bar.
            win.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
        }

        // The window feature and flags are set before this call and before setContentView, because
        // requestFeature fails once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Fills the view fields and the click handler; every view field is null until this runs.
        ButterKnife.bind(this);

        showDeviceList = getIntent().getBooleanExtra("isShowDeviceList", false);

        // Each icon gets a state selector built from two drawables, the first passed as
        // selectedRes and the second as normalRes.
        setTabIcon(mMydeviceIV, R.drawable.main_mydevice_p,
                R.drawable.main_mydevice_n);
        setTabIcon(mMysceneIV,
                R.drawable.main_myscene_p,
                R.drawable.main_myscene_n);
        setTabIcon(myspeechIV,
                R.drawable.main_myspeech_p,
                R.drawable.main_myspeech_n);
        setTabIcon(mysystemIV,
                R.drawable.main_mysystem_pp,
                R.drawable.main_mysystem_nn);
        setTabIcon(mMycenterIV,
                R.drawable.main_mycenter_p,
                R.drawable.main_mycenter_n);



        // Only four labels are coloured, since the speech tab has no TextView field here.
        View[] views = new View[]{mMydeviceTV, mMysceneTV, mysystemTV, mMycenterTV};
        for (int i = 0, length = views.length; i < length; i++) {
            View v = views[i];
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                // ColorStateList takes the first state set that matches, so the empty set, which
                // matches anything, must come last as the fallback; a selected or pressed label
                // shows 0xff11a8c9 and any other shows 0xffb7b2ac.
                int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{},};
                ColorStateList colorStateList = new ColorStateList(states,
                        new int[]{0xff11a8c9, 0xff11a8c9, 0xffb7b2ac});
                textView.setTextColor(colorStateList);
            }
        }




        iconViews = new SparseArray<>(5);
        iconViews.put(0, mMydeviceIV);
        iconViews.put(1, mMysceneIV);
        iconViews.put(2, myspeechIV);
        iconViews.put(3, mysystemIV);
        iconViews.put(4, mMycenterIV);

        com.jakewharton.rxbinding.view.RxView.attaches(mBottomLL).subscribe(MainActivity::consumeVoid);


        final MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // The adapter starts with titles only and no fragments; the five pages are supplied later
        // by setupViewPagerFragments.
        pagerAdapter.setFragments((ArrayList<Fragment>) null);
        pagerAdapter.setTitles(MainMenuTitles.getMenuTitles());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 5 with five pages keeps every page loaded beside the current one, so
        // switching tabs does not tear pages down.
        mViewPager.setOffscreenPageLimit(5);
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // Fragment creation waits 25 ms on the main thread; until then the pager is empty and
        // speechFragment is null.
        DelayedTasks.runDelayedOnMain(25L, () -> setupViewPagerFragments(pagerAdapter));


        // Injection sets presenter, so the loadMemberExt call below must come after it; its result
        // arrives in onMemberExtLoaded.
        DaggerUpdateComponent.builder().setUpdatePresenterModule(new UpdatePresenterModule(this))
                .setAppComponent(appComponent())
                .build()
                .inject(this);

        presenter.loadMemberExt();

        loginCheckPending = true;
        RxBusHelper.register(this);

        boolean isSplsh = getIntent().getBooleanExtra("isSplsh",false);
        String adress=  getIntent().getStringExtra("adress");

        // A launch from the splash screen with a non-empty address also opens that address in a
        // web view above this screen.
        if (isSplsh && adress!=null &&!adress.equals("")){
            WebViewActivity.start(this, adress, "示例智家");
        }

        CameraManager.getInstance().initParams();

        // Any earlier assistant is released first, so the null check below always builds a new
        // one.
        releaseDeviceController();
        if (deviceController == null) {
            // The callbacks forward recording and chat items to the speech page and do nothing
            // while that page does not exist yet; finishView is left empty here.
            deviceController = new VoiceAssistant() {
                @Override
                public void finishView() {
                }

                @Override
                public void stopRecording() {
                    if (speechFragment != null) {
                        speechFragment.stopVoiceInput();
                    }
                }

                @Override
                public void startRecording() {
                    if (speechFragment != null) {
                        speechFragment.startVoiceInput();
                    }
                }

                @Override
                public void addItem(VoiceAssistant.ChatItem result) {
                    if (speechFragment != null) {
                        speechFragment.appendMessage(result);
                    }
                }
            };
            deviceController.init(this);
        }

        PackageManager packageManager = this.getPackageManager();
        boolean permission = (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean phone = (packageManager.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Evaluated as (API 23 or later and storage missing) or phone state missing: then both
        // permissions are requested with code 0 and push starts in onRequestPermissionsResult;
        // otherwise push starts now. For example, on API 22 with storage denied but phone state
        // granted, push starts at once.
        if (Build.VERSION.SDK_INT >= 23 && !permission || !phone) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 0);
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), UserPushService.class);
        }
        // The intent service is registered whatever the permission outcome.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), RSDIntentService.class);
        // Xiaomi and Huawei phones also start their maker's push; its receiver binds the id it gets.
        // The Xiaomi app id and key are the settings mipush.appId and mipush.appKey.
        if ("sys_miui".equals(AppApplication.getSystemName())) {
            MiPushClient.registerPush(this.getApplicationContext(), System.getProperty("mipush.appId", ""), System.getProperty("mipush.appKey", ""));
        } else if ("sys_emui".equals(AppApplication.getSystemName())) {
            // On EMUI a HuaweiApiClient is built and connected, and once connected it asks for a
            // push token.
            huaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected() {
                    HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
                }

                @Override
                public void onConnectionSuspended(int cause) {
                }
            }).build();
            huaweiApiClient.connect(this);
        }
    }

    /**
     * Kept in a field so the connection callback can hand the same client to getToken.
     */
    private HuaweiApiClient huaweiApiClient;


    /**
     * Voice assistant owned by this activity: created in onCreate, released in onDestroy, and
     * null-checked by every caller.
     */
    private VoiceAssistant deviceController;

    /**
     * Releases once and nulls the field, so a second call does nothing.
     */
    private void releaseDeviceController() {
        if (deviceController != null) {
            deviceController.release();
            deviceController = null;
        }
    }

    private static void consumeVoid(Void avoid) {

    }

    /**
     * Builds the pages in tab order 0 device, 1 scene, 2 speech, 3 system, 4 center, the same
     * order as the title list; the speech page takes no title.
     */
    private void setupViewPagerFragments(MainPagerAdapter pagerAdapter) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        List<String> menuTitles = MainMenuTitles.getMenuTitles();
        fragments.add(MyDeviceEditFragment.newInstance(menuTitles.get(0)));
        fragments.add(MySceneFragment.newInstance(menuTitles.get(1)));
        menuTitles.get(2);
        fragments.add(MySpeechFragment.newInstance());
        fragments.add(MyDeviceSortFragment.newInstance(menuTitles.get(3)));
        fragments.add(MyCenterFragment.newInstance(menuTitles.get(4)));


        // Keeps the speech page so the assistant callbacks and selectTab can reach it.
        for (Fragment fragment : fragments) {
            if (fragment instanceof MySpeechFragment) {
                speechFragment = (MySpeechFragment) fragment;
                break;
            }
        }

        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        // Opens on page 1 without animation; selectTab is also called directly so the bar is
        // highlighted even if no page change is reported.
        mViewPager.setCurrentItem(1, false);
        selectTab(1);
    }

    /**
     * An ImageView gets the selector as its image; any other view gets it as its background.
     */
    private static void setTabIcon(View view, int selectedRes, int normalRes) {
        StateListDrawable selector = DrawableUtil.createSelector(selectedRes, normalRes);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(selector);
        } else {
            view.setBackground(selector);
        }
    }

    /**
     * Highlights tab index: its container is selected and its icon grows, while every other child
     * of the bottom bar is deselected and its icon shrinks. Child order in the bar has to match
     * page order for this to pick the right tab.
     */
    private void selectTab(int index) {
        final int count = mBottomLL.getChildCount();
        // A negative index, or one above the child count, returns with nothing changed.
        if (index < 0 || index > count) {
            return;
        }

        // Only the speech tab turns sendOnVoiceResult on; every other tab turns it off.
        boolean sendOnVoiceResult = false;
        switch (index) {
            case 0:
                animateTabIcon(mMydeviceIV, true);
                mMydeviceLinear.setSelected(true);
                break;
            case 1:
                animateTabIcon(mMysceneIV, true);
                mMysceneLinear.setSelected(true);
                break;
            case 2:
                animateTabIcon(myspeechIV, true);
                myspeechLinear.setSelected(true);
                sendOnVoiceResult = true;
                break;
            case 3:
                animateTabIcon(mysystemIV, true);
                mysystemLinear.setSelected(true);
                break;
            case 4:
                animateTabIcon(mMycenterIV, true);
                mMycenterLinear.setSelected(true);
                break;
        }

        // Any tab change also hides the speech page's keyboard.
        if (speechFragment != null) {
            speechFragment.sendOnVoiceResult = sendOnVoiceResult;
            speechFragment.hideKeyboard();
        }

        for (int i = 0; i < count; i++) {
            if (i != index) {
                mBottomLL.getChildAt(i).setSelected(false);
                // A child with no icon entry is deselected but not animated.
                int io = iconViews.indexOfKey(i);
                if (io >= 0) {
                    animateTabIcon(iconViews.valueAt(io), false);
                }
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume after onCreate: a logged-out user is sent to login with
        // the saved login name, or an empty one.
        if (loginCheckPending) {
            if (!AppApplication.getInstance().isLoggedIn()) {
                LoginActivity.start(this, SharedPreferenceHelper.get().getLoginRxSharedPreferences()
                        .getString("login_name", "").get());
            }
            loginCheckPending = false;
        }

        // A SplashFinishEvent is posted on every resume, not only the first.
        SplashFinishEvent event = new SplashFinishEvent();
        RxBus.get().post(event);

        // The version check runs once, 200 ms after the first resume; timer errors are only
        // printed.
        if (initialDelayPending){
            Observable.timer(200,TimeUnit.MILLISECONDS)
                    .subscribe(this::loadInitialData,Throwable::printStackTrace);
            initialDelayPending = false;
        }
    }

    /**
     * The timer value is ignored; the check's answer arrives in onVersionChecked.
     */
    private void loadInitialData(Long aLong) {
        presenter.checkAppVersion();
    }


    /**
     * Left empty because onResume does its own one-time login check.
     */
    @Override
    protected void checkUserOnResume() {
        //do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the request made in onCreate; push starts only if every result is granted, and
        // an empty result starts nothing.
        if (requestCode == 0 && grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                PushManager.getInstance().initialize(this.getApplicationContext(), UserPushService.class);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Scales an icon to 1.2 when selected and back to 1.0 otherwise, over 250 ms after a 50 ms
     * delay; a null view is ignored.
     */
    private  static void animateTabIcon(View target, boolean selected) {
        if (target == null) {
            return;
        }
        float tx = selected ? 1.2f : 1.0f;
        ViewCompat.animate(target)
                .scaleX(tx)
                .scaleY(tx)
                .setDuration(250L)
                .setStartDelay(50L)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .start();
    }

    /**
     * Clicks only move the pager, and the tab highlight follows from the page change listener; the
     * speech tab also toggles voice understanding through finishView.
     */
    @OnClick({R.id.myspeechLinear, R.id.mysystemLinear, R.id.mydeviceLinear,
            R.id.mysceneLinear, R.id.mycenterLinear})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.myspeechLinear:
                mViewPager.setCurrentItem(2, true);
                finishView();
                break;
            case R.id.mysystemLinear:
                mViewPager.setCurrentItem(3, true);
                break;
            case R.id.mydeviceLinear:
                mViewPager.setCurrentItem(0, true);
                break;
            case R.id.mysceneLinear:
                mViewPager.setCurrentItem(1, true);
                break;
            case R.id.mycenterLinear:
                mViewPager.setCurrentItem(4, true);
                break;
        }
    }

    /**
     * Toggles understanding only when an assistant exists and RECORD_AUDIO is held; without the
     * permission it asks for it, and hasGetAudioPer toggles once it is granted.
     */
    @Override
    public void finishView() {
        if (deviceController != null && ensureAudioPermission()) {
            deviceController.toggleUnderstanding();
        }
    }

    @Override
    public boolean isAdminPhone(String phone) {
        return deviceController != null && deviceController.isAdminPhone(phone);
    }

    /**
     * Returns true when RECORD_AUDIO is held; otherwise starts a request with code 1004 and
     * returns false.
     */
    private boolean ensureAudioPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, BaseContext.getStringRes(R.string.show_pers_audio_storage), 1004, Manifest.permission.RECORD_AUDIO);
            return false;
        }
    }

    /**
     * Runs after request 1004 is granted and rechecks both the assistant and the permission before
     * toggling.
     */
    @AfterPermissionGranted(1004)
    void hasGetAudioPer() {
        if (deviceController != null) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                deviceController.toggleUnderstanding();
            }
        }
    }

    @Override
    public void onVersionChecked(CheckAppVersionResponse response) {
        new UpdateDialogHelper(this).checkUpdate(this, response, true);
    }

    /**
     * Stores the three member settings in preferences under keys with the same names as the
     * parameters.
     */
    @Override
    public void onMemberExtLoaded(int isSound, int isShock, String noticeSound) {
        PreferenceUtils.put(this, "isSound", isSound);
        PreferenceUtils.put(this, "isShock", isShock);
        PreferenceUtils.put(this, "noticeSound", noticeSound);
    }

    @Override
    public boolean isMain() {
        return true;
    }

    /**
     * Set by the scene fragment through attachFragment; null until it attaches.
     */
    private MySceneFragment sceneFragment;

    @Override
    public void attachFragment(MySceneFragment fragment) {
        this.sceneFragment = fragment;
    }

    /**
     * The scene page gets the back press first: super runs only if no scene fragment is attached
     * or exitEditMode returns false.
     */
    @Override
    public void onBackPressed() {
        if (sceneFragment == null || !sceneFragment.exitEditMode()) {
            super.onBackPressed();
        }
    }

    /**
     * Receives events posted with tag mainAct while registered from onCreate; a null or empty text
     * shows nothing, and any other text shows in a dialog whose one button only closes it.
     */
    @Subscribe(tags = {@Tag("mainAct")})
    public void onEvent(MainActDeviceAccessUnVaildEvent event) {
        Log.e("mainAct","event:"+event);
        String showString = event.getShowString();
        if (TextUtils.isEmpty(showString)) return;
        new AlertDialog.Builder(this)
                .setMessage(showString)
                .setPositiveButton("确定",null).create().show();
    }

    /**
     * Undoes onCreate before super: releases the assistant, leaves the bus, releases the camera
     * cache, drops the page listener and clears Glide's memory cache. The pager check skips
     * listener removal when the view field is null.
     */
    @Override
    protected void onDestroy() {
        releaseDeviceController();
        RxBusHelper.unregister(this);
        CameraManager.getInstance().release();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        Glide.get((Context) this).clearMemory();
        AppApplication.getInstance().dismissAlert();
        super.onDestroy();
    }
    /**
     * Handed to the assistant; ignored when none exists.
     */
    @Override
    public final void speak(String message) {
        if (deviceController != null) {
            deviceController.speak(message);
        }
    }

}
