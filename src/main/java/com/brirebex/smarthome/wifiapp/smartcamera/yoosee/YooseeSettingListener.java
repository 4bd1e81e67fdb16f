/*
 * Turns the camera P2P library's setting callbacks (the ISetting interface) into one RxJava stream
 * of Intents. Each published Intent carries a "yoosee_type" extra naming the callback that
 * produced it, plus that callback's arguments as extras. Subscribers reach the stream through the
 * static getEvents, and because the subject is static, every instance of this listener publishes
 * into the same stream. The friend-status callbacks also keep a per-instance map of contact id to
 * friend bean, which getFriends exposes and vRetGetRemoteDefenceResult updates. Callbacks with
 * empty bodies publish nothing, so subscribers never see those results.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.Intent;
import android.util.Log;

import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeFriendBean;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Final, so the only way to observe these callbacks is through the event stream and the friend
 * map, not by subclassing.
 */
public final class YooseeSettingListener implements ISetting {

    // contact id -> friend bean
    private android.support.v4.util.ArrayMap<String, YooseeFriendBean> friendMap = new android.support.v4.util.ArrayMap<>();

    /**
     * Static and shared by all instances. A PublishSubject delivers each intent only to observers
     * subscribed at that moment and keeps no history. In RxJava 1 it calls them synchronously on
     * whatever thread the P2P library used to invoke the callback.
     */
    private static final PublishSubject<Intent> eventSubject = PublishSubject.create();

    /**
     * Returns the live map, not a copy, so a caller sees later updates and any change the caller
     * makes alters the cache this listener reads.
     */
    public android.support.v4.util.ArrayMap<String, YooseeFriendBean> getFriends() {
        return friendMap;
    }

    /**
     * asObservable hides the subject, so subscribers can listen but cannot push their own intents
     * into the stream. A subscriber that attaches late misses every event sent before it
     * subscribed.
     */
    public static Observable<Intent> getEvents() {
        return eventSubject.asObservable();
    }

    // Publishes an intent tagged with "yoosee_type"; the callback fills in the extras
    private void sendEvent(String type, Action1<Intent> call) {
        // The type extra is written before the callback runs, so a callback could overwrite it.
        // vRetGetSdCard rewrites it, but with the same value.
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", type);

        // A null callback still publishes an intent that holds only the "yoosee_type" extra.
        if (call != null) {
            call.call(intent);
        }
        // Emission comes last, so subscribers always receive the intent with all of its extras
        // already set.
        eventSubject.onNext(intent);
    }

    @Override
    public void ACK_vRetSetDeviceTime(int msgID, int result) {

        // Only printed to standard output; no event is published for this acknowledgement.
        System.out.println("msgId = [" + msgID + "], result = [" + result + "]");
    }

    @Override
    public void ACK_vRetGetDeviceTime(int msgID, int result) {
        // Only result is forwarded; msgID is dropped, so subscribers cannot match this reply to a
        // specific request.
        sendEvent("ACK_vRetGetDeviceTime", intent -> {
            intent.putExtra("result", result);
        });
    }

    @Override
    public void ACK_vRetGetNpcSettings(String toId, int msgID, int result) {
        // Unlike most acknowledgements here, this one also carries the device id under "contactId"
        // and the message id under "msgId".
        sendEvent("ACK_vRetGetNpcSettings", intent -> {
            intent.putExtra("result", result);
            intent.putExtra("contactId", toId);
            intent.putExtra("msgId", msgID);
        });
    }

