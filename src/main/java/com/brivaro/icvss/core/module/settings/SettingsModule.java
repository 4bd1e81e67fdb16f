/*
 * Builds JSON control messages for remote devices (alarm, doorbell light and ring, Wi-Fi, battery,
 * storage, restart, firmware upgrade, log upload and 433 sub-devices) and queues each one as a
 * named MessageTask on the engine. The task's run method hands the serialized text to the shared
 * EngineSession, or for the device-info request to a route's sender. Most methods fill the message
 * on the caller's thread so that only the send runs later; getDeviceInfo, notifyUpgrade,
 * notifyUpgradeResult and uploadLog build it inside the task instead. Incoming settings messages
 * arrive through onMessage, which checks the sender address and passes the whole body to the
 * listener.
 */
package com.brivaro.icvss.core.module.settings;

import com.brivaro.icvss.api.ICVSSListener;
import com.brivaro.icvss.core.iface.ICVSSRoleType;
import com.brivaro.icvss.core.iface.IcvssModule;
import com.brivaro.icvss.core.impl.EngineSession;
import com.brivaro.icvss.core.impl.ICVSSEngineImpl;
import com.brivaro.icvss.core.impl.IcvssMessage;
import com.brivaro.icvss.core.impl.MessageTask;
import com.brivaro.icvss.core.module.user.Buddy;
import com.brivaro.icvss.core.module.user.UserManager;
import com.brivaro.icvss.utils.ELog;
import com.brivaro.icvss.utils.MessageRoute;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the references given at construction. Every send here carries
 * session.getLocalUid() as "from", except the device-info pair, which take both addresses from a
 * MessageRoute.
 */
public class SettingsModule implements IcvssModule {

    /**
     * Log tag passed to every ELog call in this module.
     */
    protected static final String TAG = "setting";
    /**
     * Receives each incoming body that passes the sender check in onMessage; if the constructor is
     * given null, onMessage throws a NullPointerException when it reaches the listener call.
     */
    private ICVSSListener listener = null;

    /**
     * Supplies the local uid for "from", the buddy and route lookups, and the send call used by
     * nearly every task.
     */
    private EngineSession session = null;
    /**
     * Runs the posted MessageTasks. No method here sends on the caller's thread, so a method
     * returning does not mean its message has gone out.
     */
    private ICVSSEngineImpl engine;
    private UserManager userManager;

    /**
     * Nothing is released here: the module owns no thread or connection and only posts work to the
     * engine.
     */
    @Override
    public void destroy() {

    }

    /**
     * Stores the collaborators as given, with no null checks. A null session or engine only fails
     * later, when the first message is built or posted.
     */
    public SettingsModule(EngineSession session, ICVSSEngineImpl engine, UserManager userManager, ICVSSListener listener) {
        this.session = session;
        this.engine = engine;
        this.listener = listener;
        this.userManager = userManager;
    }


    @Override
    public void setRole(ICVSSRoleType role) {

    }

