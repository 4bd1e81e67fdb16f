/*
 * Routes camera P2P result intents for one device into the shared config store and to registered
 * result listeners, keeping one dispatcher per device uid. getInstance creates or reuses a
 * dispatcher and binds the model, which derives the uid and encrypted view password and loads that
 * uid's config. dispatchIntent copies the intent's yoosee_type and result into fields, then checks
 * the type against a chain of command names. Most ACK types send the matching query again through
 * P2PHandler, reply types publish a pooled YooseeSetBean to every listener (most getters also save
 * the value into the store), and unknown types go to the intent callback. The copy helpers read
 * the result field, so they give the right value only while the same dispatch is running.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.DeviceConfigManager;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

/**
 * 处理p2p命令返回和回调处理
 */
public class CameraCommandDispatcher {

    /**
     * One dispatcher per device uid, created on the first getInstance call; volatile so the
     * double-checked creation publishes the map to other threads.
     */
    private static volatile android.support.v4.util.ArrayMap<String, CameraCommandDispatcher> sInstances;

    /**
     * Returns the dispatcher cached for the model's uid, creating and binding one on first use. An
     * existing dispatcher is rebound only when the store's config id differs from the uid;
     * otherwise the passed model is not used and the first bound model stays.
     */
    public static CameraCommandDispatcher getInstance(CameraModel cameraModel) {
        if (sInstances == null) {
            synchronized (CameraCommandDispatcher.class) {
                if (sInstances == null) {
                    sInstances = new android.support.v4.util.ArrayMap<>();
                }
            }
        }


        String dev_uid = cameraModel.getDevUid();
        CameraCommandDispatcher instance;
        if (sInstances.containsKey(dev_uid)) {
            instance = sInstances.get(dev_uid);
            // Rebinding re-reads the view password and calls loadConfig for this uid, so the store
            // again holds this device's config id.
            if (!TextUtils.equals(instance.store.getConfigId(), dev_uid)) {
                instance.bindModel(cameraModel);
            }

        } else {
            instance = new CameraCommandDispatcher();
            instance.bindModel(cameraModel);
            sInstances.put(dev_uid, instance);
        }
        return instance;
    }

    /**
     * Store obtained from DeviceConfigManager.getInstance(); its getConfigId is compared with the
     * uid in getInstance, loadConfig(dev_uid) runs on every bind, and the reply handlers write
     * parsed values into it.
     */
    private final DeviceConfigManager store = DeviceConfigManager.getInstance();

    private CameraModel cameraModel;
    /**
     * Filled by initFromModel; every P2P request in dispatchIntent sends this uid and the password
     * after P2PHandler.EntryPassword.
     */
    private String dev_uid, encryptedPwd;

    /**
     * Ring of ten reusable result beans, created on the first obtainResult call.
     */
    private List<YooseeSetBean> resultPool = new CopyOnWriteArrayList<>();
    /**
     * Index of the bean handed out last; -1 before the first one.
     */
    private int poolIndex = -1;
    /**
     * Hands out the next pooled bean with data cleared and the given type. Beans are reused round
     * robin: with poolIndex 9 and ten beans, 9 + 1 >= 10 resets the index to -1 and the call gets
     * bean 0 again, so a listener that keeps a bean through ten further results sees it
     * overwritten.
     */
    private YooseeSetBean obtainResult(int type) {
        if (resultPool.size() == 0) {

            for (int i = 0; i < 10; i++) {
                resultPool.add(new YooseeSetBean());
            }
        }
        if (poolIndex + 1 >= resultPool.size()) {
            poolIndex = -1;
        }

        YooseeSetBean bean = resultPool.get(++poolIndex);

        bean.type = 0;
        bean.data = null;
        bean.type = type;
        return bean;
    }


    /**
     * Does nothing without a model. p2pHandler is already set here because field initializers run
     * in the constructor, before getInstance first calls bindModel.
     */
    private void initFromModel() {
        if (cameraModel == null) return;
        dev_uid = cameraModel.getDevUid();
        encryptedPwd = cameraModel.getViewPwdWithDef();
        encryptedPwd = p2pHandler.EntryPassword(encryptedPwd);

        store.loadConfig(dev_uid);
    }

