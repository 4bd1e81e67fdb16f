/*
 * Shows a camera's settings as a preference list and keeps each entry's summary in step with the
 * camera's replies. onCreate fills summaries from the per-device YooseeCameraInfo cache, registers
 * a result listener on CameraCommandDispatcher and sends P2P queries whose replies come back
 * through onCameraEvent. A tap either starts another screen or shows a detail fragment through the
 * support manager while hiding the framework fragment tagged "mainFrag". isReady and popToMain
 * undo that swap. The subscriptions, listener and dialog set up in onCreate are released in
 * onDestroy, and onPause/onResume drive the guard handed to the dispatcher with each forwarded
 * intent.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.LaunchFragmentActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.WifiListActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ReadyChecker;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.P2pCallbackDispatcher;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Yoosee摄像头设置面板
 */
public final class CameraSettingsFragment extends PreferenceFragment implements ReadyChecker {

    /**
     * Bundle key for the parcelable CameraModel; onCreate reads it back without a null check, so
     * the fragment has to be built through newInstance or given a bundle with this key.
     */
    public static final String ARG_CAMERA_MODEL = "cameraModel";

    //设备基本设置
    private static final String KEY_CATEGORY_BASE = "base";
    /**
     * These keys have to match the keys in pref_yoosee_camera_set, since onCreate looks the
     * entries up by them and onPreferenceClicked switches on them.
     */
    private static final String KEY_DEVICE_INFO_PREF = "devinfo_pref";
    private static final String KEY_TIMEZONE_PREF = "timezone_set_pref";
    private static final String KEY_WIFI_PREF = "wificfg_pref";
    private static final String KEY_STORAGE_PREF = "storage_pref";

    //画面与声音设置
    private static final String KEY_CATEGORY_PICTURE = "pictureSet";
    private static final String KEY_PICTURE_AND_VOICE_PREF = "pictureVoiceSetPref";
    private static final String KEY_VIDEO_PREF = "videoRecordsetPref";
    private static final String KEY_ALERT_PREF = "alarmSetPref";

    /**
     * devUid and the encoded devPassword are passed to every P2P query sent from onCreate.
     */
    private String devUid;
    private String devPassword;

    /**
     * Copied from the cached SD card status only when a "vRetGetSdCard" result arrives; they stay
     * 0 until then.
     */
    private int sdCardStatus;
    private int sdCardTotal;
    private int sdCardFree;

    private CameraModel cameraModel;
    /**
     * Tag of the last detail page opened by showFragment; it stays null until the first tap, and
     * isReady and popToMain do nothing with it while it is empty.
     */
    private String currentFragmentTag;
    private PreferenceManager preferenceManager;
    Subscription statusSubscription;
    Subscription eventSubscription;
    private YooseePresenter cameraManager;
    private P2pCallbackDispatcher connectionState;
    private YooseeCameraAction deviceRequester;
    private CameraCommandDispatcher playbackController;
    private YooseeCameraInfo cameraStatus;
    /**
     * Held in a field so onDestroy removes the very instance added in onCreate; a second
     * this::onCameraEvent is not guaranteed to equal it.
     */
    private Action1<YooseeSetBean> cameraEventAction;

    //参数设置
    Preference devInfoPref;//设备基本信息
    private PreferenceCategory baseCategory;//设备基本设置
    private PreferenceCategory pictureCategory;//画面与声音设置
    Preference timeZonePref;//时区设置
    Preference wifiCfgPref;//无线设置
    Preference storagePref;//存储设置
    Preference pictureVoicePref;//画面与声音
    Preference videoRecordPref;//录像设置
    Preference alarmSetPref;//报警设置

    private ProgressDialog progressDialog;
    private P2PHandler p2pHandler;

    public CameraSettingsFragment() {
    }

