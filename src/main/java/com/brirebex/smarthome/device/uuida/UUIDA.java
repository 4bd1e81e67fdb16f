/*
 * Lists each supported device type as an enum constant, keyed by an eight-character prefix built
 * from a version letter, brand, device code and model code. Each constant also carries its UI
 * layout and icon resources, stream list, link type and series. getUUIDA cuts an incoming
 * identifier to its first eight characters and resolves it by constant name, so each constant is
 * named exactly as its prefix. Constants that support timers override getDeviceSetTimerDetailItems
 * and getSteamIdValueStr. getDeviceSetTimerItems calls the latter on every stream of every timer
 * record and joins the pieces with a parsed cron-style expression into row models.
 */
package com.brirebex.smarthome.device.uuida;

import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.base.util.ListBuilder;
import com.brirebex.smarthome.device.binding.DeviceData;
import com.brirebex.smarthome.device.binding.ScheduleTime;
import com.brirebex.smarthome.device.binding.StreamSetting;
import com.brirebex.smarthome.device.stream.CurtainControl;
import com.brirebex.smarthome.device.stream.CurtainStream;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.stream.EnvironmentSensor;
import com.brirebex.smarthome.device.stream.GasStream;
import com.brirebex.smarthome.device.stream.InfraredStream;
import com.brirebex.smarthome.device.stream.MusicControl;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.device.stream.SensorStream;
import com.brirebex.smarthome.device.stream.UsbPlugStrip;
import com.brirebex.smarthome.device.stream.VoiceControlPanel;
import com.brirebex.smarthome.device.stream.WindowAlarmBackupStreams;
import com.brirebex.smarthome.device.stream.WindowAlarmExtraStreams;
import com.brirebex.smarthome.device.stream.WindowAlarmStateStreams;
import com.brirebex.smarthome.device.stream.WindowAlarmStreams;
import com.brirebex.smarthome.device.stream.WindowDoorStateStreams;
import com.brirebex.smarthome.device.stream.WindowOpenerStateStreams;
import com.brirebex.smarthome.device.stream.WindowPresenceStateStreams;
import com.brirebex.smarthome.device.stream.WindowPresenceStreams;
import com.brirebex.smarthome.device.stream.ZllGatewayCommand;
import com.brirebex.smarthome.resources.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 产品唯一标识
 */
public enum UUIDA {

