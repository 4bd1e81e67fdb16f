/*
 * Shows one camera's settings as preferences, stores them in a SharedPreferences file named after
 * the device UID, and keeps them in step with the camera in both directions. onCreate loads the
 * layout, picks each preference by position, and reads the password capability. setCamera must run
 * before onActivityCreated; only then are the listeners attached and a status query scheduled one
 * second later. Camera reports arrive in cameraInfoListener, which fills and enables preferences
 * and then applies CameraPermission. User edits written to SharedPreferences reach
 * prefChangeListener, which is registered only between onResume and onPause, and it sends commands
 * to the camera. Their acknowledgements in cameraStatusListener turn the stored values into
 * summaries.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.WifiListActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraEventDispatcher;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraPermission;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.ChangePasswordDialog;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.CameraCallback;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ToggleListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraDevInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

/**
 * Expects its CameraModel under the "cameraModel" argument, so instances should come from
 * newInstance; onCreate dereferences it without a null check.
 */
public final class CameraSettingsFragment extends PreferenceFragment {

    CameraModel cameraModel;
    PreferenceManager prefManager;
    SharedPreferences sharedPrefs;

    String deviceId;

    /**
     * Connection supplied through setCamera; while it is null no listeners are attached and click
     * actions that need it do nothing.
     */
    IotcCameraConnAction camera;
    CameraPermission permissionChecker;
    /**
     * Read once in onCreate from the "video_quality_pref" key, falling back to "3", or "2" when
     * the preference has no SharedPreferences.
     */
    String savedVideoQuality;

    /**
     * Built lazily on the first password click and reused for later clicks; onDestroy dismisses
     * it.
     */
    ChangePasswordDialog passwordHelper;
    /**
     * Holds the most recent format confirmation dialog so onDestroy can dismiss it.
     */
    AlertDialog dialog;

    /**
     * The preferences below are looked up by position inside their XML categories, not by key.
     */
    Preference wifiControlPref;
    Preference sdSpacePref;
    Preference formatSdPref;
    Preference videoQualityPref;
    Preference rotationPref;
    Preference envModePref;
    Preference recordEnablePref;
    Preference recordModePref;
    Preference motionEnablePref;
    Preference motionSensitivityPref;
    Preference passwordPref;
    Preference firmwarePref;

    /**
     * Cleared in onCreate for devices without password reset, and read by onDeviceModel before it
     * re-enables the password preference.
     */
    boolean passwordEnabled = true;

    /**
     * Last video quality reported by the camera, kept as the same string written into the list
     * preference.
     */
    String videoQualityText;

    public static CameraSettingsFragment newInstance(CameraModel camera) {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("cameraModel", camera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.video_pref_general2);

        // Reads the model from the arguments; the UID it carries names the preference file, the
        // device lookup and the permission checker.
        cameraModel = getArguments().getParcelable("cameraModel");

        prefManager = getPreferenceManager();

        // Each camera gets its own preference file, for example UID "ABC" gives "iotc_set_ABC", so
        // values from one camera do not appear for another.
        prefManager.setSharedPreferencesName("iotc_set_" + cameraModel.getDevUid());
        prefManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        sharedPrefs = prefManager.getSharedPreferences();

        PreferenceCategory basePrefCat = (PreferenceCategory) findPreference("base");
        PreferenceCategory alarmPrefCat = (PreferenceCategory) findPreference("alarm");
        PreferenceCategory videoCat= (PreferenceCategory) findPreference("video");
        PreferenceCategory systemCat = (PreferenceCategory) findPreference("system");

        // Lookup by index ties each field to its slot in the XML; reordering the XML moves fields
        // to other preferences and can break the later ListPreference and CheckBoxPreference
        // casts.
        wifiControlPref = basePrefCat.getPreference(0);
        sdSpacePref = basePrefCat.getPreference(1);
        formatSdPref = basePrefCat.getPreference(2);
        videoQualityPref = videoCat.getPreference(0);
        rotationPref = videoCat.getPreference(1);
        envModePref = videoCat.getPreference(2);
        recordEnablePref = videoCat.getPreference(3);
        recordModePref = videoCat.getPreference(4);
        motionEnablePref = alarmPrefCat.getPreference(0);
        motionSensitivityPref = alarmPrefCat.getPreference(1);
        passwordPref = systemCat.getPreference(0);
        firmwarePref = systemCat.getPreference(1);

        // Attaches the click listener up front; the SD card and device-info callbacks attach it
        // again when they enable the preferences.
        setClickListeners(wifiControlPref, passwordPref, formatSdPref);

        SharedPreferences sharedPreferences = videoQualityPref.getSharedPreferences();
        if (sharedPreferences != null) {
            savedVideoQuality = sharedPreferences.getString("video_quality_pref", "3");
        } else {
            savedVideoQuality = "2";
        }

        AppApplication.getInstance();
        // The result is dereferenced directly; when its deviceInfo is null, deviceId stays null
        // and the password preference keeps its default state.
        DeviceUUIDInfo deviceUUIDInfo = AppApplication.getDeviceManager().getDeviceByToken(cameraModel.getDevUid());

        if (deviceUUIDInfo.deviceInfo != null) {
            deviceId = deviceUUIDInfo.deviceInfo.deviceId();

            // Only sub type 1 offers password reset. The flag stops onDeviceModel from enabling the
            // preference again later.
            if (deviceUUIDInfo.deviceInfo.mainSubType() != 1) {
                passwordPref.setEnabled(false);// 没有密码重置功能
                passwordEnabled = false;
            }
        }

        // Permission lookups are scoped to this camera's UID and gate both the enabled state of
        // preferences and the click actions.
        permissionChecker = new CameraPermission(cameraModel.getDevUid());
    }