    public static CameraSettingsFragment newInstance(CameraModel deviceInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CAMERA_MODEL, deviceInfo);
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cameraModel has to be read first, because the dispatcher, the cached info, devUid and
        // the requester below are all keyed on it.
        cameraModel = getArguments().getParcelable(ARG_CAMERA_MODEL);
        p2pHandler = P2PHandler.getInstance();
        preferenceManager = getPreferenceManager();
        cameraManager = YooseePresenter.getInstance();
        playbackController = CameraCommandDispatcher.getInstance(cameraModel);
        cameraStatus = YooseeCameraInfo.getInstance(cameraModel.getDevUid());
        // Has to run before findPreferenceByKey, or the category lookups return null.
        addPreferencesFromResource(R.xml.pref_yoosee_camera_set);
        devUid = cameraModel.getDevUid();
        // The view password, or its default, is converted by P2PHandler.EntryPassword before being
        // sent with any query.
        devPassword = p2pHandler.EntryPassword(cameraModel.getViewPwdWithDef());
        deviceRequester = YooseeCameraAction.getInstance(cameraModel);
        connectionState = deviceRequester.getCameraState();
        // The intent stream is moved to the main thread so the handler can touch views; errors are
        // only printed.
        statusSubscription = YooseePresenter.getInstance().getIntentObservable().compose(DelayedTasks.<Intent>ioToMainTransformer())
                .subscribe(this::onIntentReceived, Throwable::printStackTrace);
        Action1<Intent> intentEventAction = this::forwardIntentToController;
        // A second subscription forwards each intent to the dispatcher with visibilityCallback,
        // letting it check whether this screen is still shown.
        eventSubscription = YooseePresenter.getInstance().subscribeIntents(CameraSettingsFragment::composeObservable, intentEventAction);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(BaseContext.getStringRes(R.string.loading_text_default));
        // The dialog is shown only when no SD card status is cached; the "vRetGetSdCard" branch of
        // onCameraEvent or onDestroy dismisses it.
        if (cameraStatus.sdCardStatus == null) {
            progressDialog.show();
        }

        if (connectionState.rejected) {
            deviceRequester.connectCamera();
        }

        baseCategory = findPreferenceByKey(KEY_CATEGORY_BASE);
        pictureCategory = findPreferenceByKey(KEY_CATEGORY_PICTURE);
        devInfoPref = baseCategory.findPreference(KEY_DEVICE_INFO_PREF);
        timeZonePref = baseCategory.findPreference(KEY_TIMEZONE_PREF);
        wifiCfgPref = baseCategory.findPreference(KEY_WIFI_PREF);
        storagePref = baseCategory.findPreference(KEY_STORAGE_PREF);
        pictureVoicePref = pictureCategory.findPreference(KEY_PICTURE_AND_VOICE_PREF);
        videoRecordPref = pictureCategory.findPreference(KEY_VIDEO_PREF);
        alarmSetPref = pictureCategory.findPreference(KEY_ALERT_PREF);
        devInfoPref.setOnPreferenceClickListener(preferenceClickListener);
        storagePref.setOnPreferenceClickListener(preferenceClickListener);
        timeZonePref.setOnPreferenceClickListener(preferenceClickListener);
        wifiCfgPref.setOnPreferenceClickListener(preferenceClickListener);
        pictureVoicePref.setOnPreferenceClickListener(preferenceClickListener);
        videoRecordPref.setOnPreferenceClickListener(preferenceClickListener);
        alarmSetPref.setOnPreferenceClickListener(preferenceClickListener);

        // Summaries are first filled from cached values so the list shows the last known state
        // before any fresh reply arrives.
        final DeviceVersionInfo versionInfo = cameraStatus.deviceInfo;
        if (versionInfo != null) {
            devInfoPref.setSummary("固件版本号： " + versionInfo.firmwareVersion);
        }
        final String timeZoneSummary = cameraStatus.deviceTime;
        if (!TextUtils.isEmpty(timeZoneSummary)) {
            timeZonePref.setSummary(timeZoneSummary);
        }
        final YooseeWifiModle yooseeWifiModle = cameraStatus.wifiModel;
        if (yooseeWifiModle != null) {
            String wifiSummary = yooseeWifiModle.getSelectedName();
            if (!TextUtils.isEmpty(wifiSummary)) {
                wifiCfgPref.setSummary("当前已连接到“" + wifiSummary + "”，点击更改");
            }
        }

        cameraEventAction = this::onCameraEvent;
        // The listener is registered before the queries below are sent, so their replies find it
        // in place.
        playbackController.addResultListener(cameraEventAction);