    //slot系列
    ATARW1A1("slot", "TAR", "W1", "A1", 1, R.layout.device_item_slot
            , R.drawable.device_share_slot, R.drawable.main_adddevice_slot, R.drawable.bind_device_slot_large, R.drawable.scene_device_slot
            , new ListBuilder<ISteamInfo>().add(UsbPlugStrip.PLUGSEAT1).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        // Builds the timer editing rows for this socket: one StreamSetting for the single plug
        // stream, given the extra true argument, followed by a ScheduleTime row for the chosen
        // time. ATARZ1A1 returns this same list by delegation.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, UsbPlugStrip.PLUGSEAT1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        // Turns one stream of a stored timer into a label piece when its id matches the plug
        // stream. The piece is the stream name, a slash, the formatted value and a trailing space;
        // the space keeps pieces apart when getDeviceSetTimerItems concatenates them.
        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            // equals is called on the known stream id, so a stream whose stream_id is null simply
            // fails to match and falls through to null.
            if (UsbPlugStrip.PLUGSEAT1.streamid().equals(stream.stream_id)) {
                // The value is rendered by the formatter on the stream's operation entry; with
                // stream name N and formatter output V the piece becomes "N/V ".
                String str = UsbPlugStrip.PLUGSEAT1.operation.valueFormatter.call(stream.value);
                return UsbPlugStrip.PLUGSEAT1.streamname() + "/" + str + " ";
            }
            // Returning null rather than an empty string tells getDeviceSetTimerItems to leave
            // this stream out of the label.
            return null;
        }
    },

    //infrared 红外类
    ATARW2A1("infrared", "TAR", "W2", "A1", 1, R.layout.device_item_infrared
            , R.drawable.device_share_infrared, R.drawable.main_adddevice_infrared, R.drawable.bind_device_infrared_large, R.drawable.scene_device_infrared
            , new ListBuilder<ISteamInfo>().add(InfraredStream.LEARN1).add(InfraredStream.LEARNDATA1).add(InfraredStream.SENDCONTROL1).getItems(), DeviceSeries.Household_Control_System, false
    ),
    /**
     * Shares the tag, device code and the three infrared streams with ATARW2A1; only the model
     * code and the layout and drawable resources differ. Neither constant overrides the timer
     * methods, so neither ever yields timer rows.
     */
    ATARW2A2("infrared", "TAR", "W2", "A2", 1, R.layout.device_item_infrared_kk
            , R.drawable.device_share_infrared_kk, R.drawable.main_adddevice_infrared_kk, R.drawable.bind_device_infrared_large_kk, R.drawable.scene_device_infrared_kk
            , new ListBuilder<ISteamInfo>().add(InfraredStream.LEARN1).add(InfraredStream.LEARNDATA1).add(InfraredStream.SENDCONTROL1).getItems(), DeviceSeries.Household_Control_System, false
    ),

    //camera 摄像头类
    ATARW3A1("cateye", "TAR", "W3", "A1", 2, R.layout.device_item_cateye
            , R.drawable.device_share_cateye, R.drawable.main_adddevice_cateye, -1, R.drawable.scene_device_cateye
            , null, DeviceSeries.Safe_Protect_System, false
    ),
    /**
     * ATARW4A1 to ATARW4A4 share the camera tag, layout and link type 2. They differ only in model
     * code and drawables, list no streams, and are exactly the four constants isCamera accepts.
     */
    ATARW4A1("camera", "TAR", "W4", "A1", 2, R.layout.device_item_camera
            , R.drawable.device_share_camera, R.drawable.main_adddevice_camera, R.drawable.bind_device_camera_large, R.drawable.scene_device_camera
            , null, DeviceSeries.Safe_Protect_System, false
    ),
    /**
     * Same as ATARW4A1 apart from model code A2 and its own share, add, bind and scene drawables.
     */
    ATARW4A2("camera", "TAR", "W4", "A2", 2, R.layout.device_item_camera
            , R.drawable.device_share_camera_c2, R.drawable.main_adddevice_camera_c2, R.drawable.bind_device_camera_large_c2, R.drawable.scene_device_camera_c2
            , null, DeviceSeries.Safe_Protect_System, false
    ),
    ATARW4A3("camera", "TAR", "W4", "A3", 2, R.layout.device_item_camera
            , R.drawable.device_share_camera_c6, R.drawable.main_adddevice_camera_c6, R.drawable.bind_device_camera_large_c6, R.drawable.scene_device_camera_c6
            , null, DeviceSeries.Safe_Protect_System, false
    ),
    ATARW4A4("camera", "TAR", "W4", "A4", 2, R.layout.device_item_camera
            , R.drawable.device_share_camera_ysee, R.drawable.main_adddevice_camera_ysee, R.drawable.bind_device_camera_large_ysee, R.drawable.scene_device_camera_ysee
            , null, DeviceSeries.Safe_Protect_System, false
    ),

    //curtain窗帘类
    ATARW5A1("curtain", "TAR", "W5", "A1", 1, R.layout.device_item_curtain
            , R.drawable.device_share_curtain, R.drawable.main_adddevice_curtain, R.drawable.bind_device_curtain_large, R.drawable.scene_device_curtain
            , new ListBuilder<ISteamInfo>().add(CurtainStream.PERCENTAGE1).add(CurtainStream.WORK1).add(CurtainStream.REVERSE1).getItems(), DeviceSeries.Curtain_System, false
    ) {
        // Timer rows for this curtain offer only the WORK1 stream, not PERCENTAGE1 or REVERSE1,
        // followed by the schedule row. ATARZ5A1 delegates here, so a change affects both
        // constants.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, CurtainStream.WORK1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (CurtainStream.WORK1.streamid().equals(stream.stream_id)) {
                // Unlike the socket and window constants, this label uses the formatter on WORK1's
                // controlMode entry rather than on an operation entry.
                String str = CurtainStream.WORK1.controlMode.valueFormatter.call(stream.value);
                return CurtainStream.WORK1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },

    //slidingWindow推拉窗类
    ATARW6A1("slidingWindow", "TAR", "W6", "A1", 1, R.layout.device_item_slidingwindow
            , R.drawable.device_share_slidingwindow, R.drawable.main_adddevice_slidingwindow, R.drawable.bind_device_slidingwindow_large, R.drawable.scene_device_slidwindow
            , new ListBuilder<ISteamInfo>().add(CurtainControl.PERCENTAGE1).add(CurtainControl.WORK1).add(CurtainControl.REVERSE1).getItems(), DeviceSeries.Curtain_System, false
    ) {
        // Same timer layout as the curtain constant, but built on CurtainControl.WORK1, the stream
        // class also listed by ATARZbA1 and ATARZcA1.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, CurtainControl.WORK1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (CurtainControl.WORK1.streamid().equals(stream.stream_id)) {
                // Here the formatter comes from CurtainControl.WORK1's operation entry, so the
                // text can differ from the CurtainStream-based curtain labels.
                String str = CurtainControl.WORK1.operation.valueFormatter.call(stream.value);
                return CurtainControl.WORK1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },

    //gasLELSensor 可燃气传感器
    ATARW8A1("gasLELSensor", "TAR", "W8", "A1", 1, R.layout.device_item_sensor_gas_lel
            , R.drawable.device_share_gas_lel_sersor, R.drawable.main_adddevice_gas_lel_sersor, R.drawable.bind_device_gas_lel_sersor_large, R.drawable.scene_device_gas_lel_sersor
            , new ListBuilder<ISteamInfo>().add(GasStream.STATE1).add(GasStream.CONCENTRATION1).getItems(), DeviceSeries.Environment_Monitor_System, true
    ),
    //环境传感器
    ATARW9A1("PMSensor", "TAR", "W9", "A1", 1, R.layout.device_item_sensor_pm
            , R.drawable.device_share_pm_sersor, R.drawable.main_adddevice_device_pm_sersor, R.drawable.bind_device_pm_sersor_large, R.drawable.scene_device_pm_sersor
            , new ListBuilder<ISteamInfo>().add(EnvironmentSensor.TEMPERATURE).add(EnvironmentSensor.HUMIDITY).add(EnvironmentSensor.PM1).add(EnvironmentSensor.PM25).add(EnvironmentSensor.PM10).getItems(), DeviceSeries.Environment_Monitor_System, true
    ),

    //voiceControlPanel 语音控制中心
    ATARWBB1("voiceControlPanel", "TAR", "WB", "B1", 1, R.layout.device_item_voice_control_center
            , R.drawable.device_share_voice_control_center, R.drawable.main_adddevice_voice_control_center, R.drawable.bind_device_voice_control_center_large, R.drawable.scene_device_voice_control_center
            , new ListBuilder<ISteamInfo>().add(VoiceControlPanel.AIRQUALITY1).add(VoiceControlPanel.LIGHT1).add(VoiceControlPanel.STATE1).add(VoiceControlPanel.TEMPERATURE).add(VoiceControlPanel.HUMIDITY).add(VoiceControlPanel.SPEAKTEXT).add(VoiceControlPanel.ISSUPPORTINFRARED).getItems(), DeviceSeries.Cloud_Manager_System, false
    ),

    /**
     * Shares the voiceControlPanel tag with ATARWBB1 but passes -1 in all four drawable slots and
     * null for streams, so callers reading its steams must allow for null.
     */
    ATARWEA2("voiceControlPanel", "TAR", "WE", "A2", 1, R.layout.device_item_robot_alpha2
            , -1, -1, -1, -1
            , null, DeviceSeries.Cloud_Manager_System, false
    ),

    /**
     * Scene switch with no stream list and no timer overrides; its color drawable and scene icon
     * point to the same resource.
     */
    ATARWQA4("sceneSwitch", "TAR", "WQ", "A4", 1, R.layout.device_item_scene_switch
            , R.drawable.device_scene_switch, R.drawable.main_adddevice_scene_switch, R.drawable.bind_device_scene_switch_large, R.drawable.device_scene_switch
            , null, DeviceSeries.Switch_Slot_System, false
    ),

    //WiFi插座
    ATARWPA1("wifiSwitche6", "TAR", "WP", "A1", 1, R.layout.device_item_switches_6
            , R.drawable.device_share_switches_6, R.drawable.main_adddevice_switches_6, R.drawable.bind_device_switches6_large, R.drawable.scene_device_switches_6
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).add(PlugPowerSwitch.POWER2).add(PlugPowerSwitch.POWER3).add(PlugPowerSwitch.POWER4).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        // Four-outlet switch: one StreamSetting per power stream in POWER1 to POWER4 order, with
        // only the first given the extra true argument, then the schedule row.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER1, true))
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER2))
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER3))
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER4))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        // Checks the stream id against POWER1 to POWER4 in turn and returns on the first match. A
        // timer holding POWER1 and POWER3 streams yields two pieces, which getDeviceSetTimerItems
        // joins into "N1/V1 N3/V3 ".
        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (PlugPowerSwitch.POWER1.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER1.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER1.streamname() + "/" + str + " ";

            } else if (PlugPowerSwitch.POWER2.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER2.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER2.streamname() + "/" + str + " ";

            } else if (PlugPowerSwitch.POWER3.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER3.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER3.streamname() + "/" + str + " ";

            } else if (PlugPowerSwitch.POWER4.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER4.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER4.streamname() + "/" + str + " ";
            }
            // Any id outside the four power streams gives null, so that stream adds nothing to the
            // label.
            return null;
        }
    },

    //thermostat 温控器
    ATARWFA1("thermostat", "TAR", "WF", "A1", 1, R.layout.device_item_thermostat
            , R.drawable.device_share_thermostat, R.drawable.main_adddevice_thermostat, R.drawable.bind_device_thermostat_large, R.drawable.scene_device_thermostat
            , null, DeviceSeries.Household_Control_System, false
    ),

    //cooker 厨房电器
    ATARWKA1("cooker", "TAR", "WK", "A1", 1, R.layout.device_item_cooker
            , R.drawable.device_share_cooker, R.drawable.main_adddevice_cooker, R.drawable.bind_device_cooker_large, R.drawable.scene_device_cooker
            , null, DeviceSeries.Household_Control_System, false
    ),

    //slot 系列
    ATARZ1A1("zigbeeSlot", "TAR", "Z1", "A1", 4, R.layout.device_item_slot
            , R.drawable.device_share_slot, R.drawable.main_adddevice_slot, R.drawable.bind_device_slot_large, R.drawable.scene_device_slot
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.PLUGSEAT1).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            // Delegates to ATARW1A1, so stream ids are matched against UsbPlugStrip.PLUGSEAT1, not
            // the PlugPowerSwitch entry in this constant's steams list. Any change to ATARW1A1
            // also changes this type.
            return ATARW1A1.getDeviceSetTimerDetailItems(radarData);
        }

        // Labels are likewise produced by ATARW1A1, so they take UsbPlugStrip.PLUGSEAT1's name and
        // formatter rather than anything from PlugPowerSwitch.
        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            return ATARW1A1.getSteamIdValueStr(stream);
        }
    },

    /**
     * Single-gang switch whose timer rows and label match the ATARS3A1 and ATARs1A1 overrides line
     * for line, all keyed on PlugPowerSwitch.POWER1.
     */
    ATARZ4A1("zigbeeSwitche1", "TAR", "Z4", "A1", 4, R.layout.device_item_switches_1
            , R.drawable.device_share_switches_1, R.drawable.main_adddevice_switches_1, R.drawable.bind_device_switches_large, R.drawable.scene_device_switch1
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (PlugPowerSwitch.POWER1.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER1.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },
    /**
     * Two-gang switch; its steams list has two entries, which makes isMultiSwitch return true for
     * it.
     */
    ATARZ4A2("zigbeeSwitche2", "TAR", "Z4", "A2", 4, R.layout.device_item_switches_2
            , R.drawable.device_share_switches_2, R.drawable.main_adddevice_switches_2, R.drawable.bind_device_switches_large, R.drawable.scene_device_switch2
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).add(PlugPowerSwitch.POWER2).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER1, true))
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER2))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        // Matches POWER1 first, then POWER2; a stream with neither id is dropped from the label.
        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (PlugPowerSwitch.POWER1.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER1.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER1.streamname() + "/" + str + " ";

            } else if (PlugPowerSwitch.POWER2.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER2.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER2.streamname() + "/" + str + " ";
            }
            return null;
        }
    },
    /**
     * Three-gang counterpart; it also passes isMultiSwitch because its steams list has three
     * entries.
     */
    ATARZ4A3("zigbeeSwitche3", "TAR", "Z4", "A3", 4, R.layout.device_item_switches_3
            , R.drawable.device_share_switches_3, R.drawable.main_adddevice_switches_3, R.drawable.bind_device_switches_large, R.drawable.scene_device_switch3
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).add(PlugPowerSwitch.POWER2).add(PlugPowerSwitch.POWER3).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER1, true))
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER2))
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER3))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (PlugPowerSwitch.POWER1.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER1.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER1.streamname() + "/" + str + " ";

            } else if (PlugPowerSwitch.POWER2.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER2.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER2.streamname() + "/" + str + " ";

            } else if (PlugPowerSwitch.POWER3.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER3.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER3.streamname() + "/" + str + " ";
            }
            return null;
        }
    },
    //窗帘模块 zigbee
    ATARZ5A1("zigbeeCurtain", "TAR", "Z5", "A1", 4, R.layout.device_item_curtain
            , R.drawable.device_share_curtain, R.drawable.main_adddevice_curtain, -1, R.drawable.scene_device_curtain
            , new ListBuilder<ISteamInfo>().add(CurtainStream.PERCENTAGE1).add(CurtainStream.WORK1).add(CurtainStream.REVERSE1).getItems(), DeviceSeries.Curtain_System, false
    ) {
        // Delegates both timer methods to ATARW5A1, which uses the same CurtainStream streams this
        // constant lists, so its rows and labels are the WiFi curtain's.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return ATARW5A1.getDeviceSetTimerDetailItems(radarData);
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            return ATARW5A1.getSteamIdValueStr(stream);
        }
    },
    // 推拉窗模块 zigbee
    ATARZbA1("zigbeeSlidingWindow", "TAR", "Zb", "A1", 4, R.layout.device_item_slidingwindow
            , R.drawable.device_share_slidingwindow, R.drawable.main_adddevice_slidingwindow, R.drawable.bind_device_slidingwindow_large, R.drawable.scene_device_slidwindow
            , new ListBuilder<ISteamInfo>().add(CurtainControl.PERCENTAGE1).add(CurtainControl.WORK1).add(CurtainControl.REVERSE1).getItems(), DeviceSeries.Curtain_System, false
    ) {
        // Written out in full rather than delegated, yet identical to ATARW6A1's timer rows; a
        // change to one does not reach the other.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, CurtainControl.WORK1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (CurtainControl.WORK1.streamid().equals(stream.stream_id)) {
                String str = CurtainControl.WORK1.operation.valueFormatter.call(stream.value);
                return CurtainControl.WORK1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },
    // 卷帘窗模块 zigbee
    ATARZcA1("zigbeeRollerShutters", "TAR", "Zc", "A1", 4, R.layout.device_item_roller_shutters
            , R.drawable.device_share_roller_shutters, R.drawable.main_adddevice_roller_shutters, R.drawable.bind_device_roller_shutters_large, R.drawable.scene_device_roller_shutters
            , new ListBuilder<ISteamInfo>().add(CurtainControl.PERCENTAGE1).add(CurtainControl.WORK1).add(CurtainControl.REVERSE1).getItems(), DeviceSeries.Curtain_System, false
    ) {
        // The roller shutter repeats the CurtainControl.WORK1 rows and label logic of ATARW6A1 and
        // ATARZbA1 without delegating, so all three must be edited together to stay alike.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, CurtainControl.WORK1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (CurtainControl.WORK1.streamid().equals(stream.stream_id)) {
                String str = CurtainControl.WORK1.operation.valueFormatter.call(stream.value);
                return CurtainControl.WORK1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },

    //人体红外传感器 zigbee
    ATARZ6A1("zigbeeInfraredSensor", "TAR", "Z6", "A1", 4, R.layout.device_item_sensor_human
            , R.drawable.device_share_sensor_human, R.drawable.device_main_sensor_human, -1, R.drawable.scene_device_zg_infrared
            , new ListBuilder<ISteamInfo>().add(WindowPresenceStateStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, true
    ),

    //门磁传感器 zigbee
    ATARZ7A1("zigbeeDoorMagnetic", "TAR", "Z7", "A1", 4, R.layout.device_item_sensor_door
            , R.drawable.device_share_sensor_door, R.drawable.device_main_sensor_door, -1, R.drawable.scene_device_door_magnetic
            , new ListBuilder<ISteamInfo>().add(WindowDoorStateStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, true
    ),

    //温湿度传感器 zigbee
    ATARZ8A1("zigbeeTemperatureHumidity", "TAR", "Z8", "A1", 4, R.layout.device_item_sensor_temp_humi
            , R.drawable.device_share_sensor_temp, R.drawable.main_adddevice_sensor_temp_humi, -1, R.drawable.scene_device_tem_humidity
            , new ListBuilder<ISteamInfo>().add(SensorStream.HUMIDITY).add(SensorStream.TEMPERATURE).getItems(), DeviceSeries.Environment_Monitor_System, true
    ),

    //紧急按钮 zigbee
    ATARZ9A1("zigbeeEmergencyPushBtn", "TAR", "Z9", "A1", 4, R.layout.device_item_sensor_alarm
            , R.drawable.device_share_sensor_alarm, R.drawable.device_main_sensor_alarm, -1, R.drawable.scene_device_push_btn
            , new ListBuilder<ISteamInfo>().add(WindowAlarmStateStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, true
    ),

    //zigbee网关 zigbee
    ATARWZA1("controlCenterZigbee", "TAR", "WZ", "A1", 1, R.layout.device_item_control_center
            , R.drawable.device_share_control_center_spring, R.drawable.main_adddevice_control_center_spring_tree, R.drawable.bind_device_control_center, -1
            , new ListBuilder<ISteamInfo>().add(ZllGatewayCommand.JOINNETWORK1).add(ZllGatewayCommand.DELDEVICE1).add(ZllGatewayCommand.REBOOT1).add(ZllGatewayCommand.QUERYINFO1).getItems(), DeviceSeries.Control_Center, false
    ) {
        // Reports this constant as a gateway. ATARWSA1 and ATARWTA1 override isGate the same way,
        // and every other constant keeps the base false, including ATARWCA1 and ATARWGA1 in the
        // same series.
        @Override
        public boolean isGate() {
            return true;
        }
    },

    //433网关
    ATARWSA1("controlCenter433", "TAR", "WS", "A1", 1, R.layout.device_item_433_control_center
            , R.drawable.device_share_433_control_center_spring, R.drawable.main_adddevice_control_center_spring_tree, R.drawable.bind_device_433_control_center_large, -1
            , null, DeviceSeries.Control_Center, false
    ) {
        @Override
        public boolean isGate() {
            return true;
        }
    },

    //433zax网关
    ATARWTA1("controlCenterZAX433", "TAR", "WT", "A1", 1, R.layout.device_item_433_zax_control_center
            , R.drawable.device_share_433_gateway, R.drawable.main_adddevice_433_gateway, R.drawable.bind_device_433_zax_gateway_large, -1
            , null, DeviceSeries.Control_Center, false
    ) {
        @Override
        public boolean isGate() {
            return true;
        }
    },

    //433zax系列
    ATART1A1("433zaxDoorlock", "TAR", "T1", "A1", 6, R.layout.device_item_433_sensor_zax_door
            , R.drawable.device_share_433_zax_door, R.drawable.device_share_433_zax_door, -1, R.drawable.scene_device_zax_door_magnetic
            , new ListBuilder<ISteamInfo>().add(WindowOpenerStateStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    /**
     * Unlike the other 433 sensors it lists two streams, adding NOBODYTIME after STATE1. Across
     * ATART1A1 to ATART5A1 the color and small drawable slots hold the same resource.
     */
    ATART2A1("433zaxInfrared", "TAR", "T2", "A1", 6, R.layout.device_item_433_sensor_zax_human
            , R.drawable.device_share_433_zax_human, R.drawable.device_share_433_zax_human, -1, R.drawable.scene_device_zax_infrared_human
            , new ListBuilder<ISteamInfo>().add(WindowPresenceStreams.STATE1).add(WindowPresenceStreams.NOBODYTIME).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    /**
     * Shares WindowAlarmStreams.STATE1, the layout and the drawables with ATART3A2, which differs
     * in tag and in link type 7.
     */
    ATART3A1("433zaxcombustibleGas", "TAR", "T3", "A1", 6, R.layout.device_item_433_sensor_zax_gas
            , R.drawable.device_share_433_zax_combustible_gas, R.drawable.device_share_433_zax_combustible_gas, -1, R.drawable.scene_device_zax_combustible_gas
            , new ListBuilder<ISteamInfo>().add(WindowAlarmStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    /**
     * ATART4A2 repeats this entry apart from model code A2 and link type 7.
     */
    ATART4A1("433zaxSmoke", "TAR", "T4", "A1", 6, R.layout.device_item_433_sensor_zax_smoke
            , R.drawable.device_share_433_zax_smoke, R.drawable.device_share_433_zax_smoke, -1, R.drawable.scene_device_zax_smoke
            , new ListBuilder<ISteamInfo>().add(WindowAlarmBackupStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    ATART5A1("433zaxwaterImmersion", "TAR", "T5", "A1", 6, R.layout.device_item_433_sensor_zax_water
            , R.drawable.device_share_433_zax_water_immersion, R.drawable.device_share_433_zax_water_immersion, -1, R.drawable.scene_device_zax_water_immersion
            , new ListBuilder<ISteamInfo>().add(WindowAlarmExtraStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    //门锁 zigbee
    ATARZaA1("zigbeeDoorlock", "TAR", "Za", "A1", 4, R.layout.device_item_doorlock
            , R.drawable.device_share_doorlock, R.drawable.main_adddevice_doorlock, -1, R.drawable.scene_device_door_lock
            , new ListBuilder<ISteamInfo>().add(DoorLockStreams.OPERATE1).add(DoorLockStreams.STATE1).getItems(), DeviceSeries.Door_System, false
    ),

    //musicPad
    ATARWAA1("musicPad", "TAR", "WA", "A1", 2, R.layout.device_item_musicpad
            , R.drawable.device_share_musicpad, R.drawable.main_adddevice_musicpad, -1, R.drawable.scene_device_musicpad
            , new ListBuilder<ISteamInfo>().add(MusicControl.START_MUSIC).add(MusicControl.PLAY_MUSIC).add(MusicControl.NEXT_MUSIC).add(MusicControl.PREVIOUS_MUSIC).add(MusicControl.PAUSE_MUSIC).add(MusicControl.EXIT_MUSIC).add(MusicControl.PLAY_MUSIC_TIME).add(MusicControl.CHANGE_MODE).add(MusicControl.CHANGE_VOICE).add(MusicControl.GET_SONG).getItems(), DeviceSeries.Video_Music_System, false
    ),

    //可视对讲
    ATARWIA1("videodoorphone", "TAR", "WI", "A1", 2, R.layout.device_item_musicpad
            , R.drawable.device_share_musicpad, R.drawable.main_adddevice_musicpad, -1, R.drawable.scene_device_musicpad
            , new ListBuilder<ISteamInfo>().getItems(), DeviceSeries.Video_Music_System, false
    ),

    //mirrorSystem 魔镜系统
    ATARWCA1("mirrorSystem", "TAR", "WC", "A1", 2, -1
            , -1, -1, -1, -1
            , null, DeviceSeries.Control_Center, false
    ),

    //massageArmchair 按摩椅
    ATARWGA1("massageArmchair", "TAR", "WG", "A1", 2, R.layout.device_item_chair
            , -1, -1, -1, -1
            , null, DeviceSeries.Control_Center, false
    ),

    //433S系列
    ATARS2A1("zigbeeSwitche1", "TAR", "S2", "A1", 5, R.layout.device_item_433_square_switches_1
            , R.drawable.device_share_433_square_switches_1, R.drawable.main_adddevice_433_square_switches_1, R.drawable.bind_device_433_square_switch1_large, R.drawable.scene_device_433_square_switch1
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).getItems(), DeviceSeries.Switch_Slot_System, false
    ),

    /**
     * The S2 constants pass false for needGetSteamInfo and define no timer overrides, so
     * getDeviceSetTimerItems always returns null for them.
     */
    ATARS2A2("zigbeeSwitche2", "TAR", "S2", "A2", 5, R.layout.device_item_433_square_switches_2
            , R.drawable.device_share_433_square_switches_2, R.drawable.main_adddevice_433_square_switches_2, R.drawable.bind_device_433_square_switch2_large, R.drawable.scene_device_433_square_switch2
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).add(PlugPowerSwitch.POWER2).getItems(), DeviceSeries.Switch_Slot_System, false
    ),

    /**
     * Uses circle-switch resources where the other three S2 constants use square ones; its tag is
     * the same as ATARZ4A3's.
     */
    ATARS2A3("zigbeeSwitche3", "TAR", "S2", "A3", 5, R.layout.device_item_433_circle_switches_3
            , R.drawable.device_share_433_circle_switches_3, R.drawable.main_adddevice_433_circle_switches_3, R.drawable.bind_device_433_circle_switch3_large, R.drawable.scene_device_433_circle_switch3
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).add(PlugPowerSwitch.POWER2).add(PlugPowerSwitch.POWER3).getItems(), DeviceSeries.Switch_Slot_System, false
    ),

    /**
     * The only S2 model with a 433-style tag; all four S2 constants are listed by the passive and
     * touch switch predicates below.
     */
    ATARS2A4("433Switche4", "TAR", "S2", "A4", 5, R.layout.device_item_433_square_switches_4
            , R.drawable.device_share_433_square_switches_4, R.drawable.main_adddevice_433_square_switches_4, R.drawable.bind_device_433_square_switch4_large, R.drawable.scene_device_433_square_switch4
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).add(PlugPowerSwitch.POWER2).add(PlugPowerSwitch.POWER3).add(PlugPowerSwitch.POWER4).getItems(), DeviceSeries.Switch_Slot_System, false
    ),

    //智能门锁
    ATARNaA1("NBDoorlock", "TAR", "Na", "A1", 7, R.layout.device_item_doorlock
            , R.drawable.device_share_doorlock, R.drawable.main_adddevice_doorlock, -1, R.drawable.scene_device_door_lock
            , new ListBuilder<ISteamInfo>().add(DoorLockStreams.OPERATE1).add(DoorLockStreams.STATE1).getItems(), DeviceSeries.Door_System, false
    ),

    //智能燃气阀
    ATART3A2("RSD-RQ-003N", "TAR", "T3", "A2", 7, R.layout.device_item_433_sensor_zax_gas
            , R.drawable.device_share_433_zax_combustible_gas, R.drawable.device_share_433_zax_combustible_gas, -1, R.drawable.scene_device_zax_combustible_gas
            , new ListBuilder<ISteamInfo>().add(WindowAlarmStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    /**
     * Same tag, stream and link type 7 as ATART3A2, but with its own layout and with-hand
     * drawables; both fall under needGetNBStatus.
     */
    ATART3A3("RSD-RQ-003N", "TAR", "T3", "A3", 7, R.layout.device_item_433_sensor_zax_gas_with_hand
            , R.drawable.device_share_nb_combustible_gas_with_hand, R.drawable.device_share_nb_combustible_gas_with_hand, -1, R.drawable.scene_device_nb_zax_combustible_gas_with_hand
            , new ListBuilder<ISteamInfo>().add(WindowAlarmStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    // 燃气烟雾传感器
    ATART4A2("433zaxSmoke", "TAR", "T4", "A2", 7, R.layout.device_item_433_sensor_zax_smoke
            , R.drawable.device_share_433_zax_smoke, R.drawable.device_share_433_zax_smoke, -1, R.drawable.scene_device_zax_smoke
            , new ListBuilder<ISteamInfo>().add(WindowAlarmBackupStreams.STATE1).getItems(), DeviceSeries.Environment_Monitor_System, false
    ),

    //S系列类型开始
    ATARS3A1("433Sender", "TAR", "S3", "A1", 5, R.layout.device_item_433_sender_1
            , R.drawable.device_share_433_sender_1, R.drawable.main_adddevice_433_sender_1, R.drawable.bind_device_433_sender_1_large, R.drawable.scene_device_433_sender_1
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).getItems(), DeviceSeries.Switch_Slot_System, true
    ) {
        // The only constant in the S2/S3 group with timer overrides; it is also one of the five
        // constants the passive and touch switch predicates accept.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (PlugPowerSwitch.POWER1.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER1.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },

    // 一路通道数据接收器
    ATARs1A1("433OneChannleReceiver", "TAR", "s1", "A1", 5, R.layout.device_item_channel_receiver_1
            , R.drawable.device_share_433_channel_receiver_1, R.drawable.main_adddevice_433_channel_receiver_1, R.drawable.bind_device_433_channel_receiver_1_large, R.drawable.scene_device_433_channel_receiver_1
            , new ListBuilder<ISteamInfo>().add(PlugPowerSwitch.POWER1).getItems(), DeviceSeries.Lighting_System, true
    ) {
        // Same timer rows and label logic as ATARS3A1, but this constant sits in the lighting
        // series.
        @Override
        public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
            return new ListBuilder<Object>()
                    .add(new StreamSetting(radarData, PlugPowerSwitch.POWER1, true))
                    .add(new ScheduleTime(radarData))//添加定时时间
                    .getItems();
        }

        @Override
        public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
            if (PlugPowerSwitch.POWER1.streamid().equals(stream.stream_id)) {
                String str = PlugPowerSwitch.POWER1.operation.valueFormatter.call(stream.value);
                return PlugPowerSwitch.POWER1.streamname() + "/" + str + " ";
            }
            return null;
        }
    },

    /**
     * The semicolon ends the constant list. The fields and methods below are shared by all
     * constants, and the constant bodies above override the non-static ones.
     */
    ;

    /**
     * Version letter that starts every prefix and every identifier isUnknownUUIDA accepts.
     */
    public static final String UUIDA_VERSION = "A";
    /**
     * Prefix length is 1 version letter + 3 brand + 2 device + 2 model = 8, matching the part
     * lengths beside it. getUUIDA keeps exactly this many characters before its lookup.
     */
    public static final int UUIDA_PREFIX_LEN = 8;
    public static final int UUIDA_BRAND_LEN = 3;
    public static final int UUIDA_DEVICE_LEN = 2;
    public static final int UUIDA_MODEL_LEN = 2;
    public static final int UUIDA_LEN = 24;

    /**
     * 当前uuida版本
     */
    public final String uuidVersion;

    /**
     * uuid tag
     */
    public final String tag;

    /**
     * brand
     */
    public final String brand;

    /**
     * 2位 type 设备类型
     */
    public final String device;

    /**
     * 2位 version 具体型号
     */
    public final String model;

    /**
     * (8位uuida前缀) 一般设备标识位，用于匹配
     */
    public final String prefix;

    /**
     * 设备源链接类型
     */
    public final int sourceLinkType;
    /**
     * 设备UI 列表的布局
     */
    public final int defListLayoutId;
    /**
     * 设备UI 大颜色图片
     */
    public final int colorDrawableResId;

    /**
     * 设备UI 小图片
     */
    public final int simpleDrawableResId;
    /**
     * 绑定界面: logo
     */
    public final int bindIconResId;

    /**
     * 场景界面: logo
     */
    public final int sceneIconResId;

    /**
     * Stream descriptors declared for the type: null for several constants and empty for ATARWIA1.
     * The field is not final, so an assignment changes the single shared enum instance for every
     * caller.
     */
    public List<ISteamInfo> steams;

    /**
     * Series grouping set from the constructor; it is mutable in the same way as steams.
     */
    public DeviceSeries deviceSeries;

    //获取新接口语意下的Stream 信息
    public boolean needGetSteamInfo;

    /**
     * Builds prefix from the fixed version letter and the three codes: "A" + "TAR" + "W1" + "A1" =
     * "ATARW1A1", which equals the constant's name. getUUIDA relies on that match, so a new
     * constant must be named after its own prefix.
     */
    UUIDA(String tag, String brand, String device, String model, int sourceLinkType, int defListLayoutId, int colorDrawableResId, int simpleDrawableResId, int bindIconResId, int sceneIconResId, List<ISteamInfo> steams, DeviceSeries deviceSeries, boolean needGetSteamInfo) {
        this.uuidVersion = UUIDA_VERSION;
        this.tag = tag;
        this.brand = brand;
        this.device = device;
        this.model = model;
        this.prefix = UUIDA_VERSION + brand + device + model;
        this.sourceLinkType = sourceLinkType;
        this.defListLayoutId = defListLayoutId;
        this.colorDrawableResId = colorDrawableResId;
        this.simpleDrawableResId = simpleDrawableResId;
        this.bindIconResId = bindIconResId;
        this.sceneIconResId = sceneIconResId;
        this.steams = steams;
        this.deviceSeries = deviceSeries;
        this.needGetSteamInfo = needGetSteamInfo;
    }

    /**
     * 返回设置定时界面详情项
     */
    public List<Object> getDeviceSetTimerDetailItems(DeviceData radarData) {
        // The base returns null, meaning there are no timer detail rows; only constants with an
        // override produce a list.
        return null;
    }

    /**
     * 获取steams里valueStr集合
     */
    public String getSteamIdValueStr(DeviceTimeGetResponse.Stream stream) {
        // The base returns null for every stream, so a constant without an override never gets
        // rows from getDeviceSetTimerItems.
        return null;
    }

    /**
     * 获取定时项渲染模型
     */
    public List<DeviceSetTimerItemInfo> getDeviceSetTimerItems(List<? extends DeviceData> deviceDatas) {
        // Builds one row per timer record that has at least one recognized stream and an
        // acceptable expression. Null or empty input, and input where no record qualifies, returns
        // null rather than an empty list.
        if (deviceDatas != null && !deviceDatas.isEmpty()) {
            List<DeviceSetTimerItemInfo> items = new ArrayList<>();
            for (DeviceData radarData : deviceDatas) {
                if (radarData != null) {
                    // Records that are null, or whose stream list is null or empty, are skipped
                    // without a row.
                    List<DeviceTimeGetResponse.Stream> steams = radarData.streamList();
                    if (steams != null && !steams.isEmpty()) {
                        // Pieces are appended in stream order; null streams and streams this
                        // constant does not recognize add nothing.
                        String steamIdValueStr = "";
                        for (DeviceTimeGetResponse.Stream stream : steams) {
                            if (stream != null) {
                                // This call dispatches to the constant it is invoked on, so the
                                // same records can give different labels, or none, for different
                                // constants.
                                String str = getSteamIdValueStr(stream);
                                if (str != null) {
                                    steamIdValueStr += str;
                                }
                            }
                        }
                        // A record with no recognized stream produces no row even when its
                        // expression is valid.
                        if (!TextUtils.isEmpty(steamIdValueStr)) {
                            // The row shows as on only when state() is exactly 1; any other value
                            // shows as off.
                            boolean use = 1 == radarData.state();
                            String expression = radarData.expression();

                            // 表达式: 秒 分 时 日 月 周
                            if (!TextUtils.isEmpty(expression)) {
                                String expressionNoun = expression;
                                // Fields are split on single spaces: index 0 seconds, 1 minute, 2
                                // hour, 3 day, 4 month, 5 weekdays. Fields past index 5 are
                                // ignored.
                                String[] expressionNouns = expressionNoun.split(" ");
                                if (expressionNouns.length >= 6 && TextUtils.isDigitsOnly(expressionNouns[1]) && TextUtils.isDigitsOnly(expressionNouns[2]) && !TextUtils.isEmpty(expressionNouns[5])) {

                                    int minute = Integer.parseInt(expressionNouns[1]);
                                    int hourOfDay = Integer.parseInt(expressionNouns[2]);

                                    // Gives zero-padded 24-hour text with hour before minute: hour
                                    // 7 and minute 30 give "07:30".
                                    String timeStr = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);

                                    String weekStr = expressionNouns[5];
                                    // Commas are removed first, then each digit 1 to 7 becomes its
                                    // Chinese weekday character, with 7 mapping to 日. So "1,3,5"
                                    // becomes "135" and then "一三五". Other characters, such as "*"
                                    // or "0", pass through unchanged.
                                    weekStr = weekStr.replace(",", "").replace("1", "一").replace("2", "二").replace("3", "三").replace("4", "四").replace("5", "五").replace("6", "六").replace("7", "日");
                                    // Field 5 was already checked as non-empty, and digit
                                    // replacement never shortens it. This check therefore only
                                    // drops a week field made of commas alone, such as ",".
                                    if (!TextUtils.isEmpty(weekStr)) {
                                        weekStr = "周/" + weekStr;
                                        DeviceSetTimerItemInfo deviceSetTimerItemInfo = new DeviceSetTimerItemInfo(radarData, use, hourOfDay, minute, timeStr, weekStr, steamIdValueStr);
                                        items.add(deviceSetTimerItemInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // If every record was rejected, the method falls through and returns null here.
            if (!items.isEmpty()) {
                return items;
            }
        }
        return null;
    }

    /**
     * Row model for one timer record: the parsed hour and minute, the display texts and the source
     * record. The constructor fills it once, but all fields are public and mutable.
     */
    public static class DeviceSetTimerItemInfo {
        public int hourOfDay;
        public int minute;
        public boolean isOpen;
        public String timeStr;
        public String weekStr;
        public String steamIdValueStr;
        public DeviceData info;

        public DeviceSetTimerItemInfo(DeviceData info, boolean isOpen, int hourOfDay, int minute, String timeStr, String weekStr, String steamIdValueStr) {
            this.info = info;
            this.isOpen = isOpen;
            this.hourOfDay = hourOfDay;
            this.minute = minute;
            this.timeStr = timeStr;
            this.weekStr = weekStr;
            this.steamIdValueStr = steamIdValueStr;
        }

        /**
         * Omits hourOfDay, minute and info, showing only the three texts and the on flag, which is
         * labelled use.
         */
        @Override
        public String toString() {
            return "DeviceSetTimerItemInfo{" +
                    "timeStr='" + timeStr + '\'' +
                    ", weekStr='" + weekStr + '\'' +
                    ", steamIdValueStr='" + steamIdValueStr + '\'' +
                    ", use=" + isOpen +
                    '}';
        }
    }

    /**
     * Returns true only for text of at least 8 characters that starts with "A" followed by "TAR";
     * null, empty or shorter text returns false. It does not check the prefix against the
     * constants, so "ATARZZZZ" also returns true.
     */
    public static boolean isUnknownUUIDA(String uuida) {
        if (TextUtils.isEmpty(uuida) || uuida.length() < UUIDA_PREFIX_LEN)
            return false;

        return uuida.startsWith(UUIDA_VERSION + "TAR");
    }


    /**
     * Null, empty or sub-8 input returns null. Otherwise the first 8 characters are looked up by
     * constant name, and an unmatched name makes valueOf throw, which is caught and turned into
     * null. Matching is case-sensitive: "ATARZbA1" resolves, "ATARZBA1" does not.
     */
    public static UUIDA getUUIDA(String uuida) {
        if (TextUtils.isEmpty(uuida) || uuida.length() < UUIDA_PREFIX_LEN)
            return null;

        try {
            uuida = uuida.substring(0, UUIDA_PREFIX_LEN);
            return UUIDA.valueOf(uuida);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Filled on the first isSwitch call and reused afterwards; the field is package-private and
     * non-final.
     */
    static UUIDA[] switchers;

    /**
     * Identity check against ATARW1A1 and the three Z4 switches only. ATARZ1A1, ATARWPA1 and the
     * S2 constants are not in the list, and null returns false.
     */
    public static boolean isSwitch(UUIDA pu) {
        if (switchers == null) {
            switchers = new UUIDA[]{ATARW1A1, ATARZ4A1, ATARZ4A2, ATARZ4A3};
        }

        for (UUIDA switcher : switchers) {
            if (switcher == pu)
                return true;
        }
        return false;
    }

    /**
     * Of the four switches, only ATARZ4A2 (two streams) and ATARZ4A3 (three) pass, since ATARW1A1
     * and ATARZ4A1 list one stream each. The null check covers a steams field that can be
     * reassigned.
     */
    public static boolean isMultiSwitch(UUIDA pu) {
        if (isSwitch(pu)) {
            return pu.steams != null && pu.steams.size() >= 2;
        }
        return false;
    }

    /**
     * 是否是网关
     */
    public boolean isGate() {
        // The base returns false; only the three gateway constants override it to return true.
        return false;
    }

    /**
     * 是否是无源的被动开关
     */
    public boolean isPassiveSwitch() {
        // Identity test over the four S2 switches and ATARS3A1. isPassiveSceneSwitch and
        // isTouchSwitch test the same five constants, so changing one set without the others makes
        // them disagree.
        if (this == UUIDA.ATARS2A1
                || this == UUIDA.ATARS2A2
                || this == UUIDA.ATARS2A3
                || this == UUIDA.ATARS2A4
                || this == UUIDA.ATARS3A1) {
            return true;
        }
        return false;
    }

    /**
     * 是否是无源的被动开关类型
     */
    public boolean isPassiveSceneSwitch() {
        if (this == UUIDA.ATARS2A1
                || this == UUIDA.ATARS2A2
                || this == UUIDA.ATARS2A3
                || this == UUIDA.ATARS2A4
                || this == UUIDA.ATARS3A1) {
            return true;
        }
        return false;
    }

    /**
     * 是否是所有无源触摸类开关
     */
    public boolean isTouchSwitch() {
        if (this == UUIDA.ATARS2A1
                || this == UUIDA.ATARS2A2
                || this == UUIDA.ATARS2A3
                || this == UUIDA.ATARS2A4
                || this == UUIDA.ATARS3A1) {
            return true;
        }
        return false;
    }

    /**
     * 是否有电压
     */
    public boolean isHaveVoltage() {
        // True for the five zigbee constants ATARZ6A1, ATARZ7A1, ATARZ8A1, ATARZ9A1 and ATARZaA1;
        // the 433 sensors and ATARNaA1 are not included.
        if (this == UUIDA.ATARZ6A1
                || this == UUIDA.ATARZ7A1
                || this == UUIDA.ATARZ8A1
                || this == UUIDA.ATARZ9A1
                || this == UUIDA.ATARZaA1) {
            return true;
        }
        return false;
    }


    /**
     * 当前设备是否是camera
     *
     * @param pu 可传空值
     */
    public static boolean isCamera(UUIDA pu) {
        // Covers only the W4 constants; ATARW3A1 returns false even though it shares their series
        // and link type 2. Null falls through to false because the test is by identity.
        if (pu == UUIDA.ATARW4A1
                || pu == UUIDA.ATARW4A2
                || pu == UUIDA.ATARW4A3
                || pu == UUIDA.ATARW4A4) {
            return true;
        }

        return false;
    }

    /**
     * 是否需要判断当前NB设备的状态
     */
    public boolean needGetNBStatus() {
        // Link type 7 holds ATARNaA1, ATART3A2, ATART3A3 and ATART4A2; excluding ATARNaA1 leaves
        // the other three returning true. A new constant with link type 7 is included
        // automatically unless it is also excluded here.
        if (7 == this.sourceLinkType && UUIDA.ATARNaA1 != this) {
            return true;
        }
        return false;
    }
}
