/*
 * Wraps one user session of the ICVSS SDK. The constructor opens an SDK user instance with this
 * object as its callback. Public methods forward requests through that instance, and incoming JSON
 * messages are decoded into typed event objects handed to a single UserClientListener.
 * onMeaasgeResponse routes each message by its "method" string, and three list replies go to
 * helper parsers that build model lists. The user instance is the shared state: it is null when
 * opening failed or after release(), and every request method then does nothing or returns null.
 */
package com.brirebex.smarthome.cateyeplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.brivaro.icvss.api.ICVSSListener;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.brivaro.icvss.core.iface.ICVSSRoleType;
import com.brivaro.icvss.core.iface.NetWorkType;
import com.brirebex.smarthome.cateyeplugin.event.AckAddRespEvent;
import com.brirebex.smarthome.cateyeplugin.event.AddBdyReqEvent;
import com.brirebex.smarthome.cateyeplugin.event.CallEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelAlarmMessageEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelRingRecordEvent;
import com.brirebex.smarthome.cateyeplugin.event.DeviceLogUploadEvent;
import com.brirebex.smarthome.cateyeplugin.event.DisconnectEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetAlarmMessageListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDevicePirInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetRingRecordListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.event.RestartDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDeviceNickEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDevicePirInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellLightEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellRingtoneByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellRingtoneEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetPirEnableEvent;
import com.brirebex.smarthome.cateyeplugin.event.UpgradeDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroAlarmMessage;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDeviceDetail;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevicePirInfo;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroRingRecord;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the SDK callback interface itself, so one object both issues requests and receives
 * what the SDK delivers back; each instance carries a single app id, user name and password.
 */
public final class ICVSSUserClient implements com.brivaro.icvss.api.ICVSSListener {

    /**
     * One onEvent overload per event class, 23 in all, so every implementation must accept every
     * message kind. Each call runs synchronously inside the SDK callback (onDisconnect or
     * onMeaasgeResponse) that produced the event.
     */
    public interface UserClientListener {

        void onEvent(LoginEvent event);

        void onEvent(DisconnectEvent event);

        void onEvent(AddBdyReqEvent event);

        void onEvent(AckAddRespEvent event);

        void onEvent(DelDeviceEvent event);

        void onEvent(DelDeviceByOtherEvent event);

        void onEvent(GetDeviceListEvent event);

        void onEvent(GetDeviceInfoEvent event);

        void onEvent(SetDeviceNickEvent event);

        void onEvent(SetPirEnableEvent event);

        void onEvent(SetDoorbellLightEvent event);

        void onEvent(SetDoorbellRingtoneEvent event);

        void onEvent(SetDoorbellRingtoneByOtherEvent event);

        void onEvent(GetDevicePirInfoEvent event);

        void onEvent(SetDevicePirInfoEvent event);

        void onEvent(GetAlarmMessageListEvent event);

        void onEvent(DelAlarmMessageEvent event);

        void onEvent(GetRingRecordListEvent event);

        void onEvent(DelRingRecordEvent event);

        void onEvent(CallEvent event);

        void onEvent(RestartDeviceEvent event);

        void onEvent(DeviceLogUploadEvent event);

        void onEvent(UpgradeDeviceEvent event);
    }

    /**
     * May be null; every dispatch checks it first, so without a listener events are still decoded
     * and logged but then dropped.
     */
    private final UserClientListener listener;

    /**
     * Null when opening failed in the constructor or after release(); every public request method
     * tests it first and then does nothing or returns null.
     */
    private ICVSSUserInstance userInstance;

    /**
     * The concrete object that openUserInstance returns as userInstance; kept under its own type
     * so release() can close it.
     */
    private com.brivaro.icvss.core.impl.ICVSSUserImpl userClient;

    /**
     * Set only when the SDK network type is not INTENT; otherwise it stays null and release()
     * skips it.
     */
    private com.brivaro.icvss.nio.base.NioClient nioClient;

    /**
     * Copied into every event this class creates, so listeners receive the user name with each
     * result.
     */
    public final String userName;

    private final String password;

    /**
     * Set false at the start of each login() and true only when a "login" reply reports success;
     * onDisconnect and logout() leave it unchanged. Only toString reads it, while isLogin() asks
     * the SDK instead.
     */
    private boolean isLogin;

    private final String appId;

    /**
     * Synchronized because the flag is written both from login() and from the "login" branch of
     * onMeaasgeResponse.
     */
    private synchronized void setLoggedIn(boolean loggedIn) {
        isLogin = loggedIn;
    }