        // Four queries are sent; each reply is matched by type in onCameraEvent.
        p2pHandler.getDeviceVersion(devUid, devPassword);//设备固件版本
        deviceRequester.queryStorageCapacity(devUid, devPassword);//查询SD卡状态
        p2pHandler.getDeviceTime(devUid, devPassword);//时区
        p2pHandler.getWifiList(devUid, devPassword);//wifi设置

        // A cached netType of 0 replaces the Wi-Fi summary set above with the wired-connection
        // text.
        if (cameraStatus.netType == 0) {
            wifiCfgPref.setSummary("有线连接");
        }

        // The device info entry stays disabled until SD card status is known; refreshDeviceInfo
        // enables it.
        if (cameraStatus.sdCardStatus == null) {
            devInfoPref.setEnabled(false);
        } else {
            refreshDeviceInfo();
        }
    }


    private void forwardIntentToController(Intent intent) {
        playbackController.dispatchIntent(intent, visibilityCallback);
    }

    /**
     * Moves the raw intent stream onto the main thread before the presenter subscribes the
     * forwarding action.
     */
    private static Observable composeObservable(Observable observable) {
        return observable.compose(DelayedTasks.<Intent>ioToMainTransformer());
    }

    /**
     * Dispatches on the result type string; most branches read fresh values from cameraStatus,
     * while the time and network type branches read the bean's own data.
     */
    private void onCameraEvent(YooseeSetBean yooseeSetBean) {
        if (yooseeSetBean == null) {
            return;
        }
        if (yooseeSetBean.matchesType("vRetGetSdCard")) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (cameraStatus.sdCardStatus != null) {
                sdCardStatus = cameraStatus.sdCardStatus.status;
                sdCardTotal = cameraStatus.sdCardStatus.total;
                sdCardFree = cameraStatus.sdCardStatus.free;
                // Status 1 formats free then total into storage_capacity, so free 12 and total 32
                // fill the two placeholders as 12 and 32; any other status shows the no-card text.
                if (sdCardStatus == 1) {
                    final String format = BaseContext.getFormattedString(R.string.storage_capacity, sdCardFree, sdCardTotal);
                    storagePref.setSummary(format);
                } else {
                    storagePref.setSummary("SD卡不存在");
                }
            }
        } else if (yooseeSetBean.matchesType("vRetGetDeviceVersion")) {
            refreshDeviceInfo();
        } else if (yooseeSetBean.matchesType("vRetGetDeviceTimeResult")) {
            // The bean data has to be a String for this type, or the cast throws.
            String timeSummary = (String) yooseeSetBean.data;
            timeZonePref.setSummary(timeSummary);//时区摘要
        } else if (yooseeSetBean.matchesType("vRetWifiResult")) {
            //wifi列表回传
            YooseeWifiModle model = cameraStatus.wifiModel;
            // A null model shows the not-connected text, while a model with an empty name leaves
            // the summary unchanged.
            if (model == null) {
                wifiCfgPref.setSummary("当前未连接无线网络，点击连接");
            } else {
                String wifiSum = model.getSelectedName();
                if (!TextUtils.isEmpty(wifiSum)) {
                    wifiCfgPref.setSummary("当前已连接到“" + wifiSum + "”，点击更改");
                }
            }
        } else if (yooseeSetBean.matchesType("vRetSetTimeZone")) {
            ToastUtils.showShort("时区设置成功");
        } else if (yooseeSetBean.matchesType("vRetGetNetTypeResult")) {
            // The data has to be a boxed Integer for this type; a null value would throw on
            // unboxing, and any value other than 0 leaves the summary as it was.
            int netType = (int) yooseeSetBean.data;
            if (netType == 0) {
                wifiCfgPref.setSummary("有线连接");
            }
        }
    }

    /**
     * Enables the entry even when no version info is cached, in which case the summary keeps its
     * previous text.
     */
    private void refreshDeviceInfo() {
        final DeviceVersionInfo versionInfo = cameraStatus.deviceInfo;
        if (versionInfo != null) {
            devInfoPref.setSummary("固件版本号： " + versionInfo.firmwareVersion);
        }
        devInfoPref.setEnabled(true);
    }

    /**
     * Set by onPause and onResume and read only through visibilityCallback.
     */
    boolean inBackground = false;
    boolean resumed = false;
    /**
     * isValid holds while resumed or visible, and isCancelled holds while paused or hidden; after
     * onPause with the view still visible, both return true.
     */
    CameraCommandDispatcher.CommandGuard visibilityCallback = new CameraCommandDispatcher.CommandGuard() {

        @Override
        public boolean isValid() {
            return resumed || isVisible();
        }

        @Override
        public boolean isCancelled() {
            return inBackground || !isVisible();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        resumed = true;
    }

    private void onIntentReceived(Intent intent) {
        if (intent == null) return;
        // A missing extra yields -1 and falls to the default branch.
        int type = intent.getIntExtra("yoosee_type", -1);
        switch (type) {
            case 0:
                intent.getIntExtra("reason_code", -1);
                break;
            default:
                break;
        }
    }

    /**
     * The cast is unchecked, so a wrong target type only fails with ClassCastException at the
     * caller's assignment.
     */
    private <T> T findPreferenceByKey(String key) {
        return (T) preferenceManager.findPreference(key);
    }

    /**
     * When the last detail page is showing, returns false after switching back to the list;
     * otherwise returns true so the caller can go on. A second call returns true once the hide has
     * been applied.
     */
    @Override
    public boolean isReady() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        boolean isTopFrag = false;
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(currentFragmentTag);
            if (fragmentByTag != null && fragmentByTag.isVisible()) {
                isTopFrag = true;
            }
        }

        if (isTopFrag) {
            popToMain((AppCompatActivity) getActivity());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reverses showFragment: it hides the detail through the support manager and shows "mainFrag"
     * through the framework manager with slide-in animations, then resets the toolbar title.
     */
    private void popToMain(AppCompatActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        Fragment currentDetail = null;
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            currentDetail = supportFragmentManager.findFragmentByTag(currentFragmentTag);
            if (currentDetail != null) {
                fragmentTransaction.hide(currentDetail);
            }
        }

        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        android.app.FragmentTransaction frameworkT = fragmentManager.beginTransaction();
        android.app.Fragment mainFrag = fragmentManager.findFragmentByTag("mainFrag");
        frameworkT.setCustomAnimations(R.animator.ui_slide_in_left_animator,
                R.animator.ui_slide_out_left_animator);

        if (mainFrag != null) {
            frameworkT.show(mainFrag);
        }

        // Both commits are asynchronous and are applied later on the main thread, so isVisible may
        // not reflect them right away.
        fragmentTransaction.commit();
        frameworkT.commit();

        if (currentDetail != null) {
            // Clears the hint that showFragment set to true on the same page.
            currentDetail.setUserVisibleHint(false);
        }

        ((BaseActivity) getActivity()).setToolbarTitle("设置");
    }

    //参数设置
    private boolean onPreferenceClicked(Preference preference) {
        // Switching on a String throws if the key is null, so every clickable entry needs a key in
        // the XML.
        switch (preference.getKey()) {
            case KEY_DEVICE_INFO_PREF:// "设备信息"
                showFragment("versionFrag");
                return true;
            case KEY_TIMEZONE_PREF:// "时间设置"
                showFragment("timeSetFrag");
                return true;
            case KEY_WIFI_PREF://Wifi设置
                // Wi-Fi setup opens a separate activity instead of a detail page, so
                // currentFragmentTag is left unchanged.
                WifiListActivity.start(getActivity(), cameraModel);
                return true;
            case KEY_STORAGE_PREF://SD卡上的录像
                // The record list screen gets the UUID and the model under its own keys, then is
                // started with request code 0.
                Bundle args = new Bundle();
                args.putString("uuid", cameraModel.getUUID());
                args.putParcelable("cameraModel", cameraModel);
                new LaunchFragmentActivity.Builder().setTitle(getString(R.string.yoosee_record_files))
                        .setFragmentName(YooseeRecordFileFragment.class.getName()).setArgs(args)
                        .startFromActivity(getActivity(), 0);
                return true;
            case KEY_PICTURE_AND_VOICE_PREF://"画面与声音"
                showFragment("videovoiceFrag");
                break;
            case KEY_VIDEO_PREF://录像设置
                showFragment("videoRecordFrag");
                return true;
            case KEY_ALERT_PREF://报警设置
                showFragment("videoAlarmSetFrag");
                break;
        }
        // Keys not handled above report the click as not consumed.
        return false;
    }

    //切换fragment
    private boolean showFragment(String fragTag) {
        // Stored first so isReady and popToMain can later find this page by tag.
        currentFragmentTag = fragTag;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.ui_slide_in_right, R.anim.ui_slide_out_left);
        // An existing page is looked up by tag and only shown again, so each detail fragment is
        // created once per tag.
        Fragment parameterFragment = supportFragmentManager.findFragmentByTag(fragTag);
        String title = null;
        if (parameterFragment == null) {
            if (TextUtils.equals(fragTag, "versionFrag")) {//设备信息
                parameterFragment = DeviceInfoFragment.newInstance(cameraModel);
            } else if (TextUtils.equals(fragTag, "timeSetFrag")) {//"时区设置"
                YseeTimesetFragment tf = YseeTimesetFragment.newInstance(cameraModel);
                parameterFragment = tf;
                // The time page is seeded from the cache before it is added: the selected index
                // comes from the cached time zone, and the device time is copied over.
                tf.selectedIndex = tf.indexOfTimeZone(cameraStatus.timeZone);
                tf.deviceTime = cameraStatus.deviceTime;
            } else if (TextUtils.equals(fragTag, "videovoiceFrag")) {//画面与声音
                parameterFragment = YooseeVideoAndVoiceSetFragment.newInstance(cameraModel);
            } else if (TextUtils.equals(fragTag, "videoRecordFrag")) {//录像设置
                parameterFragment = YooseeRecordSetFragment.newInstance(cameraModel);
            } else if (TextUtils.equals(fragTag, "videoAlarmSetFrag")) {//报警设置
                parameterFragment = YooseeAlarmSetFragment.newInstance(cameraModel);
            }
            // The new page is added under its tag so later calls, isReady and popToMain can find
            // it.
            fragmentTransaction.add(R.id.fragment_layout, parameterFragment, fragTag);
        } else {
            fragmentTransaction.show(parameterFragment);
        }

        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        android.app.FragmentTransaction frameworkT = fragmentManager.beginTransaction();

        // Same split as popToMain: the settings list is hidden through the framework manager, and
        // the detail is shown through the support manager.
        android.app.Fragment mainFrag = fragmentManager.findFragmentByTag("mainFrag");
        if (mainFrag != null) {
            frameworkT.hide(mainFrag);
        }

        fragmentTransaction.commit();
        frameworkT.commit();

        // Marks the page as user-visible right away, even though the commits above are not yet
        // applied; popToMain clears this hint.
        parameterFragment.setUserVisibleHint(true);

        // Titles follow the same tags as the creation branches; a tag without a match leaves the
        // toolbar title unchanged.
        if (TextUtils.equals(fragTag, "versionFrag")) {
            title = "设备信息";
        } else if (TextUtils.equals(fragTag, "timeSetFrag")) {
            title = "时间设置";
        } else if (TextUtils.equals(fragTag, "videovoiceFrag")) {
            title = "画面与声音";
        } else if (TextUtils.equals(fragTag, "videoRecordFrag")) {
            title = "录像设置";
        } else if (TextUtils.equals(fragTag, "videoAlarmSetFrag")) {
            title = "报警设置";
        }

        if (!TextUtils.isEmpty(title)) {
            ((BaseActivity) getActivity()).setToolbarTitle(title);
        }

        return true;
    }

    /**
     * Releases everything onCreate set up, so the presenter and dispatcher no longer call back
     * into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DelayedTasks.unsubscribe(statusSubscription);
        DelayedTasks.unsubscribe(eventSubscription);
        playbackController.removeResultListener(cameraEventAction);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when onCreate attaches it to the entries.
     */
    Preference.OnPreferenceClickListener preferenceClickListener = this::onPreferenceClicked;
}
