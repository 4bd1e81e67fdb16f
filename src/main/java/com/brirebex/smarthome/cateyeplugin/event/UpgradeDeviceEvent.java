/*
 * Reports a firmware upgrade as from and to strings, battery and storage readings each paired with
 * an enough value, and an int result, all tagged with the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 设备固件升级事件。
 */
public final class UpgradeDeviceEvent extends CateyeBaseEvent {
    public String from;
    public String to;
    public int curBattery;
    public int enoughBattery;
    public int curStorage;
    public int enoughStorage;
    public int result;

    public UpgradeDeviceEvent() {
    }

    /**
     * Unlike the other reply events, result comes last here, after from, to and the four battery
     * and storage ints. Five int parameters in a row mean any mix-up among them compiles without
     * warning.
     */
    public UpgradeDeviceEvent(String userName, String from, String to, int curBattery, int enoughBattery, int curStorage, int enoughStorage, int result) {
        super(userName);
        this.from = from;
        this.to = to;
        this.curBattery = curBattery;
        this.enoughBattery = enoughBattery;
        this.curStorage = curStorage;
        this.enoughStorage = enoughStorage;
        this.result = result;
    }

    /**
     * Keys appear in snake_case, such as cur_battery and enough_storage, rather than as the Java
     * field names.
     */
    @Override
    public String toString() {
        return "BrivaroUpgradeDeviceEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", cur_battery=" + curBattery +
                ", enough_battery=" + enoughBattery +
                ", cur_storage=" + curStorage +
                ", enough_storage=" + enoughStorage +
                ", result=" + result +
                '}';
    }
}
