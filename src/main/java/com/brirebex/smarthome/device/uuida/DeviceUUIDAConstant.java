/*
 * Holds the int codes for add-device categories and for the link types a device arrives through,
 * and builds the ordered lists of add categories and device series shown to users. DeviceAdd
 * constants take their view type from the ADD_* codes here, and getAddList in turn picks DeviceAdd
 * constants, so the two files refer to each other.
 */
package com.brirebex.smarthome.device.uuida;

import com.brirebex.smarthome.base.util.ListBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DeviceUUIDAConstant {

    public static final int ADD_QR_CODE = 0;//二维码扫描
    public static final int ADD_SLOT = 1;//slot-常用
    public static final int ADD_SWITCHES = 2;//switches-常用
    public static final int ADD_SCENE_SWITCHES = 3;//scene-switches

    public static final int ADD_SENSOR = 4;//sensor-常用
    public static final int ADD_CURTAIN = 21;//智能窗帘
    public static final int ADD_SLIDINGWINDOW = 22;//智能窗户
    public static final int ADD_ROLLER_SHUTTERS = 23;//智能卷闸门
    public static final int ADD_INFRARED = 11;//红外转发器
    public static final int ADD_DOORLOCK = 12;//门锁
    public static final int ADD_CATEYE = 31;//猫眼
    public static final int ADD_CAMERA = 32;//摄像机
    public static final int ADD_CONTROL_CENTER = 41;//控制中心/网关
    public static final int ADD_MUSICPAD = 42;//音乐
    public static final int ADD_VOICE_CONTROL_CENTER = 43;//语音控制中心
    /**
     * No DeviceAdd constant takes this code, so no category has view type 44.
     */
    public static final int ADD_YOUBIXUAN_ROBOT = 44;//机器人
    public static final int ADD_VIDEODOORPHONE = 46;//VideoDoorPhone
    public static final int ADD_MASSAGEARMCHAIR = 47;//按摩椅
    public static final int ADD_THERMOSTAT = 45;//thermostat

    //设备来源的联网方式
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceLinkType {}

   /**
    * Link types run from 1 to 7. The SourceLinkType annotation has SOURCE retention, so the
    * compiler drops it and reflection cannot read it, and nothing here ties it to these ints.
    */
   public static final int SOURCE_LINKTYPE_WIFI = 1;
   public static final int SOURCE_LINKTYPE_THIRD = 2;
    public static final int SOURCE_LINKTYPE_EXT = 3;
    public static final int SOURCE_LINKTYPE_ZIGBEE = 4;
    public static final int SOURCE_LINKTYPE_433 = 5;
    public static final int SOURCE_LINKTYPE_ZAX = 6;
    public static final int SOURCE_LINKTYPE_NB = 7;


    /**
     * Makes a new ListBuilder on each call and adds eighteen of the nineteen DeviceAdd constants,
     * every one except QR_CODE. The order is not declaration order: CURTAIN comes fifth here
     * although it is declared eighth.
     */
    public static List<DeviceAdd> getAddList() {
        return new ListBuilder<DeviceAdd>()
                .add(DeviceAdd.SLOT)
                .add(DeviceAdd.SWITCHES)
                .add(DeviceAdd.SCENE_SWITCHES)
                .add(DeviceAdd.SENSOR)
                .add(DeviceAdd.CURTAIN)
                .add(DeviceAdd.SLIDINGWINDOW)
                .add(DeviceAdd.ROLLERSHUTTERS)
                .add(DeviceAdd.INFRARED)
                .add(DeviceAdd.DOORLOCK)
                .add(DeviceAdd.CATEYE)
                .add(DeviceAdd.CAMERA)
                .add(DeviceAdd.CONTROL_CENTER)
                .add(DeviceAdd.MUSICPAD)
                .add(DeviceAdd.VOICE_CONTROL_CENTER)
                .add(DeviceAdd.MASSAGEARMCHAIR)
                .add(DeviceAdd.VIDEODOORPHONE)
                .add(DeviceAdd.THERMOSTAT)
                .add(DeviceAdd.COOKER)
                .getItems();
    }

    /**
     * Returns all ten DeviceSeries, built with a new ListBuilder on each call, in display order
     * rather than by ordinal.
     */
    public static List<DeviceSeries> getDeviceSeriesList() {
        return new ListBuilder<DeviceSeries>()
                .add(DeviceSeries.Control_Center)//控制中心
                .add(DeviceSeries.Environment_Monitor_System)//环境监视系统
                .add(DeviceSeries.Door_System)//门户系统
                .add(DeviceSeries.Switch_Slot_System)//开关/插座系统
                .add(DeviceSeries.Curtain_System)//窗帘系统
                .add(DeviceSeries.Lighting_System)//照明系统
                .add(DeviceSeries.Safe_Protect_System)//安全防护系统
                .add(DeviceSeries.Household_Control_System)//家电控制系统
                .add(DeviceSeries.Cloud_Manager_System)//云端管理系统
                .add(DeviceSeries.Video_Music_System)//音视频系统
                .getItems();
    }

}