    /**
     * The password parameter comes before the user name. Opening happens here, so an IOException
     * is not thrown to the caller: the object is still built, but with a null userInstance every
     * request becomes a no-op.
     */
    public ICVSSUserClient(String appId, String userPassword, String userName, UserClientListener listener) {
        this.appId = appId;
        this.userName = userName;
        this.password = userPassword;
        this.listener = listener;
        this.userInstance = openUserInstance(ICVSSRoleType.CLIENT, this);
    }

    @Override
    public String toString() {
        // Leaves out the password and app id; this string is what the login log lines print.
        return "ICVSSUserClient{" +
                "isLogin=" + isLogin +
                ", mUserName='" + userName + '\'' +
                '}';
    }

    /**
     * Creates the SDK implementation and opens it with an option that carries the given role, then
     * returns that same implementation as the instance. On IOException it prints the stack trace
     * and returns null.
     */
    private ICVSSUserInstance openUserInstance(ICVSSRoleType roleType, ICVSSListener callback) {
        userClient = new com.brivaro.icvss.core.impl.ICVSSUserImpl();
        /** 创建并初始化客户端的opt*/
        com.brivaro.icvss.api.ICVSSOption opt = new com.brivaro.icvss.api.ICVSSOption();
        // Only roleType is set on the option; every other option field keeps its default.
        opt.roleType = roleType;
        try {
            userClient.open(opt, callback);
        } catch (IOException e) {
            e.printStackTrace();
            // This null becomes the constructor's userInstance, which turns every request method
            // into a no-op.
            return null;
        }
        /** 如果是非意向网，则需要初始化nio*/
        if (com.brivaro.icvss.api.ICVSSOption.netWorkType != NetWorkType.INTENT) {
            // Taken from getInstance() rather than constructed here; release() later releases it
            // and clears this reference.
            nioClient = com.brivaro.icvss.nio.base.NioClient.getInstance();
        }
        return userClient;
    }


    /**
     * Returns the raw SDK instance, null under the same conditions as above. Calls made on it
     * directly skip the null guards in this class.
     */
    public final ICVSSUserInstance getUserInstance() {
        return userInstance;
    }

    /**
     * Closes the implementation, releases the network client, then clears userInstance. Because
     * all of this sits inside the userInstance check, a second call does nothing. After release,
     * login() and every request silently do nothing, while the listener stays attached.
     */
    public final void release() {
        if (userInstance != null) {
            if (userClient != null) {
                userClient.close();
                userClient = null;
            }
            if (nioClient != null) {
                nioClient.release();
                nioClient = null;
            }
            userInstance = null;
        }
    }