    /**
     * Stays false until onVideoQuality enables the preference, and becomes false again if the
     * permission check disables it.
     */
    public boolean isVideoQualityEnabled() {
        return videoQualityPref != null && videoQualityPref.isEnabled();
    }

    /**
     * Must be called before onActivityCreated, since that is the only place the listeners are
     * attached and the status query is started.
     */
    public void setCamera(IotcCameraConnAction camera) {
        this.camera = camera;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (camera != null) {
            camera.addDataListener(cameraInfoListener);
            camera.setStatusListener(cameraStatusListener);

            // The one-second delay lets the listeners settle before querying; the subscription is
            // kept so onDestroy can cancel a query that has not yet run.
            statusQuery = DelayedTasks.runDelayed(1000L, this::requestCameraInfo);
            ToastUtils.showShort(BaseContext.getStringRes(R.string.toast_wait_for_getcamerinfo));
        }
    }

    rx.Subscription statusQuery;

    /**
     * Triggers the camera's status report, which comes back through the cameraInfoListener
     * callbacks.
     */
    private void requestCameraInfo() {
        camera.queryDeviceStatus();
    }

    /**
     * Each callback first enables and fills its preferences from the camera's report, then lets
     * the permission check decide the final enabled state, so a missing permission always wins.
     */
    CameraCallback cameraInfoListener = new CameraCallback() {

        // When Wi-Fi is up but camInfo.isConnect is false, the summary is left unchanged; when
        // Wi-Fi is down the summary asks the user to connect.
        @Override
        public void onWifiListReceived() {
            wifiControlPref.setOnPreferenceClickListener(prefClickListener);
            wifiControlPref.setEnabled(true);
            CameraDevInfo camInfo = camera.getCameraDevInfo();
            if (camera.isWifiConnected()) {
                if (camInfo.isConnect) {
                    wifiControlPref.setSummary("当前已连接到“" + camInfo.connectSSID + "”，点击更改");
                }

            } else {
                wifiControlPref.setSummary("当前未连接无线网络，点击连接");
            }
            setPrefEnabledByPermission(wifiControlPref, "wifi_control_enable");
        }

        @Override
        public void onVideoMode(int videoMode, String videoModeText) {
            rotationPref.setEnabled(true);
            rotationPref.setSummary(videoModeText);
            // The ListPreference stores values as strings, so the numeric mode is written with
            // String.valueOf to match what getPrefIntValue parses back.
            rotationPref.setDefaultValue(videoMode);
            ((ListPreference) rotationPref).setValue(String.valueOf(videoMode));

            setPrefEnabledByPermission(rotationPref, "videomodel_control_enable");
        }

        // The space preference is enabled either way, while formatting is enabled only with a card
        // present; for example 1024 free and 30000 total give a summary with "1024MB" and
        // "30000MB".
        @Override
        public void onSdCardInfo(boolean has_sdcard, int free_mb, int total_mb) {
            if (has_sdcard) {
                sdSpacePref.setEnabled(true);
                formatSdPref.setEnabled(true);
                sdSpacePref.setSummary("可用空间" + free_mb + "MB，" + "总空间" + total_mb + "MB");
                formatSdPref.setSummary("格式化将会删除当前摄像机存储的视频记录，谨慎操作");
                formatSdPref.setOnPreferenceClickListener(prefClickListener);
            } else {
                sdSpacePref.setEnabled(true);
                formatSdPref.setEnabled(false);
                sdSpacePref.setSummary("可用空间" + free_mb + "MB，" + "总空间" + total_mb + "MB");
                formatSdPref.setSummary("未插入SD卡");
            }
            // Only the space preference goes through the permission check here; the format click
            // itself checks its permission again.
            setPrefEnabledByPermission(sdSpacePref, "formatsdcord_control_enable");
        }

        @Override
        public void onVideoQuality(int quality, String qualityText) {
            videoQualityPref.setEnabled(true);
            videoQualityPref.setSummary(qualityText);
            videoQualityPref.setDefaultValue(quality);
            // Kept as a string so the same text is both stored and set on the list preference.
            videoQualityText = String.valueOf(quality);
            ((ListPreference) videoQualityPref).setValue(videoQualityText);

            setPrefEnabledByPermission(videoQualityPref, "videoquality_control_enable");
        }

        @Override
        public void onEnvironmentMode(int flickerHz, String flickerText) {
            envModePref.setEnabled(true);
            envModePref.setSummary(flickerText);
            envModePref.setDefaultValue(flickerHz);
            ((ListPreference) envModePref).setValue(String.valueOf(flickerHz));

            setPrefEnabledByPermission(envModePref, "envmodel_control_enable");
        }

        // Recording off greys out the mode list and marks it unavailable; the permission check
        // runs last, so its result decides the final enabled state of both preferences.
        @Override
        public void onRecordMode(boolean recordEnabled, String recordText) {
            ((CheckBoxPreference) recordEnablePref).setChecked(recordEnabled);
            if (recordEnabled) {
                recordEnablePref.setEnabled(true);
                recordModePref.setEnabled(true);
                recordModePref.setSummary(recordText);

            } else {
                recordEnablePref.setEnabled(true);
                recordModePref.setEnabled(false);
                recordModePref.setSummary("不可用");
            }

            setPrefEnabledByPermission(recordEnablePref, "recordmodel_control_enable");
            setPrefEnabledByPermission(recordModePref, "recordmodel_control_enable");
        }

        // The sensitivity value is written to the list only when detection is on; when off, the
        // list keeps its previous value but is disabled.
        @Override
        public void onMotionDetection(boolean md_enabled, int md_sensitivity, String mdText) {
            ((CheckBoxPreference) motionEnablePref).setChecked(md_enabled);
            if (md_enabled) {
                motionEnablePref.setEnabled(true);
                motionSensitivityPref.setEnabled(true);
                motionSensitivityPref.setDefaultValue(md_sensitivity);
                ((ListPreference) motionSensitivityPref).setValue(String.valueOf(md_sensitivity));
                motionSensitivityPref.setSummary(mdText);
            } else {
                motionEnablePref.setEnabled(true);
                motionSensitivityPref.setEnabled(false);
                motionSensitivityPref.setSummary("不可用");
            }

            setPrefEnabledByPermission(motionEnablePref, "motiondetect_control_enable");
            setPrefEnabledByPermission(motionSensitivityPref, "motiondetect_control_enable");
        }

        // Password reset is enabled and clickable only when onCreate kept passwordEnabled true;
        // the firmware summary is replaced and the preference disabled when device-info permission
        // is missing.
        @Override
        public void onDeviceModel(String appVersion) {
            firmwarePref.setEnabled(true);
            firmwarePref.setSummary(appVersion);
            passwordPref.setEnabled(passwordEnabled);

            if (passwordEnabled) {
                passwordPref.setOnPreferenceClickListener(prefClickListener);
            }

            if (!permissionChecker.hasPermission("deviceinfo_control_enable")) {
                firmwarePref.setSummary("无权限查看版本");
                firmwarePref.setEnabled(false);
            }
        }
    };