    /**
     * 设置报警离家开关 ，API 判断是否已经设置成功 onMeaasgeResponse
     *
     * @param uid 目标设备
     * @param enable 0 关闭；1 打开
     */
    public void setAlarmEnable(final String uid, final int enable) {

        // A blank or null uid ends the call before anything is built or queued, so no request goes
        // out and no reply can come back through onMeaasgeResponse.
        if (StringUtils.isBlank(uid)) {
            return;
        }

        // The message is completed on the caller's thread and then captured by the task. A
        // JSONException from a put is only printed, and the task still sends whatever keys were
        // put before it.
        final JSONObject message = new JSONObject();
        try {
            message.put("method", "alarm_enable");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        {
            // The bare block around postTask only adds a scope; it changes nothing about when or
            // how the task runs.
            engine.postTask(new MessageTask() {
                @Override
                public void run() {

                    try {
                        // Runs later on the engine's task thread. An IOException is printed and
                        // the message is dropped, with no retry and no callback to the caller.
                        session.send(message.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public String getName() {
                    // Label handed to the engine for this task; it is not part of the message.
                    return "setAlarmEnable";
                }
            });
        }
    }

    /**
     * result 0:false 1:true
     *
     * @param uid
     * @param result
     */
    public void setAlarmEnableResult(final String uid, final int result) {

        // Reply counterpart of setAlarmEnable. It uses the same guard and the same routing fields,
        // with "result" (0 false, 1 true) in place of "enable".
        if (StringUtils.isBlank(uid)) {
            return;
        }
        final JSONObject message = new JSONObject();
        try {
            message.put("method", "alarm_enable_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The only pre-send log in the alarm methods. The target uid and the result are passed to
        // ELog.v as separate arguments.
        ELog.v(TAG, "set alarm enable result, to: ", uid, ", result: ", result);
        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "setAlarmEnableResult";
            }
        });
    }


    /**
     * 获取报警设置
     *
     * @param uid
     */

    public void getAlarmSettings(final String uid) {

        if (StringUtils.isBlank(uid)) {
            return;
        }
        final JSONObject message = new JSONObject();

        try {
            // Carries only the method and the routing fields. The settings themselves travel in
            // the alarm_get_result message that getAlarmSettingsResult builds.
            message.put("method", "alarm_get");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "getAlarmSettings";
            }
        });

    }

    /**
     * 应答 报警设置
     *
     * @param uid
     * @param alarmSettingInfo
     */
    public void getAlarmSettingsResult(final String uid, final AlarmSettingInfo alarmSettingInfo) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();

        try {
            message.put("method", "alarm_get_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // The six alarm values are read from alarmSettingInfo with no null check. A null
            // argument throws a NullPointerException, which the JSONException handler does not
            // catch, so it reaches the caller and nothing is queued. The same six keys are written
            // by setAlarmSettings, setAlarmSettingsResult and syncAlarmSettings, so a key renamed
            // here must be renamed in all four.
            message.put("sense_time", alarmSettingInfo.getSenseTime());
            message.put("sense_sensitivity", alarmSettingInfo.getSense_sensitivity());
            message.put("ringtone", alarmSettingInfo.getRingtone());
            message.put("volume", alarmSettingInfo.getVolume());
            message.put("capture_num", alarmSettingInfo.getCapture_num());
            message.put("format", alarmSettingInfo.getFormat());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "getAlarmSettingsResult";
            }
        });

    }

    /**
     * 设置报警设置
     *
     * @param uid
     * @param alarmSettingInfo
     */
    public void setAlarmSettings(final String uid, final AlarmSettingInfo alarmSettingInfo) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();

        try {
            // Same payload as getAlarmSettingsResult under the method alarm_set. Every field of
            // alarmSettingInfo is sent, whether or not the caller changed it.
            message.put("method", "alarm_set");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("sense_time", alarmSettingInfo.getSenseTime());
            message.put("sense_sensitivity", alarmSettingInfo.getSense_sensitivity());
            message.put("ringtone", alarmSettingInfo.getRingtone());
            message.put("volume", alarmSettingInfo.getVolume());
            message.put("capture_num", alarmSettingInfo.getCapture_num());
            message.put("format", alarmSettingInfo.getFormat());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "setAlarmSettings";
            }
        });
    }

    /**
     * 应答设置报警设置
     *
     * @param uid
     * @param alarmSettingInfo
     */
    public void setAlarmSettingsResult(final String uid, final AlarmSettingInfo alarmSettingInfo) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();

        try {
            // This reply echoes the full settings object back instead of a numeric result, unlike
            // the other _result replies here.
            message.put("method", "alarm_set_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("sense_time", alarmSettingInfo.getSenseTime());
            message.put("sense_sensitivity", alarmSettingInfo.getSense_sensitivity());
            message.put("ringtone", alarmSettingInfo.getRingtone());
            message.put("volume", alarmSettingInfo.getVolume());
            message.put("capture_num", alarmSettingInfo.getCapture_num());
            message.put("format", alarmSettingInfo.getFormat());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "setAlarmSettingsResult";
            }
        });
    }


    /**
     * 设置门铃灯的状态
     *
     * @param uid    门铃的id
     * @param enable 0 or 1
     */
    public void setDoorbellLightEnable(final String uid, final int enable) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            // enable is sent exactly as given. There is no range check, so values other than 0 or
            // 1 pass through unchanged.
            message.put("method", "db_light_enable");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "setDoorbellLightEnable";
            }
        });
    }


    /**
     * 设置门铃灯的状态 应答
     *
     * @param uid
     * @param result 0 or 1
     */
    public void setDoorbellLightEnableResult(String uid, int result) {

        if (StringUtils.isBlank(uid)) {
            return;
        }
        // Unlike most methods here, uid and result are not final, but they are read only before
        // postTask, so the task captures nothing except message.
        final JSONObject message = new JSONObject();
        try {
            message.put("method", "db_light_enable_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        engine.postTask(new MessageTask() {
            @Override
            public void run() {
                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "setDoorbellLightEnableResult";
            }
        });
    }

    public void syncDoorbellSettings(String uid, int ringtone, int db_light_enable) {
        // There is no blank check on uid, so even a blank target produces a queued message. A null
        // uid leaves the "to" key out entirely, since JSONObject.put with a null value removes the
        // key.
        final JSONObject message = new JSONObject();
        try {
            message.put("method", "sync_doorbell_settings");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("ringtone", ringtone);
            // Ringtone and light state travel together. The key db_light_enable matches the key
            // that deviceinfo_result uses for the same setting.
            message.put("db_light_enable", db_light_enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        engine.postTask(new MessageTask() {
            @Override
            public void run() {



                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "syncDoorbellSettings";
            }
        });
    }


    /**
     * 电池电量过低报警
     *
     * @param uid
     * @param param
     */
    public void alarmBatteryLow(final String uid, final int param) {

        // Like the other status pushes that follow, this has no uid guard; param is sent as is.
        final JSONObject message = new JSONObject();
        try {
            message.put("method", "battery_low");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {


                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "alarmBatteryLow";
            }
        });
    }


    public void sendBatteryStatus(final String uid, final int status, final int level) {


        final JSONObject message = new JSONObject();

        try {
            message.put("method", "battery_status");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // status and level are passed through without range checks. deviceinfo_result reports
            // the same two values under battery_status and battery_level.
            message.put("status", status);
            message.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "sendBatteryStatus";
            }
        });
    }

    public void sendWifiStatus(final String uid, final int level) {


        final JSONObject message = new JSONObject();

        try {
            // Carries only the signal level, under the plain key level; deviceinfo_result reports
            // the same value as wifi_level.
            message.put("method", "wifi_status");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "sendBatteryStatus";
            }
        });
    }


    /**
     * 设备状态报警
     * @param uid
     * @param param
     */
    public void alarmStorageLow(final String uid, final long param) {


        final JSONObject message = new JSONObject();
        try {
            message.put("method", "storage_low");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // param is a long, unlike the int parameters elsewhere, and is written as a JSON
            // number without narrowing.
            message.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {


                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "alarmStorageLow";
            }
        });
    }


    /**
     * PIR 状态
     *
     * @param uid
     * @param enable
     */
    public void pirEnableAlarm(final String uid, final int enable) {
        final JSONObject message = new JSONObject();
        try {
            // There is no uid guard, so a blank or null target is still queued; enable is sent as
            // given.
            message.put("method", "pir_enable_alarm");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {
                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "pirEnableAlarm";
            }
        });
    }


    public void syncAlarmSettings(final String uid, final AlarmSettingInfo alarmSettingInfo) {


        final JSONObject message = new JSONObject();

        try {
            // Same six keys as alarm_set, but with no uid guard. A null alarmSettingInfo still
            // throws before anything is posted.
            message.put("method", "sync_alarm_settings");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("sense_time", alarmSettingInfo.getSenseTime());
            message.put("sense_sensitivity", alarmSettingInfo.getSense_sensitivity());
            message.put("ringtone", alarmSettingInfo.getRingtone());
            message.put("volume", alarmSettingInfo.getVolume());
            message.put("capture_num", alarmSettingInfo.getCapture_num());
            message.put("format", alarmSettingInfo.getFormat());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {


                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "syncAlarmSettings";
            }
        });

    }


    /**
     * 获得 device info，API 接收是通过 onMeaasgeResponse
     *
     * @param uid 目标设备
     */

    public void getDeviceInfo(final String uid) {


        // Nothing is checked or built before posting, so even a blank uid is queued. The buddy
        // lookup then runs on the task thread, against the buddy list as it stands when the task
        // executes.
        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                // Checked before any lookup. With no buddy list, the task logs an error and sends
                // nothing.
                if (session.getBuddies() == null) {

                    ELog.e(TAG, "get device info, buddies is null.");
                    return;
                }

                // Matches by uid only, whereas getDeviceInfoResult tries a nid first and then a
                // uid. A uid with no buddy is logged and dropped.
                final Buddy buddy = session.getBuddyByUid(uid);
                JSONObject json = new JSONObject();

                if (buddy == null) {

                    ELog.e(TAG, "get device info. buddy is null. buddy.nid: ", uid);
                    return;
                }

                // The route supplies both addresses and the sender object. This request goes out
                // through route.sender rather than session.send, so its from and to come from the
                // route, not from getLocalUid and uid.
                MessageRoute route = session.getRoute(buddy);
                if (route == null) {
                    ELog.e(TAG, "sender is error. get device info is failed");
                    return;
                }

                try {
                    json.put("method", "deviceinfo");
                    json.put("from", route.from);
                    json.put("to", route.to);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Kept as a separate try so that the send still happens even if building the JSON
                // failed part-way; the message then carries whatever keys were put before the
                // failure.
                try {
                    route.sender.sendMessage(json.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "getDeviceInfo";
            }
        });

    }

    /**
     * 获得 device info 应答
     *
     * @param uid
     * @param info
     */
    public void getDeviceInfoResult(String uid, SettingsDeviceInfo info) {

        // Lookups run on the caller's thread, before posting. The id is first tried as a nid and
        // then as a uid; if neither matches, the method returns without logging. For example, a
        // nid hits on the first lookup, while a uid misses there and hits on the second.
        Buddy buddy = session.getBuddyByNid(uid);
        if (buddy == null) {

            buddy = session.getBuddyByUid(uid);
            if (buddy == null) {

                return;
            }
        }

        // Only from and to are taken from the route. The send below still goes through
        // session.send, not through route.sender.
        MessageRoute route = session.getRoute(buddy);
        if (route == null) {
            ELog.e(TAG, "sender is error. get device info result is failed");
            return;
        }

        final JSONObject message = new JSONObject();

        try {
            message.put("method", "deviceinfo_result");
            message.put("from", route.from);
            message.put("to", route.to);
            // Twelve values are copied from info, and several keys differ from their getter names
            // (for example getStorage_total becomes storage_total_size and getVersion_sw becomes
            // sw_version). A null info throws a NullPointerException to the caller before anything
            // is queued.
            message.put("alarm_enable", info.getAlarm());
            message.put("battery_level", info.getBattery());
            message.put("battery_status", info.getBattery_status());
            message.put("storage_total_size", info.getStorage_total());
            message.put("storage_free_size", info.getStorage_free());
            message.put("db_light_enable", info.getDb_light());
            message.put("wifi_config", info.getWifi_config());
            message.put("wifi_level", info.getWifi_level());
            message.put("sw_version", info.getVersion_sw());
            message.put("hw_version", info.getVersion_hw());
            message.put("doorbell_ring", info.getDoorbell_ring());
            message.put("doorbell_ring_name", info.getDoorbell_ring_name());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {


                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "getDeviceInfoResult";
            }
        });
    }


    /**
     * 更换网络发送热点 API接收 消息是通过 onMeaasgeResponse
     *
     * @param uid  目标设备
     * @param ssid  WIFI ssid
     * @param pwd   WIFI pwd
     */
    public void changeWifi(final String uid, final String ssid, final String pwd) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            message.put("method", "change_wifi");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // ssid and pwd are written as ordinary fields of the message text. A null ssid or pwd
            // leaves that key out, because JSONObject.put with a null value removes the key.
            message.put("ssid", ssid);
            message.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "changeWifi";
            }
        });
    }


    /**
     * 更换网络发送热点 应答设备配网结果
     *
     * @param uid
     * @param result 设备配网结果 (0/1) 0  失败 1 成功
     */
    public void changeWifiResult(final String uid, final int result, final String ssid) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            message.put("method", "change_wifi_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // result (0 failure, 1 success) is sent together with the ssid the result refers to.
            message.put("result", result);
            message.put("ssid", ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "changeWifiResult";
            }
        });

    }

    /**
     * 重启设备，API 接收是通过 onMeaasgeResponse
     *
     * @param uid  目标设备
     */
    public void restartDevice(final String uid) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            // Carries only the method and the routing fields; the outcome comes back as
            // restart_device_result, which restartDeviceResult builds.
            message.put("method", "restart_device");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "restartDevice";
            }
        });
    }

    /**
     *  重启设备应答  0 失败 1 成功
     *
     * @param uid
     * @param result
     */
    public void restartDeviceResult(final String uid, final int result) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            // result is sent as given: 0 for failure, 1 for success.
            message.put("method", "restart_device_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            message.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "restartDeviceResult";
            }
        });

    }

    /**
     * 设置门铃的铃声
     * @param uid
     * @param ringtone
     */
    public void setDoorBellRing(final String uid, final int ringtone) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            message.put("method", "set_doorbell_ring");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // Uses the same ringtone key as sync_doorbell_settings; the value is not
            // range-checked.
            message.put("ringtone", ringtone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "setDoorBellRing";
            }
        });

    }

    /**
     * 设置铃声应答
     * @param uid
     * @param result 0 失败 1 成功
     */
    public void setDoorBellRingResult(final String uid, final int result) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        final JSONObject message = new JSONObject();
        try {
            message.put("method", "set_doorbell_ring_result");
            message.put("from", this.session.getLocalUid());
            message.put("to", uid);
            // result is sent as given: 0 for failure, 1 for success.
            message.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "setDoorBellRingResult";
            }
        });

    }
    @Override
    public void onMessage(IcvssMessage message) {
        // message.body is used as is, with no null check on it.
        JSONObject json = message.body;

        // optString returns an empty string when "from" is absent, so a message with no sender
        // fails the blank check below.
        String queryNid = json.optString("from");
        String fromNid = queryNid;
        // a 16-character address is already a nid; otherwise resolve it from the uid
        if (fromNid.length() != 16) {

            // For example, a 3-character uid "abc" is resolved to its buddy's nid here. A missing
            // "from" is also passed through this lookup, as an empty string, before the check
            // below rejects it.
            fromNid = this.session.getBuddyNidByUid(queryNid);


        }

        // Both checks are needed. The queryNid check catches an absent "from"; the fromNid check
        // catches a uid with no known buddy. The resolved nid is used only for this check and is
        // not handed on.
        if (StringUtils.isBlank(queryNid) || StringUtils.isBlank(fromNid)) {

            ELog.w(TAG, "settings message from addr is error");
            return;
        }

        // The listener receives the whole JSON body, method included, and must dispatch on it
        // itself. This method forwards every method name without filtering by type.
        listener.onMeaasgeResponse(json);

    }


    /**
     * 通知设备升级
     *
     */
    public void notifyUpgrade(final String uid) {

        if (StringUtils.isBlank(uid)) {
            return;
        }

        // The message is built inside the task. The send is nested inside the JSON try, so a
        // JSONException skips the send entirely; in the methods that catch it separately, a
        // partial message still goes out.
        engine.postTask(new MessageTask() {
            @Override
            public void run() {


                final JSONObject json = new JSONObject();
                try {
                    // Carries only the method and the routing fields; the outcome comes back as
                    // upgrade_result, which notifyUpgradeResult builds.
                    json.put("method", "devupg");
                    json.put("from", session.getLocalUid());
                    json.put("to", uid);
                    try {
                        session.send(json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public String getName() {
                return "notifyUpgrade";
            }
        });

    }


    /**
     * 设备升级结果应答
     *
     */
    public void notifyUpgradeResult(final String uid, final int result, final int cur_battery, final int enough_battery, final int cur_storage, final int enough_storage) {



        if (StringUtils.isBlank(uid)) {
            return;
        }

        this.engine.postTask(new MessageTask() {
            @Override
            public void run() {

                // Built on the task thread from the captured primitive parameters, so later
                // changes on the caller's side cannot affect it.
                final JSONObject message = new JSONObject();
                try {
                    message.put("method", "upgrade_result");
                    message.put("from", session.getLocalUid());
                    message.put("to", uid);

                    // Each of the four resource figures is written only when it is nonzero, so a
                    // real value of 0 cannot be reported and appears as an absent key. For
                    // example, cur_battery 15, enough_battery 30 and both storage values 0 give a
                    // message containing only result, cur_battery and enough_battery.
                    if (cur_battery != 0) {
                        message.put("cur_battery", cur_battery);
                    }

                    if (enough_battery != 0) {
                        message.put("enough_battery", enough_battery);
                    }

                    if (cur_storage != 0) {
                        message.put("cur_storage", cur_storage);
                    }

                    if (enough_storage != 0) {
                        message.put("enough_storage", enough_storage);
                    }
                    // result is written unconditionally, even when it is 0, unlike the four
                    // resource figures above.
                    message.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "notifyUpgrade";
            }
        });

    }

    /**
     * 上传日志
     *
     */
    public void uploadLog(final String uid, final int count) {



        if (StringUtils.isBlank(uid)) {
            return;
        }
        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                // Built on the task thread; count is sent as given, with no range check.
                final JSONObject message = new JSONObject();
                try {
                    message.put("method", "upload_log");
                    message.put("from", session.getLocalUid());
                    message.put("to", uid);
                    message.put("count", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    session.send(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public String getName() {
                return "upload log";
            }
        });
    }

    public void get433Devices(final String to) {


        // The parameter is named to here. A blank value returns silently, whereas add433Device,
        // del433Device and update433Device log the blank case.
        if (StringUtils.isBlank(to)) {
            return;
        }

        // request is not declared final but is never reassigned, so the anonymous task can still
        // capture it as effectively final.
        JSONObject request = new JSONObject();

        try {
            request.put("method", "get_433_devices");
            request.put("from", session.getLocalUid());
            request.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(request.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "get_433_devices";
            }
        });
    }


    public void add433Device(final String to) {

        if (StringUtils.isBlank(to)) {


            // Logged at verbose level, while del433Device and update433Device log a blank uid at
            // error level.
            ELog.v(TAG, " add433Device uid is Null !! ");
            return;
        }


        JSONObject request = new JSONObject();

        try {
            // The add request carries no sub-device details, only the method and the routing
            // fields.
            request.put("method", "add_433_device");
            request.put("from", session.getLocalUid());
            request.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(request.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getName() {
                return "add_433_device";
            }
        });

    }

    public void del433Device(final String uid, final String sn) {

        if (StringUtils.isBlank(uid)) {

            ELog.e(TAG, " del433Device uid is NUll !!");
            return;
        }
        JSONObject request = new JSONObject();

        try {
            request.put("method", "del_433_device");
            // sn picks the sub-device to remove. It is not checked, and a null sn leaves the key
            // out of the message.
            request.put("sn", sn);
            request.put("from", session.getLocalUid());
            request.put("to", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(request.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "del_433_device";
            }
        });

    }

    public void update433Device(final String uid, final String sn, final int type, final String str_param) {

        if (StringUtils.isBlank(uid)) {

            ELog.e(TAG, " update433Device uid is NUll !!");
            return;
        }
        JSONObject request = new JSONObject();

        try {
            request.put("method", "update_433_device");
            request.put("from", session.getLocalUid());
            request.put("to", uid);
            // type and sn are sent as given. value always carries str_param as a string, whatever
            // the type.
            request.put("type", type);
            request.put("sn", sn);
            request.put("value", str_param);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        engine.postTask(new MessageTask() {
            @Override
            public void run() {

                try {
                    session.send(request.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getName() {
                return "update_433_device";
            }
        });

    }

}