    private void bindModel(CameraModel model) {
        cameraModel = model;

        initFromModel();
    }

    /**
     * Receives only intents whose type matches none of the known command names.
     */
    private Action1<Intent> intentCallback;
    //回调处理
    public final void setIntentCallback(Action1<Intent> intentCallback) {
        this.intentCallback = intentCallback;
    }

    private P2PHandler p2pHandler = P2PHandler.getInstance();

    /**
     * yoosee_type of the intent being dispatched, overwritten on each call.
     */
    private String type;

    /**
     * result extra of the current intent, -1 when absent; isPendingResult and the copy helpers
     * read it, so it must be parsed before they run.
     */
    private int result;

    /**
     * ACK handlers send their query again only when this is false, that is when the result is
     * anything but 9997.
     */
    private boolean isPendingResult() {
        return result == 9997;
    }

    /**
     * A null or empty expected name never matches, and a null actual matches no non-empty name.
     */
    private static boolean matchesCommand(String actual, String expected) {
        return !TextUtils.isEmpty(expected) && TextUtils.equals(actual, expected);
    }

    /**
     * Lets the caller drop an intent: dispatch stops when isCancelled is true or isValid is false.
     */
    public interface CommandGuard {
        boolean isCancelled();

        boolean isValid();
    }

    /**
     * Handles one result intent on the caller's thread; a null intent is ignored after the guard
     * check. Listeners and the intent callback are called synchronously before this returns.
     */
    public final void dispatchIntent(Intent intent, CommandGuard guard) {
        if (guard != null) {
            if (guard.isCancelled()) return;
            if (!guard.isValid()) return;
        }

        boolean unhandled = true;
        //----------------解析数据-----------------
        if (intent == null) {
            unhandled = false;
        } else {
            unhandled = true;
            type = intent.getStringExtra("yoosee_type");
            result = intent.getIntExtra("result", -1);
        }//----------------解析数据-----------------

        if (!unhandled) return;

        // The loop never repeats: each matched branch ends with break and the first match wins,
        // and the last break covers the unmatched case.
        while (true) {
            if (matchesCommand(type, "ACK_vRetGetNpcSettings")) {
                // This ACK is acted on only when its contactId is this dispatcher's uid.
                if (!isPendingResult()
                        && TextUtils.equals(intent.getStringExtra("contactId"), dev_uid)) {
                    p2pHandler.getNpcSettings(dev_uid, encryptedPwd);
                }
                break;
            }

            if (matchesCommand(type, "ACK_vRetGetAlarmBindId")) {
                if (!isPendingResult()) {
                    p2pHandler.getBindAlarmId(dev_uid, encryptedPwd);
                }
                break;
            }

            if (matchesCommand(type, "vRetGetDeviceVersion")) {
                String cur_version = intent.getStringExtra("cur_version");
                int iUbootVersion = intent.getIntExtra("iUbootVersion", -1);
                int iKernelVersion = intent.getIntExtra("iKernelVersion", -1);
                int iRootfsVersion = intent.getIntExtra("iRootfsVersion", -1);

                DeviceVersionInfo versionInfo = new DeviceVersionInfo();
                versionInfo.setVersions(cur_version, iUbootVersion, iKernelVersion, iRootfsVersion);

                store.setDeviceInfo(versionInfo);

                // The bean carries no data; the parsed versions go only into the store.
                notifyResult(obtainResult(type.hashCode()), null);
                break;
            }

            if (matchesCommand(type, "ACK_vRetGetDeviceVersion")) {
                if (!isPendingResult()) {
                    p2pHandler.getDeviceVersion(dev_uid, encryptedPwd);
                }
                break;
            }

            if (matchesCommand(type, "ACK_vRetGetSDCard")) {
                if (!isPendingResult()) {
                    YooseeCameraAction action = YooseeCameraAction.getInstance(cameraModel);
                    if (action != null) {
                        action.queryStorageCapacity(dev_uid, encryptedPwd);
                    }
                }
                break;
            }

            if (matchesCommand(type, "vRetGetSdCard")) {
                int status = intent.getIntExtra("state", 0);
                int total_capacity = intent.getIntExtra("total_capacity", 0);
                int remain_capacity = intent.getIntExtra("remain_capacity", 0);
                // The card id is 16 when the extra is absent.
                int cardId = intent.getIntExtra("SDcardID", 16);

                SdCardStatus cardStatus = new SdCardStatus();
                cardStatus.status = status;
                cardStatus.total = total_capacity;
                cardStatus.free = remain_capacity;
                cardStatus.cardId = cardId;

                store.setSdCardStatus(cardStatus);

                YooseeSetBean rs = obtainResult(type.hashCode());
                // Listeners get state, total and remaining capacity as boxed ints, in this order.
                rs.data = new Object[]{status, total_capacity, remain_capacity};
                notifyResult(rs, null);
                break;
            }

            if (matchesCommand(type, "ACK_vRetGetDeviceTime")) {
                if (!isPendingResult()) {
                    p2pHandler.getDeviceTime(dev_uid, encryptedPwd);
                }
                break;
            }

            if (matchesCommand(type, "vRetGetDeviceTimeResult")) {
                YooseeSetBean rs = obtainResult(type.hashCode());
                rs.data = intent.getStringExtra("time");
                notifyResult(rs, null);

                // The time stored is read back from the bean after the listeners ran.
                String time = (String) rs.data;
                store.setDeviceTime(time);
                break;
            }

            if (matchesCommand(type, "ACK_vRetGetWifiList")) {
                if (!isPendingResult()) {
                    p2pHandler.getWifiList(dev_uid, encryptedPwd);
                }
                break;
            }

            if (matchesCommand(type, "vRetWifiResult")) {
                int index = intent.getIntExtra("iCurrentId", 0);
                int iCount = intent.getIntExtra("iCount", 0);

                int[] typeArray = intent.getIntArrayExtra("iType");
                int[] strengthArray = intent.getIntArrayExtra("iStrength");
                String[] tempNames = intent.getStringArrayExtra("names");

                YooseeWifiModle modle = new YooseeWifiModle();
                modle.selectedIndex = index;
                modle.itemCount = iCount;
                modle.typeArray = typeArray;
                modle.strengthArray = strengthArray;
                modle.names = tempNames;

                store.setWifiModel(modle);

                // No data in the bean; the Wi-Fi list is only put into the store.
                notifyResult(obtainResult(type.hashCode()), null);
                break;
            }

            if (matchesCommand(type, "vRetSetWifi")) {
                YooseeSetBean rs = obtainResult(type.hashCode());
                // Data is the raw result int of the set-Wi-Fi reply.
                rs.data = result;
                notifyResult(rs, null);
                break;
            }

            if (matchesCommand(type, "ACK_vRetSetWifi")) {
                // 9998 时以 -999 作为设置wifi的结果通知
                if (result == 9998) {
                    // Published under the vRetSetWifi type, so the same listener branch gets it
                    // with -999 in place of a reply result; any other result of this ACK publishes
                    // nothing.
                    YooseeSetBean rs = obtainResult("vRetSetWifi".hashCode());
                    rs.data = -999;
                    notifyResult(rs, null);
                }
                break;
            }

            if (matchesCommand(type, "vRetSetTimeZone")) {
                YooseeSetBean rs = obtainResult(type.hashCode());
                // Data is a Boolean, true only when result is 0.
                rs.data = (result == 0);
                notifyResult(rs, null);
                break;
            }

            if (matchesCommand(type, "vRetGetTimeZone")) {

                // The time zone value comes from the result extra, not from a separate one.
                store.setTimeZone(result);

                // The initializer runs before the listeners, so rs.data already holds the result
                // when they see the bean.
                notifyResult(obtainResult(type.hashCode()), rs -> copyTimeZoneStatus(rs));
                break;
            }

            if (matchesCommand(type, "vRetGetVideoFormatResult")) {
                int data = intent.getIntExtra("type", 0);

                // Here the listeners run before setVideoFormat, while most other getters store
                // first.
                notifyResult(obtainResult(type.hashCode()), rs -> setVideoFormatType(data, rs));

                store.setVideoFormat(data);
                break;
            }

            if (matchesCommand(type, "vRetGetVideoVolumeResult")) {
                int data = intent.getIntExtra("value", 0);

                store.setVolume(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setVideoVolume(data, rs));

                break;
            }

            if (matchesCommand(type, "vRetSetVideoFormatResult")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyVideoFormatStatus(rs));
                break;
            }

            if (matchesCommand(type, "vRetSetVolumeResult")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyVolumeStatus(rs));
                break;
            }