    /**
     * No event is published, so a failed or successful remote-defence set produces nothing on the
     * stream at this stage; the later vRetSetRemoteDefenceResult does publish.
     */
    @Override
    public void ACK_vRetSetRemoteDefence(String toId, int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetRemoteRecord(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int msgID, int result) {

        System.out.println("YooseeSettingListener.ACK_vRetSetNpcSettingsVideoFormat");
        sendEvent("ACK_vRetSetNpcSettingsVideoFormat", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetNpcSettingsMotion(int msgID, int result) {
        // Carries msgId as well as result, so a subscriber can pair the reply with the request
        // that caused it.
        sendEvent("ACK_vRetSetNpcSettingsMotion", (intent -> {
            intent.putExtra("msgId", msgID);
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int msgID, int result) {

        sendEvent("ACK_vRetSetNpcSettingsRecordType", (intent -> {
            intent.putExtra("msgId", msgID);
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetNpcSettingsNetType(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetAlarmEmail(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetAlarmEmail(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetAlarmBindId(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetAlarmBindId(int msgID, int result) {
        // Only the result code is forwarded; the bound ids themselves arrive later through
        // vRetBindAlarmIdResult.
        sendEvent("ACK_vRetGetAlarmBindId", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSetInitPassword(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetDevicePassword(int msgID, int result) {

    }

    @Override
    public void ACK_vRetCheckDevicePassword(int msgID, int result, String deviceId) {

        // Only result goes into the intent; deviceId and msgID are not forwarded, so a subscriber
        // waiting on several devices cannot tell them apart from this event.
        sendEvent("ACK_vRetCheckDevicePassword", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSetWifi(int msgID, int result) {
        System.out.println("msgId = [" + msgID + "], result = [" + result + "]");
        // Uses the type "ACK_vRetSetWifi", which differs from the "vRetSetWifi" type that
        // vRetWifiResult emits, so a subscriber wanting both must filter on both strings.
        sendEvent("ACK_vRetSetWifi", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetGetWifiList(int msgID, int result) {

        // Only the acknowledgement code is sent here; the actual network list arrives through
        // vRetWifiResult.
        sendEvent("ACK_vRetGetWifiList", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSetDefenceArea(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetDefenceArea(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetRecordFileList(int msgID, int result) {

    }

    @Override
    public void ACK_vRetMessage(int msgID, int result) {

    }

    @Override
    public void ACK_vRetCustomCmd(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetDeviceVersion(int msgID, int result) {
        // Builds and publishes the intent directly instead of through sendEvent, with the same
        // effect: the type extra plus the result code.
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", "ACK_vRetGetDeviceVersion");
        intent.putExtra("result", result);
        eventSubject.onNext(intent);
    }

    @Override
    public void ACK_vRetCheckDeviceUpdate(int msgID, int result) {

    }

    @Override
    public void ACK_vRetDoDeviceUpdate(int msgID, int result) {

    }

    @Override
    public void ACK_vRetCancelDeviceUpdate(int msgID, int result) {

    }

    @Override
    public void ACK_vRetClearDefenceAreaState(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetDefenceStates(String toId, int flag, int state) {
        // The defence state is stored under the "result" key, not "state", and flag is dropped;
        // subscribers must read "result" for this type.
        sendEvent("ACK_vRetGetDefenceStates", (intent -> {
            intent.putExtra("contactId", toId);
            intent.putExtra("result", state);
        }));
    }

    @Override
    public void ACK_vRetSetImageReverse(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetInfraredSwitch(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetWiredAlarmInput(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetWiredAlarmOut(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetAutomaticUpgrade(int msgID, int result) {

    }

    @Override
    public void ACK_VRetSetVisitorDevicePassword(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetTimeZone(int msgID, int result) {
        // Same extra layout as the later vRetSetTimeZone event, so subscribers tell them apart
        // only by the type string.
        sendEvent("ACK_vRetSetTimeZone", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetGetSDCard(int msgID, int result) {

        // Only the acknowledgement code; capacity figures come from vRetGetSdCard.
        sendEvent("ACK_vRetGetSDCard", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void ACK_vRetSdFormat(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetGPIO(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetGPIO1_0(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetPreRecord(int msgID, int state) {
        Log.d("flag--", "ACK_vRetSetPreRecord(YooseeSettingListener.java:298)-->>state == " + state);
        // The second parameter is forwarded under "state", unlike most acknowledgements here,
        // which use "result".
        sendEvent("ACK_vRetSetPreRecord", (intent -> {
            intent.putExtra("state", state);
        }));
    }

    @Override
    public void ACK_vRetGetSensorSwitchs(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetSensorSwitchs(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetAlarmCenter(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetAlarmCenter(int msgID, int result) {

    }

    @Override
    public void ACK_VRetGetNvrIpcList(int msgID, int result) {

    }

    @Override
    public void ACK_VRetGetNvrInfo(String toID, int msgID, int result) {

    }

    @Override
    public void ACK_OpenDoor(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetFTPInfo(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetPIRLight(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetPIRLight(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetDefenceWorkGroup(int msgID, int result) {

    }

    @Override
    public void ACK_VRetGetPresetPos(int msgID, int result) {

    }

    @Override
    public void ACK_VRetSetKeepClient(String toID, int msgID, int result) {

    }

    @Override
    public void ACK_VRetGetLed(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_VRetSetLed(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetNpcSettingsMotionSens(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetVideoQuality(int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetVideoQuality(int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetApIsWifiSetting(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetApStaWifiInfo(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetLockInfo(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_vRetGetLockInfo(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetLEDStatus(String fID, int msgID, int result) {

    }

    @Override
    public void ACK_vRetSetApStart(String fID, int msgID, int result) {

    }

    @Override
    public void vRetGetRemoteDefenceResult(String contactID, int type) {
        // The cached bean is updated before the event is emitted. A subscriber that reads
        // getFriends while handling this event therefore already sees the new defence state. An id
        // not yet in the map skips the cache update but still publishes.
        YooseeFriendBean friendBean = friendMap.get(contactID);
        if (friendBean != null) {
            friendBean.setDefenceState(type);
        }
        sendEvent("vRetGetRemoteDefenceResult", (intent -> {
            intent.putExtra("state", type);
            intent.putExtra("contactId", contactID);
        }));
    }

    @Override
    public void vRetGetRemoteRecordResult(int type) {
        sendEvent("vRetGetRemoteRecordResult", (intent -> {
            intent.putExtra("state", type);
        }));
    }

    @Override
    public void vRetGetBuzzerResult(int type) {
        sendEvent("vRetGetBuzzerResult", (intent -> {
            intent.putExtra("state", type);
        }));
    }

    @Override
    public void vRetGetMotionResult(int type) {
        sendEvent("vRetGetMotionResult", (intent -> {
            intent.putExtra("state", type);
        }));
    }

    @Override
    public void vRetGetVideoFormatResult(int format) {
        // Stored under "type", not "state", even though the sibling getters above use "state".
        sendEvent("vRetGetVideoFormatResult", (intent -> {
            intent.putExtra("type", format);
        }));
    }

    @Override
    public void vRetGetRecordTypeResult(int type) {
        System.out.println("vRetGetRecordTypeResult type = [" + type + "]");
        sendEvent("vRetGetRecordTypeResult", (intent -> {
            intent.putExtra("type", type);
        }));
    }

    @Override
    public void vRetGetRecordTimeResult(int type) {

    }

    @Override
    public void vRetGetNetTypeResult(int type) {
        sendEvent("vRetGetNetTypeResult", (intent -> {
            intent.putExtra("type", type);
        }));
    }

    @Override
    public void vRetGetVideoVolumeResult(int volume) {

        // Volume is stored under "value"; the motion-sensitivity getter uses the same key.
        sendEvent("vRetGetVideoVolumeResult", (intent -> {
            intent.putExtra("value", volume);
        }));
    }

    @Override
    public void vRetGetRecordPlanTimeResult(String time) {

        // Passes the schedule through as the raw string received; no parsing happens here.
        sendEvent("vRetGetRecordPlanTimeResult", (intent -> {
            intent.putExtra("time", time);
        }));
    }

    @Override
    public void vRetGetImageReverseResult(int type) {

        sendEvent("vRetGetImageReverseResult", (intent -> {
            intent.putExtra("type", type);
        }));
    }

    @Override
    public void vRetGetInfraredSwitch(int msgId) {

    }

    @Override
    public void vRetGetWiredAlarmInput(int msgId) {

    }

    @Override
    public void vRetGetWiredAlarmOut(int msgId) {

    }

    @Override
    public void vRetGetAutomaticUpgrade(int msgId) {

    }

    @Override
    public void vRetGetTimeZone(int result) {

        // The time-zone value goes under "result", so the same key holds a value here but a status
        // code in the set variants.
        sendEvent("vRetGetTimeZone", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void vRetGetAudioDeviceType(int result) {

    }

    @Override
    public void vRetGetPreRecord(int result) {

        // Read state goes under "state", while vRetSetPreRecord reports its outcome under
        // "result".
        sendEvent("vRetGetPreRecord", (intent -> {
            intent.putExtra("state", result);
        }));
    }

    @Override
    public void vRetGetSensorSwitchs(int msgID, ArrayList<int[]> arrayLists) {

    }

    @Override
    public void vRetSetRemoteDefenceResult(String toID, int msgID) {

        // The msgID parameter is what gets published as "result"; all the set-result callbacks
        // below follow this pattern.
        sendEvent("vRetSetRemoteDefenceResult", (intent -> {
            intent.putExtra("contactId", toID);
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetRemoteRecordResult(int msgID) {

        sendEvent("vRetSetRemoteRecordResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetBuzzerResult(int msgID) {

        // Forwarded unchanged, so its meaning is whatever code the library passes as msgID.
        sendEvent("vRetSetBuzzerResult", (intent -> {
            intent.putExtra("result", msgID);
        }));

    }

    @Override
    public void vRetSetMotionResult(int msgID) {

        sendEvent("vRetSetMotionResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetVideoFormatResult(int msgID) {
        System.out.println("YooseeSettingListener.vRetSetVideoFormatResult##result\t" + msgID);
        sendEvent("vRetSetVideoFormatResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetRecordTypeResult(int msgID) {
        System.out.println("vRetSetRecordTypeResult result = [" + msgID + "]");
        sendEvent("vRetSetRecordTypeResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetRecordTimeResult(int msgID) {

    }

    @Override
    public void vRetSetNetTypeResult(int msgID) {

    }

    @Override
    public void vRetSetVolumeResult(int msgID) {

        sendEvent("vRetSetVolumeResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetRecordPlanTimeResult(int msgID) {

        sendEvent("vRetSetRecordPlanTimeResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetDeviceTimeResult(int msgID) {
        sendEvent("vRetSetDeviceTimeResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetGetDeviceTimeResult(String time) {
        System.out.println("YooseeSettingListener.vRetGetDeviceTimeResult\t" + time);
        // The device time string is forwarded as received, under "time", the same key used by
        // vRetGetRecordPlanTimeResult.
        sendEvent("vRetGetDeviceTimeResult", (intent -> {
            intent.putExtra("time", time);
        }));
    }

    @Override
    public void vRetAlarmEmailResult(int result, String toID) {

    }

    @Override
    public void vRetAlarmEmailResultWithSMTP(int state, String subject, int port, byte useSSL, String[] smtpServer, byte emailCount) {

    }

    @Override
    public void vRetWifiResult(int msgID, int iCurrentID, int iCount, int[] iType, int[] iStrength, String[] name) {

        // The msgID value picks the event type. For example, msgID 1 publishes "vRetWifiResult"
        // with the current index, count, and the parallel type, strength and name arrays. Any
        // other value, such as 0, publishes "vRetSetWifi" carrying only that value as "result".
        if (msgID == 1) {
            sendEvent("vRetWifiResult", (intent -> {
                intent.putExtra("result", msgID);
                intent.putExtra("iCurrentId", iCurrentID);
                intent.putExtra("iCount", iCount);
                intent.putExtra("iType", iType);
                intent.putExtra("iStrength", iStrength);
                intent.putExtra("names", name);
            }));
        } else {
            sendEvent("vRetSetWifi", (intent -> {
                intent.putExtra("result", msgID);
            }));
        }
    }

    @Override
    public void vRetDefenceAreaResult(int msgID, ArrayList<int[]> arrayLists, int count, int iAlarmTime) {

    }

    @Override
    public void vRetBindAlarmIdResult(int result, int irtn, int iCurrentID, String[] sBindIDs) {

        sendEvent("vRetBindAlarmIdResult", (intent -> {
            // Key names do not follow parameter names: result goes to "srcID", irtn to "result",
            // and iCurrentID to "maxCount". Subscribers must read the keys as written here.
            intent.putExtra("srcID", result);
            intent.putExtra("result", irtn);
            intent.putExtra("maxCount", iCurrentID);
            intent.putExtra("data", sBindIDs);
        }));
    }

    @Override
    public void vRetSetInitPasswordResult(int msgID) {

    }

    @Override
    public void vRetSetDevicePasswordResult(int msgID) {

    }

    @Override
    public void vRetGetFriendStatus(int size, String[] contactIds, int[] contactProperty, int[] friendStatus, boolean result) {

    }

    @Override
    public void vRetGetRecordFiles(String[] names, byte arg, byte event) {
        System.out.println("vRetGetRecordFiles names = [" + names + "], option0 = [" + arg + "], option1 = [" + event + "]");
        sendEvent("vRetGetRecordFiles", intent -> {
            // putExtra returns the same Intent, so the three extras are chained on one object; the
            // bytes are stored as byte extras "option0" and "option1".
            intent.putExtra("names", names)
                    .putExtra("option0", arg)
                    .putExtra("option1", event);
        });
    }


    @Override
    public void vRetMessage(String toID, String msg) {

    }

    @Override
    public void vRetSysMessage(String msg) {

    }

    @Override
    public void vRetCustomCmd(int eventType, int subEventType, byte[] data) {

    }

    @Override
    public void vRetGetDeviceVersion(int DeviceType, String sCurVersion, int uBootVersion, int kernelVersion, int rootfsVersion) {
        // Published directly, like ACK_vRetGetDeviceVersion. DeviceType is not forwarded, but the
        // firmware version string and the three numeric component versions are.
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", "vRetGetDeviceVersion");
        intent.putExtra("cur_version", sCurVersion);
        intent.putExtra("iUbootVersion", uBootVersion);
        intent.putExtra("iKernelVersion", kernelVersion);
        intent.putExtra("iRootfsVersion", rootfsVersion);
        eventSubject.onNext(intent);
    }

    @Override
    public void vRetCheckDeviceUpdate(String newVersion, int total, String flags, String upgradeControl) {

    }

    @Override
    public void vRetDoDeviceUpdate(String toID, int result, int value) {

    }

    @Override
    public void vRetCancelDeviceUpdate(int msgID) {

    }

    @Override
    public void vRetDeviceNotSupport() {

    }

    @Override
    public void vRetClearDefenceAreaState(int msgID) {

    }

    @Override
    public void vRetSetImageReverse(int msgID) {

        System.out.println("vRetSetImageReverse result = [" + msgID + "]");
        sendEvent("vRetSetImageReverse", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetInfraredSwitch(int msgID) {

    }

    @Override
    public void vRetSetWiredAlarmInput(int msgID) {

    }

    @Override
    public void vRetSetWiredAlarmOut(int msgID) {

    }

    @Override
    public void vRetSetAutomaticUpgrade(int msgID) {

    }

    @Override
    public void vRetSetVisitorDevicePassword(int msgID) {

    }

    @Override
    public void vRetSetTimeZone(int result) {
        System.out.println("result = [" + result + "]");
        sendEvent("vRetSetTimeZone", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void vRetGetSdCard(int totalSize, int surplusSize, int SDCardID, int SDCardState) {

        sendEvent("vRetGetSdCard", (intent -> {
            // Rewrites "yoosee_type" with the value sendEvent has already set, so the intent is
            // the same as without this line.
            intent.putExtra("yoosee_type", "vRetGetSdCard");
            intent.putExtra("total_capacity", totalSize);
            intent.putExtra("remain_capacity", surplusSize);
            intent.putExtra("SDcardID", SDCardID);
            intent.putExtra("state", SDCardState);
        }));
    }

    @Override
    public void VRetGetUsb(int usbTotalSize, int usbSurplusSize, int arg1, int arg2) {

    }

    @Override
    public void vRetSdFormat(int result) {

        // Format outcome under "result"; the card's new free space is only known after a fresh
        // vRetGetSdCard.
        sendEvent("vRetSdFormat", (intent -> {
            intent.putExtra("result", result);
        }));
    }

    @Override
    public void vRetSetGPIO(int msgID) {

    }

    @Override
    public void vRetSetPreRecord(int msgID) {
        // Outcome under "result", while the matching read vRetGetPreRecord uses "state".
        sendEvent("vRetSetPreRecord", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetSetSensorSwitchs(int msgID) {


    }

    @Override
    public void vRecvSetLAMPStatus(String fID, int msgID) {

    }

    @Override
    public void vACK_RecvSetLAMPStatus(int msgID, int result) {

    }

    @Override
    public void vRecvGetLAMPStatus(String fID, int msgID) {

    }

    @Override
    public void vRetPresetMotorPos(byte[] data) {
        Intent intent = new Intent();
    }

    @Override
    public void vRetDefenceSwitchStatus(int msgID) {

    }

    @Override
    public void vRetDefenceSwitchStatusResult(byte[] date) {

    }

    @Override
    public void vRetAlarmPresetMotorPos(byte[] date) {

    }

    @Override
    public void vRetIpConfig(byte[] date) {

    }

    @Override
    public void vRetGetAlarmCenter(int type, int iCurrentID, String eventDataUrl, int ipPort, String alarmLinkID) {

    }

    @Override
    public void vRetSetAlarmCenter(int msgID) {

    }

    @Override
    public void vRetDeviceNotSupportAlarmCenter() {

    }

    @Override
    public void vRetNPCVistorPwd(int result) {

    }

    @Override
    public void vRetDeleteDeviceAlarmID(String contactId, int type, int result) {

    }

    @Override
    public void vRetDeviceLanguege(int type, int max, int current, int[] bytes) {

    }

    @Override
    public void vRetFocusZoom(String contactID, int msgID) {

    }

    @Override
    public void vRetGetAllarmImage(int iCurrentID, String eventDataUrl, int alarmTime) {
        // Only logged; no event is published for this callback.
        Log.d("flag--", "vRetGetAllarmImage(YooseeSettingListener.java:907)-->>id = [" + iCurrentID + "], filename = [" + eventDataUrl + "], errorCode = [" + alarmTime + "]");
    }

    @Override
    public void vRetFishEyeData(int type, byte[] date, int len) {

    }

    @Override
    public void vRetGetNvrIpcList(String toID, String[] sg, int iCurrentID) {

    }

    @Override
    public void vRetSetWifiMode(String contactID, int msgID) {

    }

    @Override
    public void vRetAPModeSurpport(String toID, int resultID) {

    }

    @Override
    public void vRetDeviceType(String contactID, int Type, int SonType) {

    }

    @Override
    public void vRetNVRInfo(int nvrEventType, byte[] buffer, int Length) {

    }

    @Override
    public void vRetGetFocusZoom(String toID, int ret, int len) {

    }

    @Override
    public void vRetSetFocusZoom(String toID, int ret, int len) {

    }

    @Override
    public void vRetSetGPIO(String toID, int msgID) {

    }

    @Override
    public void vRetGetGPIO(String toID, int msgID, int len) {

    }

    @Override
    public void vRetGetDefenceWorkGroup(String toID, byte[] buffer) {

    }

    @Override
    public void vRetSetDefenceWorkGroup(String toID, byte[] buffer) {

    }

    @Override
    public void vRetFTPConfigInfo(String toID, byte[] buffer) {

    }

    @Override
    public void vRetGPIOStatus(String toID, byte[] buffer) {

    }

    @Override
    public void vRecvSetGPIOStatus(String fID, byte[] buffer) {

    }

    @Override
    public void vRetGetDefenceSwitch(int msgID) {

    }

    @Override
    public void vRetSetDefenceSwitch(int msgID) {

    }

    @Override
    public void vRetDefenceAreaName(String contactID, byte[] Bytes) {

    }

    @Override
    public void vRetGetPIRLightControl(int type) {

    }

    @Override
    public void vRetFishInfo(String sAccept, byte[] buffer) {

    }

    @Override
    public void vRetGetAutoSnapshotSwitch(int iResult) {

    }

    @Override
    public void vRetSetAutoSnapshotSwitch(int msgID) {

    }

    @Override
    public void vRecvGetPrepointSurpporte(String toID, int result) {
        // Carries the device id under "deviceId", a key no other event here uses; the rest use
        // "contactId" for device ids.
        sendEvent("vRecvGetPrepointSurpporte", (intent -> {
            intent.putExtra("result", result);
            intent.putExtra("deviceId", toID);
        }));
    }

    @Override
    public void vRetGetMotionSensResult(int type) {
        // Sensitivity goes under "value", unlike vRetGetMotionResult, which uses "state" for the
        // on/off value.
        sendEvent("vRetGetMotionSensResult", (intent -> {
            intent.putExtra("value", type);
        }));
    }

    @Override
    public void vRetSetMotionSensResult(int msgID) {
        sendEvent("vRetSetMotionSensResult", (intent -> {
            intent.putExtra("result", msgID);
        }));
    }

    @Override
    public void vRetVideoQuality(String toID, byte[] quality) {

    }

    @Override
    public void vRetGetIndexFriendStatus(
            int count, String[] contactIds, int[] contactType, int[] status,
            int[] deviceTypes, int[] deviceSubTypes, int[] defenceStates, byte isFinished) {

        System.out.println("count = [" + count + "], contactIds = [" + contactIds + "], IdProtery = [" + contactType + "], status = [" + status + "], DevTypes = [" + deviceTypes + "], SubType = [" + deviceSubTypes + "], DefenceState = [" + defenceStates + "], bRequestResult = [" + isFinished + "]");

        // When count is 0, the map is left alone and no event is published, but the isFinished
        // check below still runs.
        if (count > 0) {
            boolean statusChanged = false;
            int index = 0;
            // The loop walks contactIds rather than count, and index steps through the parallel
            // arrays alongside it. Every array must therefore be at least as long as contactIds,
            // or indexing throws ArrayIndexOutOfBoundsException.
            for (String id : contactIds) {
                YooseeFriendBean friend = friendMap.get(id);
                // A contact not yet cached always counts as a change. A cached one counts only
                // when its online status differs. For example, a status going from 0 to 1 sets the
                // flag, while a changed defence state with the same status leaves it false.
                if (friend == null) {
                    friend = new YooseeFriendBean(id, contactType[index], status[index], deviceTypes[index], deviceSubTypes[index], defenceStates[index]);
                    statusChanged = true;
                } else {
                    // The old status must be read before init, because init overwrites the same
                    // bean in place and the comparison would otherwise always be equal.
                    int oldStatus = friend.getStatus();
                    friend.init(id, contactType[index], status[index], deviceTypes[index], deviceSubTypes[index], defenceStates[index]);
                    if (oldStatus != friend.getStatus()) {
                        statusChanged = true;
                    }
                }
                // Needed to store newly created beans; for cached ones it re-puts the same object
                // under the same key.
                friendMap.put(id, friend);
                index++;
            }
            Log.d("flag--", "vRetGetIndexFriendStatus(YooseeSettingListener.java:1074)-->>stateChanged =? " + statusChanged);
            // statusChanged is reassigned inside the loop, so it cannot be captured by the lambda;
            // this copy is effectively final.
            boolean stateChanged = statusChanged;
            // Carries every id from this batch, not just the changed ones. Subscribers use
            // "stateChanged" to decide whether a status actually moved.
            sendEvent("vRetGetIndexFriendStatus", (intent -> {
                intent.putExtra("contactIds", contactIds);
                intent.putExtra("stateChanged", stateChanged);
            }));
        }
        // A zero isFinished makes this listener send another getFriendStatus request for the same
        // contact ids; any nonzero value ends the request here.
        if (isFinished == 0) {
            P2PHandler.getInstance().getFriendStatus(contactIds, 1);
        }
    }

    @Override
    public void vRetGetIRLEDResult(int msgID) {

    }

    @Override
    public void vRetSetIRLEDResult(String toID, int result) {

    }

    @Override
    public void vRetGetApIsWifiSetting(String toID, byte[] buffer) {

    }

    @Override
    public void vRetSetApStaWifiInfo(String toID, byte[] buffer) {

    }

    @Override
    public void vRetGetLEDResult(String toID, int result) {

    }

    @Override
    public void vRetSetLEDResult(String toID, int result) {

    }

    @Override
    public void vRetSetApStart(String toID, int result) {

    }

    @Override
    public void vRetLockInfo(String toID, byte[] buffer) {

    }

    /**
     * Group-message callbacks, including the acknowledgement and offline variants below, publish
     * nothing and leave the friend map untouched.
     */
    @Override
    public void vRetGroupMessage(String msgID, int id, int groupid, byte[] msg, int type, int time) {

    }

    @Override
    public void vRetGroupMessageAck(String toID, int ret, int id) {

    }

    @Override
    public void vRetOfflineGroupMessage(String msgID, int id, int groupid, byte[] msg, int type, int time) {

    }

    /**
     * Ends the interface; no event marks the end of group messages either.
     */
    @Override
    public void vRetGroupMessageOver() {

    }
}
