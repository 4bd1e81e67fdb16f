/*
 * Lists the device series used to group devices. Each series carries a title string, an icon
 * drawable and a background drawable, all as Android resource IDs. The constants hold no device
 * data themselves. DeviceUUIDAConstant.getDeviceSeriesList returns all ten in its own display
 * order.
 */
package com.brirebex.smarthome.device.uuida;

import com.brirebex.smarthome.resources.R;

/**
 * 设备的系列
 */
public enum DeviceSeries {
    Control_Center(R.string.device_series_control_center, R.drawable
            .device_series_control_center_icon, R.drawable
            .device_series_control_center_bg),
    Environment_Monitor_System(R.string.device_series_environment_monitor_system, R.drawable
            .device_series_environment_monitor_system_icon, R.drawable
            .device_series_environment_monitor_system_bg),
    Door_System(R.string.device_series_door_system, R.drawable
            .device_series_door_system_icon, R.drawable
            .device_series_door_system_bg),
    Curtain_System(R.string.device_series_curtain_system, R.drawable
            .device_series_curtain_system_icon, R.drawable
            .device_series_curtain_system_bg),
    Lighting_System(R.string.device_series_lighting_system, R.drawable
            .device_series_lighting_system_icon, R.drawable
            .device_series_lighting_system_bg),
    Safe_Protect_System(R.string.device_series_safe_protect_system, R.drawable
            .device_series_safe_protect_system_icon, R.drawable
            .device_series_safe_protect_system_bg),
    Household_Control_System(R.string.device_series_household_control_system, R.drawable
            .device_series_household_control_system_icon, R.drawable
            .device_series_household_control_system_bg),
    Video_Music_System(R.string.device_series_video_music_system, R.drawable
            .device_series_video_music_system_icon, R.drawable
            .device_series_video_music_system_bg),
    /**
     * Control_Center, Environment_Monitor_System and Door_System sit at the same positions here
     * and in getDeviceSeriesList, but the later series do not. This one is declared ninth but
     * listed fourth, so ordinal() is no guide to screen position.
     */
    Switch_Slot_System(R.string.device_series_switch_slot_system, R.drawable
            .device_series_switch_slot_system_icon, R.drawable
            .device_series_switch_slot_system_bg),
    Cloud_Manager_System(R.string.device_series_cloud_manager_system, R.drawable
            .device_series_cloud_manager_icon, R.drawable
            .device_series_cloud_manager_system_bg);
    /**
     * 系列名称
     */
    public int seriesNameResId;

    //设备系列图标
    public int iconResId;
    //设备系列背景图
    public int bgResId;

    /**
     * Stores the three IDs as given. The fields are public and not final, so an assignment to one
     * changes that series for every reader.
     */
    DeviceSeries(int seriesNameResId, int iconResId, int bgResId) {
        this.seriesNameResId = seriesNameResId;
        this.iconResId = iconResId;
        this.bgResId = bgResId;
    }
}
