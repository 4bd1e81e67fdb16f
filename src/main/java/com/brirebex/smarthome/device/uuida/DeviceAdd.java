/*
 * Defines the categories offered when a user adds a device. Each category pairs a view-type code
 * from DeviceUUIDAConstant with a title string, a category icon and the list of concrete models
 * under it. Each model is a DeviceSubAdd that names its UUIDA along with its own title and icon,
 * so a screen can show the categories first and then the models of the chosen one.
 * DeviceUUIDAConstant.getAddList chooses which categories appear and in what order. The
 * declaration order here only sets ordinal() and values().
 */
package com.brirebex.smarthome.device.uuida;

import com.brirebex.smarthome.base.util.ListBuilder;
import com.brirebex.smarthome.resources.R;

import java.util.List;

import static com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant.*;

/**
 * 设备的种类，主要添加设备时用
 */
public enum DeviceAdd {

    /**
     * Scan entry with view type 0 and no model list. It is the only constant whose subAdd is null,
     * so code that walks subAdd across all constants must check for null first. getAddList leaves
     * it out, so the lists it returns hold only the other eighteen constants.
     */
    QR_CODE(ADD_QR_CODE, R.string.adddevice_qr_code, R.drawable.main_scan_qrcode, null),

    //插座系列
    SLOT(ADD_SLOT, R.string.adddevice_slot, R.drawable.main_adddevice_slot, new ListBuilder<DeviceSubAdd>()
            .add(new DeviceSubAdd(
                    UUIDA.ATARW1A1,
                    R.string.adddevice_slot_rsd_cz10w,
                    R.drawable.add_sub_device_slot))
            .add(new DeviceSubAdd(
                    UUIDA.ATARZ1A1,
                    R.string.adddevice_slot_rsd_qtcz86,
                    R.drawable.add_sub_device_slot))
            .getItems()),
    //开关系列
    SWITCHES(ADD_SWITCHES, R.string.adddevice_switches, R.drawable.main_adddevice_switch,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A1,
                            R.string.adddevice_switches_1_black,
                            R.drawable.add_sub_device_switchs_1_black))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A2,
                            R.string.adddevice_switches_2_black,
                            R.drawable.add_sub_device_switchs_2_black))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A3,
                            R.string.adddevice_switches_3_black,
                            R.drawable.add_sub_device_switchs_3_black))

                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A1,
                            R.string.adddevice_switches_1_white,
                            R.drawable.add_sub_device_switchs_1_white))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A2,
                            R.string.adddevice_switches_2_white,
                            R.drawable.add_sub_device_switchs_2_white))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A3,
                            R.string.adddevice_switches_3_white,
                            R.drawable.add_sub_device_switchs_3_white))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A1,
                            R.string.adddevice_switches_1_gold,
                            R.drawable.add_sub_device_switchs_1_gold))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A2,
                            R.string.adddevice_switches_2_gold,
                            R.drawable.add_sub_device_switchs_2_gold))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ4A3,
                            R.string.adddevice_switches_3_gold,
                            R.drawable.add_sub_device_switchs_3_gold))

                    //433开关
                    .add(new DeviceSubAdd(
                            UUIDA.ATARS2A2,
                            R.string.adddevice_switches_433_s2a2,
                            R.drawable.add_sub_device_433_switch_2))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARS2A4,
                            R.string.adddevice_switches_433_s2a4,
                            R.drawable.add_sub_device_433_switch_4))

                    //433发射器
                    .add(new DeviceSubAdd(
                            UUIDA.ATARS3A1,
                            R.string.adddevice_switches_433_sender_s3a1,
                            R.drawable.add_sub_device_433_sender_1))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARs1A1,
                            R.string.adddevice_switches_433_receive_s1a1,
                            R.drawable.add_sub_device_control_lamp_center))
                    .getItems()),
    //智能场景开关
    SCENE_SWITCHES(ADD_SCENE_SWITCHES, R.string.adddevice_scene_switch,
            R.drawable.main_adddevice_scene_switch, new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWQA4,//无线开关 智能场景面板
                            R.string.adddevice_scene_switch,
                            R.drawable.main_adddevice_scene_switch))
                    .getItems()),
    //传感器
    SENSOR(ADD_SENSOR, R.string.adddevice_sensor, R.drawable.main_adddevice_sensor_temp_humi,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ8A1,
                            R.string.adddevice_sensor_temp_hum,
                            R.drawable.add_sub_device_fbee_temp))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ7A1,
                            R.string.adddevice_sensor_door_magnetic,
                            R.drawable.add_sub_device_fbee_door))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ9A1,
                            R.string.adddevice_sensor_emergency_btn,
                            R.drawable.add_sub_device_alarm))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ6A1,
                            R.string.adddevice_sensor_infrared_human,
                            R.drawable.add_sub_device_fbee_human))
                    //gas sensor
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW8A1,
                            R.string.adddevice_sensor_gas_lel,
                            R.drawable.add_sub_device_gas_lel_sersor))
                    //PM sensor
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW9A1,
                            R.string.adddevice_sensor_pm,
                            R.drawable.add_sub_device_pm_sersor))

                    .add(new DeviceSubAdd(
                            UUIDA.ATART1A1,
                            R.string.adddevice_sensor_zax_door_magnetic,
                            R.drawable.add_sub_device_zax_door_magnetic))
                    .add(new DeviceSubAdd(
                            UUIDA.ATART2A1,
                            R.string.adddevice_sensor_zax_infrared_human,
                            R.drawable.add_sub_device_zax_infrared_human))
                    .add(new DeviceSubAdd(
                            UUIDA.ATART3A1,
                            R.string.adddevice_sensor_zax_combustible_gas,
                            R.drawable.add_sub_device_zax_combustible_gas))
                    .add(new DeviceSubAdd(
                            UUIDA.ATART4A1,
                            R.string.adddevice_sensor_zax_smoke,
                            R.drawable.add_sub_device_zax_smoke))
                    .add(new DeviceSubAdd(
                            UUIDA.ATART5A1,
                            R.string.adddevice_sensor_zax_water_immersion,
                            R.drawable.add_sub_device_zax_water_immersion))

                    //nb
                    .add(new DeviceSubAdd(
                            UUIDA.ATART3A2,//nb
                            R.string.adddevice_sensor_nb_combustible_gas,
                            R.drawable.add_sub_device_zax_combustible_gas))
                    .add(new DeviceSubAdd(
                            UUIDA.ATART3A3,
                            R.string.adddevice_sensor_nb_combustible_gas2,
                            R.drawable.add_sub_device_zax_combustible_gas_with_hand))
                    .getItems()),
    //主题系列-红外转发
    INFRARED(ADD_INFRARED, R.string.adddevice_infrared, R.drawable.main_adddevice_infrared,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW2A1,
                            R.string.adddevice_infrared_rsd_hwb001w,
                            R.drawable.add_sub_device_infrared))
                    .getItems()),
    //主题系列-智能门锁
    DOORLOCK(ADD_DOORLOCK, R.string.adddevice_doorlock, R.drawable.main_adddevice_doorlock,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZaA1,
                            R.string.adddevice_doorlock_rsd_ms09,
                            R.drawable.add_sub_device_doorlock))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARNaA1,
                            R.string.adddevice_doorlock_rsd_nb,
                            R.drawable.add_sub_device_doorlock))
                    .getItems()),
    //主题系列-智能窗帘
    CURTAIN(ADD_CURTAIN, R.string.adddevice_curtain, R.drawable.main_adddevice_curtain,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW5A1,
                            R.string.adddevice_curtain_rsd_cl001w,
                            R.drawable.add_sub_device_curtain))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZ5A1,//DJ82电机
                            R.string.adddevice_curtain_rsd_dj82,
                            R.drawable.add_sub_device_curtain))
                    .getItems()),
    //主题系列-智能窗户
    SLIDINGWINDOW(ADD_SLIDINGWINDOW, R.string.adddevice_slidingwindow,
            R.drawable.main_adddevice_slidingwindow, new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW6A1,
                            R.string.adddevice_slidingwindow_rsd_tc002w,
                            R.drawable.add_sub_device_pushwindow))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZbA1,
                            R.string.adddevice_slidingwindow_rsd_tc001b,
                            R.drawable.add_sub_device_pushwindow))
                    .getItems()),
    //主题系列-智能卷闸门
    ROLLERSHUTTERS(ADD_ROLLER_SHUTTERS, R.string.adddevice_roller_shutters,
            R.drawable.main_adddevice_roller_shutters, new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARZcA1,
                            R.string.adddevice_roller_shutters_rsd_cl002,
                            R.drawable.add_sub_device_roller_shutters))
                    .getItems()),
    //主题系列-智能猫眼
    CATEYE(ADD_CATEYE, R.string.adddevice_cateye, R.drawable.main_adddevice_cateye,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW3A1,
                            R.string.adddevice_cateye,
                            R.drawable.add_sub_device_cateye))
                    .getItems()),

    //主题系列-智能摄像机
    CAMERA(ADD_CAMERA, R.string.adddevice_camera, R.drawable.main_adddevice_camera,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW4A1,
                            R.string.adddevice_camera_iotc_rsd_sxj296,
                            R.drawable.add_sub_device_camera))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW4A2,
                            R.string.adddevice_camera_ys_c2,
                            R.drawable.add_sub_device_camera_c2))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARW4A3,
                            R.string.adddevice_camera_ys_c6,
                            R.drawable.add_sub_device_camera_c6))
                    .getItems()),
    //主题系列-控制中心/网关
    CONTROL_CENTER(ADD_CONTROL_CENTER, R.string.adddevice_control_center,
            R.drawable.main_adddevice_control_center_spring_tree, new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWZA1,//zigbee
                            R.string.adddevice_control_center_zigbee_rsd_hj6s,
                            R.drawable.add_sub_device_control_center))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWZA1,//zigbee
                            R.string.adddevice_control_center_zigbee_rsd_wg87h1,
                            R.drawable.add_sub_device_leave_control_center))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWSA1,//433 网关
                            R.string.adddevice_control_center_433_rsd_wg433,
                            R.drawable.add_sub_device_433_control_center))
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWTA1,
                            R.string.adddevice_control_center_433_zax,
                            R.drawable.add_sub_device_leave_control_center))
                    .getItems()),
    //主题系列-音乐
    MUSICPAD(ADD_MUSICPAD, R.string.adddevice_musicpad, R.drawable.main_adddevice_musicpad,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWAA1,
                            R.string.adddevice_musicpad,
                            R.drawable.add_sub_device_musicpad))
                    .getItems()),
    //主题系列-VideoDoorPhone
    VIDEODOORPHONE(ADD_VIDEODOORPHONE, R.string.adddevice_videodoorphone,
            R.drawable.main_adddevice_musicpad,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWIA1,
                            R.string.adddevice_videodoorphone,
                            R.drawable.add_sub_device_musicpad))
                    .getItems()),
    //主题系列-语音控制中心
    VOICE_CONTROL_CENTER(ADD_VOICE_CONTROL_CENTER, R.string.adddevice_voice_control_center,
            R.drawable.main_adddevice_voice_control_center,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWBB1,
                            R.string.adddevice_voice_control_center,
                            R.drawable.add_sub_device_voice_control_center))
                    .getItems()),
    //主题系列-按摩椅
    MASSAGEARMCHAIR(ADD_MASSAGEARMCHAIR, R.string.adddevice_chair, R.drawable.main_adddevice_chair,
            new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWGA1,
                            R.string.adddevice_chair,
                            R.drawable.add_sub_device_chair))
                    .getItems()),

    //主题系列-温控器
    THERMOSTAT(ADD_THERMOSTAT, R.string.adddevice_thermostat,
            R.drawable.main_adddevice_thermostat, new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWFA1,
                            R.string.adddevice_thermostat,
                            R.drawable.add_sub_device_thermostat))
                    .getItems()),

    //主题系列-智能烤箱
    COOKER(ADD_THERMOSTAT, R.string.adddevice_cooker,
            R.drawable.main_adddevice_cooker, new ListBuilder<DeviceSubAdd>()
                    .add(new DeviceSubAdd(
                            UUIDA.ATARWKA1,
                            R.string.adddevice_cooker,
                            R.drawable.add_sub_device_cooker))
                    .getItems());

    /**
     * Category code copied from an ADD_* constant; for example, SENSOR gets ADD_SENSOR = 4. The
     * codes jump in groups (0 to 4, 11 to 12, 21 to 23, 31 to 32, 41 to 47), so they do not match
     * ordinal(): CURTAIN has ordinal 7 but view type 21. Using the code as an index into values()
     * or into the list from getAddList would pick the wrong category or run past the end.
     */
    public int viewType;
    /**
     * String resource ID, from the generated R class, for the category title; it is resolved
     * through an Android Context, for example with getString. Like every field here, it is public
     * and not final. Each enum constant exists once per process, so an assignment anywhere changes
     * what every screen reads.
     */
    public int nameResId;
    /**
     * Drawable resource ID for the category tile, separate from the model icons. For example,
     * SENSOR shows main_adddevice_sensor_temp_humi, while its thirteen models use add_sub_device_*
     * drawables. Resource IDs are assigned when the app is built, so a stored number may point to
     * a different drawable after a rebuild.
     */
    public int iconResId;

    /**
     * The models, in the order the ListBuilder chain added them; null for QR_CODE. One UUIDA may
     * appear several times: SWITCHES lists ATARZ4A1 three times, with black, white and gold titles
     * and icons, among its thirteen entries, and CONTROL_CENTER lists ATARWZA1 twice. An entry is
     * therefore told apart by its position or its resource IDs, not by its UUIDA alone. Ten
     * categories hold a single model, and SCENE_SWITCHES's only model reuses the category's own
     * title and icon.
     */
    public List<DeviceSubAdd> subAdd;

    /**
     * Enum constructors are implicitly private and run once per constant while the class
     * initializes. Every ListBuilder chain above runs at that point, and the DeviceSubAdd objects
     * it creates are shared for the life of the process. The ADD_* codes come in by static import
     * and are compile-time int constants, so they are copied into this class when it compiles.
     * Changing one in DeviceUUIDAConstant therefore needs this enum recompiled as well.
     */
    DeviceAdd(int viewType, int nameResId, int iconResId, List<DeviceSubAdd> subAdd) {
        // Arguments are stored as given, without any check. A null subAdd is kept, which is how
        // QR_CODE ends up with no models.
        this.viewType = viewType;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        // The list reference itself is stored, not a copy, so the list built for a constant is the
        // same object every reader of subAdd gets.
        this.subAdd = subAdd;
    }
}
