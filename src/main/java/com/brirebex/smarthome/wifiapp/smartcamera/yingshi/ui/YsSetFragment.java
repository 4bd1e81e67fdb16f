/*
 * Settings screen for one camera, built from a preference XML and driven by the EZ open SDK and
 * the app's camera repository. onCreate reads the CameraModel stored by newInstance, finds the
 * preferences by key and attaches one shared click listener. It then starts loads for encryption
 * state, cloud storage, SD storage, firmware version and device sound. Blocking SDK calls go
 * through runAsync, which wraps them in an Observable and hands the result or the error to
 * optional callbacks. Clicks send the checkbox's new state to the device, and on failure set the
 * box back and show a toast.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsCameraPlayer;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsCloudApiManager;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;
import com.brirebex.smarthome.yslibrary.bean.BaseBean;
import com.brirebex.smarthome.yslibrary.bean.CloundStorageBean;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public final class YsSetFragment extends PreferenceFragment {
    private CameraModel cameraModel;
    private SharedPreferences sharedPreferences;
    private CheckBoxPreference motionDetectPreference;
    private CheckBoxPreference videoSafePreference;

    private Preference cloudStoragePreference;//云存储
    private Preference sdStoragePreference;
    private CheckBoxPreference deviceVoicePreference;//设备提示音
    private Preference versionPreference;

    /**
     * Set by showDeviceVersion once the version load succeeds and null until then; the version
     * click only reacts when it is non-null.
     */
    EZDeviceVersion deviceVersion;
    int encryptStatus;
    private EZOpenSDK ezOpenSDK;
    private PreferenceManager preferenceManager;
    /**
     * 每个preference改变时调用。
     */
    Preference.OnPreferenceChangeListener onPreferenceChangeListener = (preference, newValue) -> handlePreferenceChange(preference, newValue);
    Preference.OnPreferenceClickListener onPreferenceClickListener = preference -> handlePreferenceClick(preference);

    /**
     * The model travels as a Parcelable under "cameraModel", which onCreate reads back, so use
     * this factory rather than the bare constructor.
     */
    public static YsSetFragment newInstance(CameraModel model) {
        YsSetFragment fragment = new YsSetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cameraModel", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraModel = getArguments().getParcelable("cameraModel");

        addPreferencesFromResource(R.xml.pref_ys_camera_set);
        // preferenceManager must be set before any findPreferenceByKey call below, because that
        // helper reads it.
        preferenceManager = getPreferenceManager();
        sharedPreferences = preferenceManager.getSharedPreferences();
        ezOpenSDK = EZOpenSDK.getInstance();
        motionDetectPreference = findPreferenceByKey("motionDetectPref");
        cloudStoragePreference = findPreferenceByKey("cloundStoragePref");
        sdStoragePreference = findPreferenceByKey("sdStoragePref");
        deviceVoicePreference = findPreferenceByKey("deviceVoicePref");
        Preference screenFlipPreference = findPreferenceByKey("screenFlipPref");
        videoSafePreference = findPreferenceByKey("videoSafe");
        versionPreference = findPreferenceByKey("versionPref");
        
        // One listener serves all seven preferences, and handlePreferenceClick switches on the
        // key.
        motionDetectPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        cloudStoragePreference.setOnPreferenceClickListener(onPreferenceClickListener);
        sdStoragePreference.setOnPreferenceClickListener(onPreferenceClickListener);
        deviceVoicePreference.setOnPreferenceClickListener(onPreferenceClickListener);
        screenFlipPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        videoSafePreference.setOnPreferenceClickListener(onPreferenceClickListener);
        versionPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        motionDetectPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // encrypt setting
        encryptStatus = YsCameraPlayer.getInstance(cameraModel).getDeviceInfo().getIsEncrypt();
        // The box is checked only when the device info reports encryption as 1; any other value
        // leaves it unchecked.
        videoSafePreference.setChecked(encryptStatus == 1);
        // cloud storage
        YsCloudApiManager cloudApiManager = AppApplication.getInstance().getAppComponent().getYingshiCamera().getRecordManager();
        int cameraNo = YsCameraPlayer.getInstance(cameraModel).getCameraInfo().getCameraNo();
        // The cloud result updates the summary; errors are only printed.
        cloudApiManager.getCloudStorageInfo(cameraModel.getDevUid(), cameraNo).subscribe(cloundStorageBean -> updateCloudStorageSummary(cloundStorageBean), Throwable::printStackTrace);
        // sd storage
        runAsync(this::getStorageStatusList, YsSetFragment::logStorageStatus, this::onSdStorageError);
        // device version
        runAsync(this::fetchDeviceVersion, this::showDeviceVersion, null);
        // device voice
        deviceVoicePreference.setEnabled(false);
        // The sound checkbox stays disabled until the current sound status arrives, so a tap can't
        // send a value before the real state is shown; on error it stays disabled.
        AppApplication.getInstance().getAppComponent().getYingshiCamera().getSoundStatus(cameraModel.getDevUid()).compose(DelayedTasks.ioToMainTransformer()).subscribe(this::updateDeviceVoice, Throwable::printStackTrace);
        
    }

    private void updateCloudStorageSummary(CloundStorageBean bean) {
        // The summary is set only when the response has a non-empty code and data; otherwise it
        // keeps whatever it had.
        if(!TextUtils.isEmpty(bean.code) && bean.data != null){
            long now = System.currentTimeMillis();
            long expireTime = bean.data.expireTime;
            // Compares expireTime with the current time in milliseconds, and a value equal to now
            // counts as expired.
            if(expireTime > now){
                cloudStoragePreference.setSummary("云存储正常使用");
            }else{
                cloudStoragePreference.setSummary("云存储已过期");
            }
        }
    }

    private boolean handlePreferenceChange(Preference preference, Object value) {
        return true;
    }

    private boolean handlePreferenceClick(Preference preference) {
        // Platform checkboxes toggle before the click listener runs, so isChecked gives the state
        // the user asked for; the method returns true to mark the click handled.
        switch (preference.getKey()) {
            case "motionDetectPref":
                // Captured at click time, so the result handler compares against the requested
                // state even if the box changes meanwhile.
                final boolean defencePref = motionDetectPreference.isChecked();
                runAsync(() -> setDefence(defencePref), result -> onDefenceResult(defencePref, result), null);
                break;
            case "cloundStoragePref":
                // 云存储：打开云端录像回放
                YsPlayCallbackActivity.start(getActivity(), cameraModel.getUUID(), YsCameraPlayer.getInstance(cameraModel).getDeviceInfo());
                break;
            case "sdStoragePref":
                break;
            case "deviceVoicePref":
                // Checked maps to 1 and unchecked to 0, the same encoding that updateDeviceVoice
                // reads back.
                final int voiceStatus = deviceVoicePreference.isChecked() ? 1 : 0;
                YsDeviceRepository deviceRepository = AppApplication.getInstance().getAppComponent().getYingshiCamera();
                
                deviceRepository
                        .setSoundEnabled(cameraModel.getDevUid(), voiceStatus)
                        .compose(DelayedTasks.ioToMainTransformer())
                        .subscribe(YsSetFragment::onDeviceVoiceResult, error -> onDeviceVoiceError(voiceStatus == 1, error));
                break;
            case "screenFlipPref":
                YsDeviceRepository repository = AppApplication.getInstance().getAppComponent().getYingshiCamera();
                runAsync(() -> flipScreen(repository), YsSetFragment::onScreenFlipped, YsSetFragment::onScreenFlipFailed);
                break;
            case "videoSafe":
                runAsync(this::applyEncryptStatus, this::onEncryptStatusResult, null);
                break;
            case "versionPref":
                // No toast when the version hasn't loaded yet or when an upgrade is flagged.
                if (deviceVersion != null && deviceVersion.getIsNeedUpgrade() == 0) {
                    ToastUtils.showShort("不需要升级");
                }
                break;
        }
        return true;
    }

    private Boolean applyEncryptStatus() throws Exception {
        // encrypt
        String deviceSerial = this.cameraModel.getDevUid();
        // Uses the key saved for this serial through CameraSettingsStore.saveEncryptKey.
        String encryptKeyTag = CameraSettingsStore.getInstance().getEncryptKey(deviceSerial);
        return ezOpenSDK.setDeviceEncryptStatus(deviceSerial, encryptKeyTag, videoSafePreference.isChecked());
    }

    private void onEncryptStatusResult(Boolean result) {
        // Read when the result arrives: if the user checked the box and the call fails, the box is
        // set back to unchecked.
        boolean saveEncSucess = videoSafePreference.isChecked(); //这次保存时想要设置的状态
        if (result) {
            ToastUtils.showShort(String.format("%s视频图片加密成功", saveEncSucess ? "" : "取消"));//取消视频图片加密成功or视频图片加密成功
        } else {
            ToastUtils.showShort("视频图片加密失败");
            videoSafePreference.setChecked(!saveEncSucess);
        }
    }

    /**
     * Returns a raw List so that it fits runAsync with logStorageStatus as the result callback.
     */
    private List getStorageStatusList() throws Exception {
        return ezOpenSDK.getStorageStatus(cameraModel.getDevUid());
    }

    private static void logStorageStatus(List<EZStorageStatus> list) {
        // Each SD entry is printed with its index, name, format rate and status; an empty list
        // prints nothing.
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                EZStorageStatus item = list.get(i);
                System.out.println("YsSetFragment##"
                        + "index=" + item.getIndex() + "\t"
                        + "name=" + item.getName() + "\t"
                        + "rate=" + item.getFormatRate() + "\t"
                        + "status=" + item.getStatus());
            }
        }
    }

    private void onSdStorageError(Throwable error) {
        // Any failure of the storage query is shown as no SD card found.
        sdStoragePreference.setSummary("未找到Sd卡");
    }

    private Integer flipScreen(YsDeviceRepository deviceRepository) throws Exception {
        // Always passes 1 and returns 1; the returned value only triggers the success toast.
        YsDeviceRepository.ptzFlip(cameraModel.getDevUid(), 1);
        return 1;
    }

    private static void onScreenFlipped(Integer v) {
        ToastUtils.showShort("翻转成功");
    }

    private static void onScreenFlipFailed(Throwable error) {
        ToastUtils.showShort("翻转失败");
    }

    private void updateDeviceVoice(Integer v) {
        // 1 checks the box; any other value unchecks it.
        deviceVoicePreference.setChecked(v == 1);
        deviceVoicePreference.setEnabled(true);
    }

    private static void onDeviceVoiceResult(BaseBean baseBean) {
        // Only a code of "200" shows the success toast; other codes show nothing.
        if (TextUtils.equals(baseBean.code, "200")) {
            ToastUtils.showShort("设置设备提示音成功");
        }
    }

    private void onDeviceVoiceError(boolean saveVoice, Throwable error) {
        ToastUtils.showShort("设置设备提示音失败");
        // saveVoice is the state requested at click time, so the box goes back to what it was
        // before the tap.
        deviceVoicePreference.setChecked(!saveVoice);
    }

    private EZDeviceVersion fetchDeviceVersion() throws Exception {
        return ezOpenSDK.getDeviceVersion(cameraModel.getDevUid());
    }

    private void showDeviceVersion(EZDeviceVersion deviceVersion) {
        // A null version leaves the summary and the stored deviceVersion unchanged.
        if (deviceVersion != null) {
            String currentVersion = deviceVersion.getCurrentVersion();
            versionPreference.setSummary(currentVersion);
            this.deviceVersion = deviceVersion;
        }
    }

    /**
     * 按key查找preference并转换为调用处需要的类型
     *
     * @param key preference的key
     * @param <T> 目标类型
     * @return T
     */
    private <T> T findPreferenceByKey(String key) {
        // Unchecked cast: a key bound to another preference type fails with ClassCastException at
        // the assignment in the caller, not here.
        return (T) preferenceManager.findPreference(key);
    }

    private static void dispatchResult(Action1 action, Object data) {
        if (action != null) {
            action.call(data);
        }
    }

    private static void dispatchError(Action1 action, Throwable error) {
        // The stack trace is printed even when a handler is given; a null handler means errors are
        // only logged.
        error.printStackTrace();
        if (action != null) {
            action.call(error);
        }
    }

    /**
     * Returns one value and may throw, so SDK calls can be passed to runAsync as method
     * references.
     */
    interface ThrowingCallable<T> {

        T call() throws Exception;

    }

    // 异步执行callable，结果与异常分别交给对应的回调（回调可为null）
    private static <T> void runAsync(final ThrowingCallable<T> callable, final Action1<T> okAction, final Action1<Throwable> errorAction) {
        // fromCallable runs the call on subscription, DelayedTasks.ioToMainTransformer decides
        // where it runs and where the callbacks arrive, and both dispatch helpers accept null
        // callbacks.
        Observable.fromCallable(callable::call).compose(DelayedTasks.ioToMainTransformer()).subscribe((o) -> dispatchResult(okAction, o), (error) -> dispatchError(errorAction, error));
    }

    private Boolean setDefence(boolean isOpenDefence) throws Exception {
        // true selects the open defence status and false the close status.
        EZConstants.EZDefenceStatus defenceStatus = isOpenDefence ? EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN : EZConstants.EZDefenceStatus.EZDefence_IPC_CLOSE;
        return ezOpenSDK.setDefence(cameraModel.getDevUid(), defenceStatus);
    }

    private void onDefenceResult(boolean isOpenDefence, Boolean success) {
        if (success) {
            ToastUtils.showShort(String.format("%s布防成功", isOpenDefence ? "" : "取消"));//取消布防成功or布防成功
        } else {
            ToastUtils.showShort("布防失败");
            // Sets the box back to its state before the tap; a failed attempt to turn defence on
            // leaves it unchecked.
            motionDetectPreference.setChecked(!isOpenDefence);
        }
    }
}