            // This acknowledgement is swallowed: nothing is sent again and nothing reaches
            // listeners or the callback.
            if (matchesCommand(type, "ACK_vRetSetNpcSettingsMotion")) {
                break;
            }

            if (matchesCommand(type, "vRetSetMotionResult")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyMotionStatus(rs));
                break;
            }

            if (matchesCommand(type, "vRetGetMotionResult")) {
                int data = intent.getIntExtra("state", 0);

                store.setMotionMode(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setMotionState(data, rs));
                break;
            }

            if (matchesCommand(type, "vRetGetImageReverseResult")) {
                int data = intent.getIntExtra("type", 0);

                store.setImageReverse(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setImageReverseType(data, rs));
                break;
            }

            if (matchesCommand(type, "vRetSetImageReverse")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyImageReverseStatus(rs));
                break;
            }

            if (matchesCommand(type, "vRetGetRecordTypeResult")) {
                int data = intent.getIntExtra("type", 0);

                store.setRecordType(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setRecordType(data, rs));

                break;
            }

            if (matchesCommand(type, "vRetSetRecordTypeResult")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyRecordTypeStatus(rs));

                break;
            }

            if (matchesCommand(type, "vRetSetRecordPlanTimeResult")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyRecordPlanStatus(rs));
                break;
            }

            if (matchesCommand(type, "vRetGetRecordFiles")) {
                // Data is the whole intent, so listeners get all of its extras.
                notifyResult(obtainResult(type.hashCode()), rs -> setRecordFiles(intent, rs));
                break;
            }

            if (matchesCommand(type, "vRecvGetPrepointSurpporte")) {
                notifyResult(obtainResult(type.hashCode()), rs -> setPrepointSupport(intent, rs));
                break;
            }

            if (matchesCommand(type, "vRetGetRecordPlanTimeResult")) {
                String data = intent.getStringExtra("time");

                store.setRecordPlanTime(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setRecordPlanTime(data, rs));

                break;
            }

            if (matchesCommand(type, "vRetGetRemoteDefenceResult")) {
                // The state is -1 when the extra is absent, unlike the 0 default of most other
                // state readers.
                int data = intent.getIntExtra("state", -1);

                store.setDefenceState(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setRemoteDefenceState(data, rs));
                break;
            }

            if (matchesCommand(type, "vRetGetBuzzerResult")) {
                int buzzer_state = intent.getIntExtra("state", -1);

                store.setBuzzerLevel(buzzer_state);

                notifyResult(obtainResult(type.hashCode()), rs -> setBuzzerState(buzzer_state, rs));
                break;
            }

            if (matchesCommand(type, "vRetSetBuzzerResult")) {

                // Read again from the intent under the same key as the result field, with -1 as
                // the default.
                int data = intent.getIntExtra("result", -1);
                notifyResult(obtainResult(type.hashCode()), rs -> setBuzzerResult(data, rs));
                break;
            }

            if (matchesCommand(type, "vRetGetMotionSensResult")) {
                int data = intent.getIntExtra("value", 0);

                store.setMotionSensitivity(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setMotionSensValue(data, rs));

                break;
            }

            if (matchesCommand(type, "vRetSetDeviceTimeResult")) {

                int data = intent.getIntExtra("result", 0);
                notifyResult(obtainResult(type.hashCode()), rs -> setDeviceTimeResult(data, rs));
                break;
            }

            if (matchesCommand(type, "vRetSdFormat")) {

                int data = intent.getIntExtra("result", 0);
                notifyResult(obtainResult(type.hashCode()), rs -> setSdFormatResult(data, rs));

                break;
            }

            if (matchesCommand(type, "ACK_vRetCheckDevicePassword")) {
                // On 9998 the password check is sent again; any other result is published with the
                // result as data.
                if (result == 9998) {
                    p2pHandler.checkPassword(dev_uid, encryptedPwd);
                } else {
                    notifyResult(obtainResult(type.hashCode()), rs -> copyPasswordStatus(rs));
                }
                break;
            }

            if (matchesCommand(type, "ACK_vRetSetPreRecord")) {
                // The state extra of this ACK is the pre-record value passed back to setPreRecord.
                int preRecord = intent.getIntExtra("state", 0);

                if (!isPendingResult()) {
                    p2pHandler.setPreRecord(dev_uid, encryptedPwd, preRecord);
                }
                break;
            }

            if (matchesCommand(type, "vRetGetPreRecord")) {
                int time = intent.getIntExtra("state", 0);

                store.setPreRecord(time);

                notifyResult(obtainResult(type.hashCode()), rs -> setPreRecordState(time, rs));
                break;
            }

            if (matchesCommand(type, "vRetSetRemoteRecordResult")) {
                notifyResult(obtainResult(type.hashCode()), rs -> copyRemoteRecordStatus(rs));
                break;
            }

            if (matchesCommand(type, "vRetGetRemoteRecordResult")) {
                int data = intent.getIntExtra("state", 0);

                store.setRemoteRecord(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setRemoteRecordState(data, rs));
                break;
            }

            if (matchesCommand(type, "vRetGetNetTypeResult")) {
                int data = intent.getIntExtra("type", 0);

                store.setNetType(data);

                notifyResult(obtainResult(type.hashCode()), rs -> setNetType(data, rs));

                break;
            }

            // Reached only by types no check above matched, a null type included; intent is not
            // null here because a null intent returned earlier.
            if (intent != null && intentCallback != null) {
                intentCallback.call(intent);
            }

            break;
        }
    }

    /**
     * Each copy helper takes its value from the result field, while each set helper takes a value
     * read from the intent before notifyResult.
     */
    private void copyTimeZoneStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private static void setVideoFormatType(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setVideoVolume(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private void copyVideoFormatStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private void copyVolumeStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private void copyMotionStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private static void setMotionState(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setImageReverseType(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private void copyImageReverseStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private static void setRecordType(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private void copyRecordTypeStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private void copyRecordPlanStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private static void setRecordFiles(Intent intent, YooseeSetBean rs) {
        rs.data = intent;
    }

    private static void setPrepointSupport(Intent intent, YooseeSetBean rs) {
        rs.data = intent;
    }

    private static void setRecordPlanTime(String data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setRemoteDefenceState(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setBuzzerState(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setBuzzerResult(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setMotionSensValue(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setDeviceTimeResult(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setSdFormatResult(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private void copyPasswordStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private static void setPreRecordState(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private void copyRemoteRecordStatus(YooseeSetBean rs) {
        rs.data = result;
    }

    private static void setRemoteRecordState(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    private static void setNetType(int data, YooseeSetBean rs) {
        rs.data = data;
    }

    /**
     * Listeners for every published bean; the copy-on-write list iterates a snapshot, so a
     * listener may add or remove listeners while being notified.
     */
    private List<Action1<YooseeSetBean>> resultListeners = new CopyOnWriteArrayList<>();

    /**
     * Runs initResult on the bean first so its data is set, then passes that same bean to each
     * listener in registration order.
     */
    private void notifyResult(YooseeSetBean rs, Action1<YooseeSetBean> initResult) {
        if (resultListeners == null) return;

        if (rs != null && initResult != null) {
            initResult.call(rs);
        }

        for (Action1<YooseeSetBean> l : resultListeners) {
            l.call(rs);
        }
    }


    /**
     * A listener equal to one already registered is not added again.
     */
    public final void addResultListener(Action1<YooseeSetBean> l) {
        if (resultListeners != null) {
            if (!resultListeners.contains(l)) {
                resultListeners.add(l);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that is not registered has no effect.
     */
    public final void removeResultListener(Action1<YooseeSetBean> l) {
        if (resultListeners != null) {
            if (l == null) return;
            resultListeners.remove(l);
        }
    }


    /**
     * Private, so instances come only from getInstance, which binds a model right after
     * construction.
     */
    private CameraCommandDispatcher() {
    }

}
