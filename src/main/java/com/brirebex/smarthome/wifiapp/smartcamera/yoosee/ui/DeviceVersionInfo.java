/*
 * Holds version numbers reported by a device; update and setVersions do the same work, and after
 * either call firmwareVersion equals curVersion, so the display string follows the current
 * version.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

/**
 * Yoosee 设备版本信息：当前固件版本与 uboot/kernel/rootfs 版本号。
 */
public class DeviceVersionInfo {
    public String curVersion;
    public int ubootVersion;
    public int kernelVersion;
    public int rootfsVersion;
    /** 固件版本号（显示用） */
    public String firmwareVersion;

    public void setVersions(String curVersion, int ubootVersion, int kernelVersion, int rootfsVersion) {
        this.curVersion = curVersion;
        this.ubootVersion = ubootVersion;
        this.kernelVersion = kernelVersion;
        this.rootfsVersion = rootfsVersion;
        this.firmwareVersion = curVersion;
    }

    public void update(String curVersion, int ubootVersion, int kernelVersion, int rootfsVersion) {
        setVersions(curVersion, ubootVersion, kernelVersion, rootfsVersion);
    }
}