    @Override
    public final void onDisconnect(int reason) {
        // Only wraps the reason code. The login flag and the SDK objects are left as they are, so
        // any reconnect or release is up to the listener.
        DisconnectEvent event = new DisconnectEvent(userName, reason);
        Log.e("ICVSSUserClient", "onDisconnect: " + event);
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    @Override
    public final void onPingPong(int reason) {
        // Heartbeat callback: it is only logged, and nothing reaches the listener.
        Log.e("ICVSSUserClient", "onPingPong: " + reason);
    }

    @Override
    public final void onMeaasgeResponse(JSONObject msg) {
        // A null message is ignored before anything is logged.
        if (msg == null) return;

        Log.e("cateye_message", msg.toString());

        String method = msg.optString("method");
        switch (method) {
            case "login": {
                //登录结果
                int code = msg.optInt("code");

                // A missing "code" reads as 0; LoginEvent.isSuccess decides whether the code
                // counts as success.
                LoginEvent event = new LoginEvent(userName, code);
                Log.e("ICVSSUserClient", toString() + "onBrivaroLogin:" + event);

                // Only success changes the flag; a failed reply leaves the false that login() set
                // before the attempt.
                if (event.isSuccess()) {
                    setLoggedIn(true);
                }

                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            // oldBdy stays null when there is no "extra" object, but becomes "" when "extra"
            // exists without "oldbdy". Listeners must treat both as no old device.
            case "on_addbdy_req": {
                //收到共享请求
                String bdyName = msg.optString("bdyname");
                String reqId = msg.optString("reqid");
                // The device id comes from "bid" and is passed last, after oldBdy, in the
                // constructor call below.
                String devId = msg.optString("bid");
                String oldBdy = null;
                JSONObject extra = msg.optJSONObject("extra");
                if (extra != null) {
                    oldBdy = extra.optString("oldbdy");
                }

                AddBdyReqEvent event = new AddBdyReqEvent(userName, bdyName, reqId, oldBdy,devId);
                Log.e("ICVSSUserClient", "onBrivaroAddBdyReq: " + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "on_addbdy_result": {
                //共享设备结果回调

                Log.e("ICVSSUserClient", "onBrivaroAckAddResponse:json: " + msg.toString());

                // Defaults to 0 when the reply has no "code".
                int code = msg.optInt("code");

                // Fields are assigned directly instead of through a constructor. event.device
                // stays null unless both the device and online checks below succeed.
                AckAddRespEvent event = new AckAddRespEvent();
                event.userName = userName;
                event.code = code;
                event.bdyName = msg.optString("bdyname");
                JSONObject added_bdy = msg.optJSONObject("added_bdy");
                BrivaroDevice device = null;
                // A device is built only when "added_bdy" carries a non-empty bid; otherwise
                // listeners get just code and bdyName.
                if (added_bdy != null) {
                    String device_id = added_bdy.optString("bid");
                    if (!TextUtils.isEmpty(device_id)) {
                        String device_sn = added_bdy.optString("name");
                        String device_nickName = added_bdy.optString("nick");
                        int device_role = added_bdy.optInt("role");
                        device = new BrivaroDevice(device_id, device_sn, device_nickName, device_role);
                    }
                }
                if (device != null) {
                    JSONArray onlines = msg.optJSONArray("onlines");
                    // Only the first online entry is compared, and its bid must equal the new
                    // device's. Example: added_bdy bid "A" with onlines [{bid "A"}] yields a
                    // device with online data, but onlines [{bid "B"}, {bid "A"}] leaves
                    // event.device null because index 1 is never checked.
                    if (onlines != null && onlines.length() > 0) {
                        JSONObject online = onlines.optJSONObject(0);

                        String device_id = online.optString("bid");
                        if (device.deviceId.equals(device_id)) {
                            String uid = online.optString("uid");
                            // remoteupg and status default to 0 when absent, matching the
                            // device-list parser.
                            int remoteupg = online.optInt("remoteupg", 0);
                            int status = online.optInt("status", 0);
                            String nid = online.optString("nid");

                            device.online = new BrivaroDevice.Online(device_id, uid, remoteupg, status, nid);
                            // event.device is assigned only here, so a parsed device without
                            // matching online data is discarded.
                            event.device = device;
                        }
                    }
                }

                Log.e("ICVSSUserClient", "onBrivaroAckAddResponse: " + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "rmbdy_result": {
                //删除设备结果
                Log.e("ICVSSUserClient", "onBrivaroDelDevice:" + msg);

                int code = msg.optInt("code");
                // The delete result carries a code plus the bid, whereas the "on_bdy_removed" push
                // below carries only the bid.
                String bid = msg.optString("bid");

                DelDeviceEvent event = new DelDeviceEvent(userName, code, bid);
                Log.e("ICVSSUserClient", "onBrivaroDelDevice:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "on_bdy_removed": {
                //设备被删除的回调
                Log.e("ICVSSUserClient", "onBrivaroDelDeviceByOther:" + msg);


                // No result code here; the event only names the device that was removed.
                String bid = msg.optString("bid");

                DelDeviceByOtherEvent event = new DelDeviceByOtherEvent(userName, bid);
                Log.e("ICVSSUserClient", "onBrivaroDelDeviceByOther:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "bdylist": {
                //获取设备列表回调
                handleDeviceList(msg);
            }
            break;

            case "deviceinfo_result": {
                //获取设备信息结果

                Log.e("ICVSSUserClient", "onBrivaroGetDeviceInfo:" + msg);

                String from = msg.optString("from");
                String to = msg.optString("to");
                // Every numeric field defaults to 0 and every string to "" when absent, so a
                // battery level of 0 cannot be told apart from a missing field.
                int battery_level = msg.optInt("battery_level");
                int battery_status = msg.optInt("battery_status");
                int storage_total_size = msg.optInt("storage_total_size");
                int storage_free_size = msg.optInt("storage_free_size");
                String wifi_config = msg.optString("wifi_config");
                int wifi_level = msg.optInt("wifi_level");
                int alarm_enable = msg.optInt("alarm_enable");
                int db_light_enable = msg.optInt("db_light_enable");
                String hw_version = msg.optString("hw_version");
                String sw_version = msg.optString("sw_version");
                String sn = msg.optString("sn");
                String doorbell_ring = msg.optString("doorbell_ring");
                String doorbell_ring_name = msg.optString("doorbell_ring_name");


                // Positional arguments: from, to, the battery pair, the storage pair, the wifi
                // pair, the two enable flags, the two versions, sn, then the two ring fields.
                BrivaroDeviceDetail detail = new BrivaroDeviceDetail(from, to,
                        battery_level, battery_status,
                        storage_total_size, storage_free_size,
                        wifi_config, wifi_level,
                        alarm_enable, db_light_enable,
                        hw_version, sw_version,
                        sn, doorbell_ring, doorbell_ring_name);

                GetDeviceInfoEvent event = new GetDeviceInfoEvent(userName, detail);

                Log.e("ICVSSUserClient", "onBrivaroGetDeviceInfo:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "setnick": {
                //设置设备别名结果回调

                Log.e("ICVSSUserClient", "onBrivaroSetDeviceNick:" + msg);

                int code = msg.optInt("code");

                SetDeviceNickEvent event = new SetDeviceNickEvent(userName, code);
                Log.e("ICVSSUserClient", "onBrivaroSetDeviceNick:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "alarm_enable_result": {
                //设置设备 pir 开关结果回调
                Log.e("ICVSSUserClient", "onBrivaroSetPirEnable:" + msg);

                String from = msg.optString("from");
                // The result code defaults to 0 when absent; the same from/result/to pattern
                // repeats in the light, ringtone, restart and log-upload branches.
                int result = msg.optInt("result");
                String to = msg.optString("to");

                SetPirEnableEvent event = new SetPirEnableEvent(userName, from, result, to);
                Log.e("ICVSSUserClient", "onBrivaroSetPirEnable:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "db_light_enable_result": {
                //设置门铃灯开关结果回调
                Log.e("ICVSSUserClient", "onBrivaroSetDoorbellLight:" + msg);

                String from = msg.optString("from");
                int result = msg.optInt("result");
                String to = msg.optString("to");

                SetDoorbellLightEvent event = new SetDoorbellLightEvent(userName, from, result, to);
                Log.e("ICVSSUserClient", "onBrivaroSetDoorbellLight:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "set_doorbell_ring_result": {
                //设置门铃铃声结果回调
                Log.e("ICVSSUserClient", "onBrivaroSetDoorbellRingtone:" + msg);

                String from = msg.optString("from");
                int result = msg.optInt("result");
                String to = msg.optString("to");

                SetDoorbellRingtoneEvent event = new SetDoorbellRingtoneEvent(userName, from, result, to);
                Log.e("ICVSSUserClient", "onBrivaroSetDoorbellRingtone:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "sync_doorbell_settings": {
                //某方值改变时，同步另外一方的门铃灯与铃声设置
                Log.e("ICVSSUserClient", "onBrivaroSetDoorbellRingtoneByOther:" + msg);

                String from = msg.optString("from");
                int ringtone = msg.optInt("ringtone");
                String to = msg.optString("to");
                int db_light_enable = msg.optInt("db_light_enable");

                // Both the ringtone and the light flag travel in one event, since this message
                // reports the two settings together.
                SetDoorbellRingtoneByOtherEvent event = new SetDoorbellRingtoneByOtherEvent(userName, from, ringtone, to, db_light_enable);
                Log.e("ICVSSUserClient", "onBrivaroSetDoorbellRingtoneByOther:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "alarm_get_result": {
                Log.e("ICVSSUserClient", "onBrivaroGetDevicePirInfo:" + msg);

                // Reads the same eight fields as "alarm_set_result". Both branches build
                // BrivaroDevicePirInfo; this one wraps it in GetDevicePirInfoEvent.
                int capture_num = msg.optInt("capture_num");
                int format = msg.optInt("format");
                String from = msg.optString("from");
                int ringtone = msg.optInt("ringtone");
                int sense_sensitivity = msg.optInt("sense_sensitivity");
                int sense_time = msg.optInt("sense_time");
                String to = msg.optString("to");
                int volume = msg.optInt("volume");

                BrivaroDevicePirInfo info = new BrivaroDevicePirInfo(capture_num, format, from, ringtone, sense_sensitivity, sense_time, to, volume);

                GetDevicePirInfoEvent event = new GetDevicePirInfoEvent(userName, info);

                Log.e("ICVSSUserClient", "onBrivaroGetDevicePirInfo:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "alarm_set_result": {
                Log.e("ICVSSUserClient", "onBrivaroSetDevicePirInfo:" + msg);

                int capture_num = msg.optInt("capture_num");
                int format = msg.optInt("format");
                String from = msg.optString("from");
                int ringtone = msg.optInt("ringtone");
                int sense_sensitivity = msg.optInt("sense_sensitivity");
                int sense_time = msg.optInt("sense_time");
                String to = msg.optString("to");
                int volume = msg.optInt("volume");

                // Parsed exactly like the get reply; only the event class passed to the listener
                // differs.
                BrivaroDevicePirInfo pirInfo = new BrivaroDevicePirInfo(capture_num, format, from, ringtone, sense_sensitivity, sense_time, to, volume);

                SetDevicePirInfoEvent event = new SetDevicePirInfoEvent(userName, pirInfo);
                Log.e("ICVSSUserClient", "onBrivaroGetDevicePirInfo:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "almlist": {

                handleAlarmMessageList(msg);
            }
            break;

            case "delalm": {
                Log.e("ICVSSUserClient", "onBrivaroDelAlarmMessage:" + msg);

                // del_no and code both default to 0 when absent.
                int del_no = msg.optInt("del_no");
                int code = msg.optInt("code");

                DelAlarmMessageEvent event = new DelAlarmMessageEvent(userName, del_no, code);
                Log.e("ICVSSUserClient", "onBrivaroDelAlarmMessage:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "ringlist": {
               handleRingRecordList(msg);
            }
            break;

            case "delring": {
                Log.e("ICVSSUserClient", "onBrivaroDelRingRecord:" + msg);

                int del_no = msg.optInt("del_no");
                int code = msg.optInt("code");

                DelRingRecordEvent event = new DelRingRecordEvent(userName, del_no, code);
                Log.e("ICVSSUserClient", "onBrivaroDelRingRecord:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "call": {
                //call_open或者call_close结果回调
                Log.e("ICVSSUserClient", "onBrivaroCloseCall:" + msg);

                // The state string is passed on as received; listeners get the raw text.
                String state = msg.optString("state");
                String from = msg.optString("from");
                String to = msg.optString("to");
                String sid = msg.optString("sid");

                // Dispatched before the state comparison below, so listeners get every "call"
                // message whatever its state.
                CallEvent event = new CallEvent(userName, state, from, to, sid);
                Log.e("ICVSSUserClient", "onBrivaroCloseCall:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }

                if ("open".equalsIgnoreCase(state)) {
                    //call_open

                } else {
                    //call_close

                }
            }
            break;

            case "restart_device_result": {
                Log.e("ICVSSUserClient", "onBrivaroRestartDevice:" + msg);

                String from = msg.optString("from");
                int result = msg.optInt("result");
                String to = msg.optString("to");

                RestartDeviceEvent event = new RestartDeviceEvent(userName, from, result, to);
                Log.e("ICVSSUserClient", "onBrivaroRestartDevice:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "upload_log_done": {
                Log.e("ICVSSUserClient", "onBrivaroDeviceLogUpload:" + msg);

                String from = msg.optString("from");
                int result = msg.optInt("result");
                String to = msg.optString("to");

                DeviceLogUploadEvent event = new DeviceLogUploadEvent(userName, from, result, to);
                Log.e("ICVSSUserClient", "onBrivaroDeviceLogUpload:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;

            case "upgrade_result": {
                Log.e("ICVSSUserClient", "onBrivaroUpgradeDevice:" + msg);

                String from = msg.optString("from");
                String to = msg.optString("to");
                int cur_battery = msg.optInt("cur_battery");
                int enough_battery = msg.optInt("enough_battery");

                int cur_storage = msg.optInt("cur_storage");
                int enough_storage = msg.optInt("enough_storage");

                int result = msg.optInt("result");

                // Positional arguments: from, to, the battery pair, the storage pair, and result
                // last.
                UpgradeDeviceEvent event = new UpgradeDeviceEvent(userName, from, to,
                        cur_battery, enough_battery,
                        cur_storage, enough_storage,
                        result);
                Log.e("ICVSSUserClient", "onBrivaroUpgradeDevice:" + event);
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
            break;
        }
    }

    public final synchronized String getUserName() {
        return userName;
    }

    /**
     * Clears the flag before asking the SDK, so a true left from an earlier session does not
     * survive a new attempt. The flag can become true again only in the "login" branch of
     * onMeaasgeResponse.
     */
    public final void login(Context context) {
        setLoggedIn(false);

        Log.e("ICVSSUserClient", "brivaroLogin:" + this);

        if (userInstance != null) {
            // Passes the application context instead of the caller's, so the SDK never receives an
            // Activity or other short-lived context; context must be non-null whenever an instance
            // exists.
            userInstance.brivaroLogin(context.getApplicationContext(), appId, userName, password);
        }
    }


    public final boolean isLogin() {
        // Asks the SDK instead of the local flag, so the answer can differ from the isLogin value
        // printed by toString, for example after a disconnect.
        return userInstance != null && userInstance.brivaroIsLogin();
    }

    public final void logout() {
        if (userInstance == null) {
            return;
        }

        // Only forwards to the SDK; the local login flag is not cleared here.
        userInstance.brivaroUserLogOut();
    }

    public final Bitmap createQrcode(String deviceId, String deviceKey, String accessCode, String mac, int moduleType, int encrType) {
        if (userInstance == null) {
            return null;
        }

        // Returns null when there is no instance; otherwise every argument is passed through
        // unchanged and the SDK's bitmap is returned.
        return userInstance.brivaroCreateQrcode(deviceId, deviceKey, accessCode, mac, moduleType, encrType);
    }

    /**
     * 确认添加设备
     */
    public final void ackAddDevice(String tempAckUid, int code) {
        if (userInstance == null) {
            return;
        }
        //发送确认添加设备指令,1:成功
        userInstance.brivaroAckAddResponse(tempAckUid, code);
    }

    public final void deleteDevice(String deviceId) {
        if (userInstance == null) {
            return;
        }
        // Like the other void request methods, this returns nothing. The only paths from this
        // class to the listener are onMeaasgeResponse and onDisconnect.
        userInstance.brivaroDelDevice(deviceId);
    }


    /**
     * 获得设备列表
     */
    public final void getDeviceList() {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroGetDeviceList();
    }


    /**
     * Devices keep the order of "bdylist", and online status is attached afterwards by matching
     * "bid". Online entries whose bid is not in the list are ignored. Devices without an online
     * entry keep whatever BrivaroDevice sets by default.
     */
    private void handleDeviceList(JSONObject msg) {
        Log.e("ICVSSUserClient", "onBrivaroGetDeviceList:" + msg);

        JSONArray bdyList = msg.optJSONArray("bdylist");
        // A missing array counts as length 0, so the matching loop below does not run.
        final int bdyListLength = bdyList == null ? 0 : bdyList.length();

        JSONArray onlines = msg.optJSONArray("onlines");
        final int onlinesLength = onlines == null ? 0 : onlines.length();

        List<BrivaroDevice> devices = new ArrayList<>();

        // Indexing by bid lets the second loop find a device directly instead of scanning the
        // list.
        Map<String, BrivaroDevice> deviceMap = new HashMap<>();
        Map<String, BrivaroDevice> deviceMapByName = new HashMap<>();


        for (int i = 0; i < bdyListLength; i++) {
            JSONObject bdy = bdyList.optJSONObject(i);


            String device_id = bdy.optString("bid");

            // Entries without a bid are skipped entirely, so they appear neither in the list nor
            // in the maps.
            if (TextUtils.isEmpty(device_id)) {
                continue;
            }

            String device_sn = bdy.optString("name");
            String device_nickName = bdy.optString("nick");
            int device_role = bdy.optInt("role");

            BrivaroDevice brivaroDevice = new BrivaroDevice(device_id, device_sn, device_nickName, device_role);
            devices.add(brivaroDevice);

            // With duplicate bids the list keeps both devices but the map keeps only the later
            // one. Example: two entries with bid "A" give a list of two, and an online entry for
            // "A" updates only the second.
            deviceMap.put(device_id, brivaroDevice);
            deviceMapByName.put(device_sn, brivaroDevice);
        }


        for (int i = 0; i < onlinesLength; i++) {
            JSONObject online = onlines.optJSONObject(i);
            String device_id = online.optString("bid");
            // Online entries without a bid are skipped.
            if (TextUtils.isEmpty(device_id)) {
                continue;
            }

            BrivaroDevice brivaroDevice = deviceMap.get(device_id);
            if (brivaroDevice != null) {

                String uid = online.optString("uid");
                int remoteupg = online.optInt("remoteupg", 0);
                int status = online.optInt("status", 0);
                String nid = online.optString("nid");

                // Overwrites any online value already attached, so when two online entries share a
                // bid, the last one wins.
                brivaroDevice.online = new BrivaroDevice.Online(device_id, uid, remoteupg, status, nid);
            }
        }

        // An empty result is sent as null rather than as an empty list, so listeners must check
        // for null.
        GetDeviceListEvent event = new GetDeviceListEvent(userName, devices.isEmpty() ? null : devices);
        Log.e("ICVSSUserClient", "onBrivaroGetDeviceList event:" + event);
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    /**
     * 获得设备详细信息
     *
     * @param deviceId 设备id
     */
    public final void getDeviceInfo(String deviceId) {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroGetDeviceInfo(deviceId);
    }

    /**
     * 设置设备别名，结果为 "setnick" 回调
     */
    public final void setDeviceNick(String deviceId, String nick) {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroSetDeviceNick(deviceId, nick);
    }

    /**
     * 设置设备pir开关
     *
     * @param deviceId 设备id
     * @param enable   是否开启
     */
    public final void setPirEnable(String deviceId, int enable) {
        if (userInstance == null) {
            return;
        }

        // The int flag is forwarded without any range check.
        userInstance.brivaroSetPirEnable(deviceId, enable);
    }

    /**
     * 设置设备门铃灯开关
     *
     * @param deviceId 设备id
     * @param enable   是否开启
     */
    public final void setDoorbellLight(String deviceId, int enable) {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroSetDoorbellLight(deviceId, enable);
    }

    /**
     * 设置设备门铃声
     *
     * @param deviceId  deviceId 设备id
     * @param ringtone  ringtone 铃声(type)
     */
    public final void setDoorbellRingtone(String deviceId, int ringtone) {
        if (userInstance == null) {
            return;
        }

        // The ringtone type is forwarded unchanged; the outcome has its own
        // "set_doorbell_ring_result" branch in the decoder.
        userInstance.brivaroSetDoorbellRingtone(deviceId, ringtone);
    }



    /**
     * 获取布防设置
     */
    public final void getDevicePirInfo(String deviceId) {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroGetDevicePirInfo(deviceId);
    }

    /**
     * 设置布防信息
     */
    public final void setDevicePirInfo(String deviceId, int captureNum, int format, int ringtone, int senseSensitivity, int senseTime, int volume) {
        if (userInstance == null) {
            return;
        }

        // All seven values are forwarded in this order; none are validated here.
        userInstance.brivaroSetDevicePirInfo(deviceId, captureNum, format, ringtone, senseSensitivity, senseTime, volume);
    }

    /**
     * 获得报警消息列表
     *
     * @param deviceId 设备id
     */
    public final void getAlarmMessageList(String deviceId, long offset, long max, int count) {
        if (userInstance == null) {
            return;
        }

        // Parameters are forwarded unchanged. The reply parser reads the keys "offset", "limit"
        // and "max", not these parameter names.
        userInstance.brivaroGetAlarmMessageList(deviceId, offset, max, count);
    }

    /**
     * Builds the alarm list and passes the paging values on crosswise: the event's max receives
     * "limit" and its count receives "max". Example: a reply with limit 20 and max 135 produces
     * max 20 and count 135. Paging values are read as int, although the request side passes offset
     * and max as long.
     */
    private void handleAlarmMessageList(JSONObject msg) {
        Log.e("ICVSSUserClient", "onBrivaroGetAlarmMessageList:" + msg);

        int offset = msg.optInt("offset");
        int max = msg.optInt("limit");
        int count = msg.optInt("max");

        JSONArray alarms = msg.optJSONArray("alarms");
        // Stays null when "alarms" is missing or empty, so listeners get null instead of an empty
        // list.
        List<BrivaroAlarmMessage> alarmMessages = null;
        if (alarms != null && alarms.length() > 0) {
            int len = alarms.length();
            alarmMessages = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject alarm = alarms.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the resulting list can be
                // shorter than the array.
                if (alarm != null) {
                    String id = alarm.optString("aid");
                    String deviceId = alarm.optString("bid");
                    // "time" and "create" are read as longs, defaulting to 0 when absent.
                    long datetime = alarm.optLong("time");
                    long refTime = alarm.optLong("create");
                    int type = alarm.optInt("type");
                    String alarmDeviceSid = alarm.optString("alarmDevSn");

                    // Null when "fid" is absent or empty; otherwise one string per element, with
                    // optString turning any non-string element into text.
                    List<String> pictureNames = null;
                    JSONArray pics = alarm.optJSONArray("fid");
                    if (pics != null && pics.length() > 0) {
                        int picsLen = pics.length();
                        pictureNames = new ArrayList<>(picsLen);
                        for (int j = 0; j < picsLen; j++) {
                            pictureNames.add(pics.optString(j));
                        }
                    }

                    // Same rule for the "pvid" array: null when absent or empty, otherwise one
                    // string per element.
                    List<String> thumbNames = null;
                    JSONArray thumbs = alarm.optJSONArray("pvid");
                    if (thumbs != null && thumbs.length() > 0) {
                        int thumbsLen = thumbs.length();
                        thumbNames = new ArrayList<>(thumbsLen);
                        for (int j = 0; j < thumbsLen; j++) {
                            thumbNames.add(thumbs.optString(j));
                        }
                    }

                    alarmMessages.add(new BrivaroAlarmMessage(id, deviceId, datetime, refTime, type, alarmDeviceSid, pictureNames, thumbNames));
                }
            }
        }

        GetAlarmMessageListEvent event = new GetAlarmMessageListEvent(userName, offset, max, count, alarmMessages);
        Log.e("ICVSSUserClient", "onBrivaroGetAlarmMessageList:" + event);
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    /**
     * 获得缩略图的url
     *
     * @param fileName 文件名称
     * @param deviceId 设备id
     */
    public final URL getThumbUrl(String fileName, String deviceId) {
        if (userInstance == null) {
            return null;
        }

        return userInstance.brivaroGetThumbUrl(fileName, deviceId);
    }

    /**
     * 获得警报文件的url
     *
     * @param fileName 文件名称
     * @param deviceId 设备id
     */
    public final URL getAlarmFileUrl(String fileName, String deviceId) {
        if (userInstance == null) {
            return null;
        }

        return userInstance.brivaroGetAlarmfileUrl(fileName, deviceId);
    }


    /**
     * 删除警报消息
     * @param deviceId 设备id
     */
    public final void deleteAlarmMessage(String deviceId, String[] alarmMessages, int alarmNum) {
        if (userInstance == null) {
            return;
        }

        // The array and alarmNum are forwarded as given; this method does not compare alarmNum
        // with the array length.
        userInstance.brivaroDelAlarmMessage(deviceId, alarmMessages, alarmNum);
    }

    /**
     * 获得门铃记录列表
     *
     * @param deviceId 设备id
     */
    public final void getRingRecordList(String deviceId, long offset, long limit, int max) {
        if (userInstance == null) {
            return;
        }

        // Forwarded in the order offset, limit, max.
        userInstance.brivaroGetRingRecordList(deviceId, offset,  limit,max);
    }

    /**
     * Unlike the alarm parser, the keys "offset", "limit" and "max" map to values of the same
     * names. ringRecords stays null when "rings" is missing or empty, and entries that are not
     * objects are skipped.
     */
    private void handleRingRecordList(JSONObject msg) {
        Log.e("ICVSSUserClient", "onBrivaroGetRingRecordList:" + msg);

        int offset = msg.optInt("offset");
        int limit = msg.optInt("limit");
        int max = msg.optInt("max");

        JSONArray rings = msg.optJSONArray("rings");
        List<BrivaroRingRecord> ringRecords = null;
        if (rings != null && rings.length() > 0) {
            int len = rings.length();
            ringRecords = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject ring = rings.optJSONObject(i);
                if (ring != null) {
                    // "ringtime" is read as a long, defaulting to 0 when absent; each record keeps
                    // only the time, bid and fid.
                    long refTime = ring.optLong("ringtime");
                    String deviceId = ring.optString("bid");
                    String fileName = ring.optString("fid");
                    ringRecords.add(new BrivaroRingRecord(refTime, deviceId, fileName));
                }
            }
        }

        GetRingRecordListEvent event = new GetRingRecordListEvent(userName, offset, limit, max, ringRecords);
        Log.e("ICVSSUserClient", "onBrivaroGetRingRecordList:" + event);
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    /**
     * 获得门铃记录图片的url
     *
     * @param fileName 文件名称
     * @param deviceId 设备id
     */
    public final URL getRingPicture(String fileName,String deviceId) {
        if (userInstance == null) {
            return null;
        }

        return userInstance.brivaroGetRingPicture(fileName, deviceId);
    }

    /**
     * 删除门铃记录
     *
     * @param deviceId    设备
     */
    public final void deleteRingRecord(String deviceId, String[] ringRecords, int ringNum) {
        if (userInstance == null) {
            return;
        }

        // The array and ringNum are forwarded as given, with no check that they agree.
        userInstance.brivaroDelRingRecord(deviceId, ringRecords, ringNum);
    }

    /**
     * 直接打开通话
     *
     * @param itemId 设备id
     */
    public final String openCall(String itemId, Surface surface) {
        if (userInstance == null) {
            return null;
        }

        // Returns whatever string the SDK gives back, or null without an instance; the Surface is
        // handed over as it is.
        return userInstance.brivaroOpenCall(itemId, surface);
    }

    /**
     * 关闭通话
     *
     * @param itemId 设备id
     */
    public final void closeCall(String itemId) {
        if (userInstance == null) {
            return;
        }

        // This class keeps no call state, so closing only forwards the item id.
        userInstance.brivaroCloseCall(itemId);
    }

    /**
     * 拍照
     */
    public final void snapCapture(int time, String callLogId) {
        if (userInstance == null) {
            return;
        }

        // callLogId and time are forwarded unchanged; this class does not track which calls are
        // open.
        userInstance.brivaroSnapCapture(time, callLogId);
    }

    public final void setAudioPlayEnable(boolean enable, String callLogId) {
        if (userInstance == null) {
            return;
        }

        // The boolean and callLogId are forwarded unchanged, as in setAudioRecordEnable below.
        userInstance.brivaroAudioPlayEnable(enable, callLogId);
    }

    public final void setAudioRecordEnable(boolean enable, String callLogId) {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroAudioRecordEnable(enable, callLogId);
    }

    public final void restartDevice(String deviceId) {
        if (userInstance == null) {
            return;
        }

        userInstance.brivaroRestartDevice(deviceId);
    }

    public final String getSdkVersion() {
        if (userInstance == null) {
            return null;
        }

        // Returns null without an instance, so callers cannot tell a missing instance from a
        // missing version.
        return userInstance.getBrivaroSdkVersion();
    }

    /**
     * 对设备进行远程升级
     *
     * @param deviceId 设备id
     */
    public final void upgradeDevice(String deviceId) {
        if (userInstance == null) {
            return;
        }

        // The result, when delivered, is decoded by the "upgrade_result" branch, which carries
        // battery and storage sufficiency values.
        userInstance.brivaroUpgradeDevice(deviceId);
    }
}
