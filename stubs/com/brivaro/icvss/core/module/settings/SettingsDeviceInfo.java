/*
 * Plain holder of reported device status as ints, longs and strings, each with a getter and setter
 * and no checks; unset ints and longs read 0 and unset strings null.
 */
package com.brivaro.icvss.core.module.settings;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): device info a cat-eye reports. */
public class SettingsDeviceInfo {
    private int alarm;
    private int battery;
    private int battery_status;
    private long storage_total;
    private long storage_free;
    private int db_light;
    private String wifi_config;
    private int wifi_level;
    private String version_sw;
    private String version_hw;
    private int doorbell_ring;
    private String doorbell_ring_name;

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBattery_status() {
        return battery_status;
    }

    public void setBattery_status(int battery_status) {
        this.battery_status = battery_status;
    }

    public long getStorage_total() {
        return storage_total;
    }

    public void setStorage_total(long storage_total) {
        this.storage_total = storage_total;
    }

    public long getStorage_free() {
        return storage_free;
    }

    public void setStorage_free(long storage_free) {
        this.storage_free = storage_free;
    }

    public int getDb_light() {
        return db_light;
    }

    public void setDb_light(int db_light) {
        this.db_light = db_light;
    }

    public String getWifi_config() {
        return wifi_config;
    }

    public void setWifi_config(String wifi_config) {
        this.wifi_config = wifi_config;
    }

    public int getWifi_level() {
        return wifi_level;
    }

    public void setWifi_level(int wifi_level) {
        this.wifi_level = wifi_level;
    }

    public String getVersion_sw() {
        return version_sw;
    }

    public void setVersion_sw(String version_sw) {
        this.version_sw = version_sw;
    }

    public String getVersion_hw() {
        return version_hw;
    }

    public void setVersion_hw(String version_hw) {
        this.version_hw = version_hw;
    }

    public int getDoorbell_ring() {
        return doorbell_ring;
    }

    public void setDoorbell_ring(int doorbell_ring) {
        this.doorbell_ring = doorbell_ring;
    }

    public String getDoorbell_ring_name() {
        return doorbell_ring_name;
    }

    public void setDoorbell_ring_name(String doorbell_ring_name) {
        this.doorbell_ring_name = doorbell_ring_name;
    }
}