    /**
     * Sets enabled from the permission alone, overriding whatever the calling callback set just
     * before.
     */
    void setPrefEnabledByPermission(Preference pref, String permName) {
        if (permissionChecker.hasPermission(permName)) {
            pref.setEnabled(true);
        } else {
            pref.setEnabled(false);
        }
    }

    /**
     * The outcome arrives later through onStorageFormatted.
     */
    private void onFormatSdConfirmed(DialogInterface dialog, int which) {
        if (camera != null) {
            camera.formatStorage();
        }
    }

    /**
     * Dispatches on the clicked key; each branch checks its permission first and returns false
     * when it is missing, and only a shown password dialog returns true.
     */
    Preference.OnPreferenceClickListener prefClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if (key.equals(wifiControlPref.getKey())) {
                if (!permissionChecker.hasPermission("wifi_control_enable")) {
                    return false;
                }

                if (camera != null) {
                    // Wi-Fi selection happens in a separate activity that receives the camera
                    // model.
                    WifiListActivity.start(getActivity(), cameraModel);
                }

            } else if (key.equals(passwordPref.getKey())) {
                if (!permissionChecker.hasPermission("passwd_control_enable")) {
                    return false;
                }

                if (camera != null) {
                    if (passwordHelper == null) {
                        passwordHelper = new ChangePasswordDialog(cameraModel, getActivity(), deviceId);
                    }
                    passwordHelper.show();
                    return true;
                }

            } else if (key.equals(formatSdPref.getKey())) {
                if (!permissionChecker.hasPermission("formatsdcord_control_enable")) {
                    return false;
                }

                // Formatting never starts from the click itself; only the positive button leads to
                // onFormatSdConfirmed.
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.warning_format_sd_msg)
                        .setTitle(R.string.sure_to_fomat_sd)
                        .setPositiveButton("确认格式化", (di, i) -> onFormatSdConfirmed(di, i))
                        .setNegativeButton("取消", null)
                        .create();
                dialog.show();
            }
            return false;
        }
    };

    /**
     * Receives the camera's acknowledgements of set commands and, on success, rebuilds a summary
     * from the value currently stored in the matching list preference.
     */
    ToggleListener cameraStatusListener = new ToggleListener() {

        @Override
        public void onEnvironmentModeSet(boolean enabled) {
            if (enabled) {
                // A stored 0 shows 50Hz; any other value, including -1 from an unreadable value,
                // shows 60Hz.
                if (getPrefIntValue(envModePref) == 0) {
                    envModePref.setSummary("环境模式：50Hz");
                } else {
                    envModePref.setSummary("环境模式：60Hz");
                }
            }
        }

        @Override
        public void onStorageFormatted(boolean enabled) {
            if (enabled) {
                // A failed format produces no message.
                ToastUtils.showShort("格式化成功");
            }
        }

        @Override
        public void onVideoModeSet(boolean success) {
            if (success) {
                if (camera.getCamera() == null) {
                    return;
                }

                // Summaries are refreshed only when the connection still has an underlying camera
                // and the CameraChecks.allNull check does not report true.
                if (CameraChecks.allNull(camera, rotationPref)) {
                    return;
                }

                rotationPref.setSummary(CameraEventDispatcher.videoModeName(getPrefIntValue(rotationPref)));
            }
        }

        @Override
        public void onVideoQualitySet(boolean success) {
            if (success) {
                if (CameraChecks.allNull(camera, videoQualityPref)) {
                    return;
                }

                if (camera.getCamera() == null) {
                    return;
                }

                videoQualityPref.setSummary(CameraEventDispatcher.imageQualityName(getPrefIntValue(videoQualityPref)));
            }
        }

        @Override
        public void onRecordModeSet(boolean success) {
            if (success) {
                if (CameraChecks.allNull(camera, recordModePref)) {
                    return;
                }

                if (camera.getCamera() == null) {
                    return;
                }

                recordModePref.setSummary(CameraEventDispatcher.recordModeName(getPrefIntValue(recordModePref)));
            }
        }

        @Override
        public void onSensitivitySet(boolean success) {
            if (!success) {
                return;
            }

            if (CameraChecks.allNull(camera, motionSensitivityPref)) {
                return;
            }

            if (camera.getCamera() == null) {
                return;
            }
            motionSensitivityPref.setSummary(CameraEventDispatcher.sensitivityLevelName(getPrefIntValue(motionSensitivityPref)));
        }
    };

    /**
     * Turns each stored preference change into a camera command and shows an in-progress summary
     * until cameraStatusListener replaces it.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals(videoQualityPref.getKey())) {
                int quality = getPrefIntValue(videoQualityPref);
                videoQualityPref.setSummary("正在设置视频质量");
                // Parsed values may be -1 when the stored text is empty or not a number, and that
                // value is sent unchanged.
                camera.setStreamQuality(quality);

            } else if (key.equals(rotationPref.getKey())) {
                int rotation = getPrefIntValue(rotationPref);
                rotationPref.setSummary("正在设置画面旋转方向");
                // The rotation value chosen here is sent through setSubStreamQuality.
                camera.setSubStreamQuality(rotation);

            } else if (key.equals(envModePref.getKey())) {
                envModePref.setSummary("正在设置环境模式");
                camera.setEnvironment(getPrefIntValue(envModePref));

            } else if (key.equals(recordEnablePref.getKey())) {
                // Turning recording on sends 2 and selects "2" in the mode list; writing that
                // value can reach this listener again under the record-mode key if the stored
                // value changes.
                if (((CheckBoxPreference) recordEnablePref).isChecked()) {
                    camera.setRecord(2);
                    recordModePref.setEnabled(true);
                    ((ListPreference) recordModePref).setValue("2");
                    recordModePref.setSummary("有人时录像");

                } else {
                    camera.setRecord(0);
                    recordModePref.setEnabled(false);
                    recordModePref.setSummary("不可用");
                }

            } else if (key.equals(recordModePref.getKey())) {
                recordModePref.setSummary("正在设置录像模式");
                camera.setRecord(getPrefIntValue(recordModePref));

            } else if (key.equals(motionEnablePref.getKey())) {
                // Turning detection on sends sensitivity 50 and shows it as the list value; off
                // sends 0 and disables the sensitivity list.
                if (((CheckBoxPreference) motionEnablePref).isChecked()) {
                    camera.setMotionDetect(50);
                    motionSensitivityPref.setEnabled(true);
                    ((ListPreference) motionSensitivityPref).setValue("50");
                    motionSensitivityPref.setSummary("中");
                } else {
                    camera.setMotionDetect(0);
                    motionSensitivityPref.setEnabled(false);
                    motionSensitivityPref.setSummary("不可用");
                }

            } else if (key.equals(motionSensitivityPref.getKey())) {
                motionSensitivityPref.setSummary("正在设置移动侦测灵敏度");
                camera.setMotionDetect(getPrefIntValue(motionSensitivityPref));
            }
        }
    };

    /**
     * Reads exactly the first three arguments and skips null entries.
     */
    private void setClickListeners(Preference... prefs) {
        for (int i = 0; i < 3; i++) {
            Preference pref = prefs[i];
            if (pref != null) {
                pref.setOnPreferenceClickListener(prefClickListener);
            }
        }
    }

    /**
     * Returns -1 for anything that is not a ListPreference, has an empty value or does not parse;
     * for example "50" gives 50, while "abc" prints a stack trace and gives -1.
     */
    public int getPrefIntValue(Preference pref) {
        String listVal = null;
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            listVal = listPref.getValue();
        }

        int value = -1;
        if (!TextUtils.isEmpty(listVal)) {
            try {
                value = Integer.parseInt(listVal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edits reach the camera only while the fragment is resumed; changes written while paused
        // are stored but not sent.
        sharedPrefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so they do not outlive the activity they were built on.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (passwordHelper != null) {
            passwordHelper.dismiss();
        }
        // The camera outlives this screen: the pending status query and the camera's answers to it stop here.
        DelayedTasks.unsubscribe(statusQuery);
        if (camera != null) {
            // Both listeners are removed so camera reports after this point no longer touch these
            // preferences.
            camera.removeDataListener(cameraInfoListener);
            camera.setStatusListener(null);
        }
    }

}
