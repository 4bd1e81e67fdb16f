package com.brirebex.smarthome.wifiapp.smartcamera.model;

/**
 * IOTC 摄像头上报的设备信息与设置（由 IO 控制应答填写）。
 */
public class CameraDevInfo {
    /** 型号(序列号) */
    public String devMode;
    /** 固件版本 */
    public String version;
    /** SD 卡剩余空间，如 "100MB" */
    public String sdFresSize;
    /** SD 卡总空间 */
    public String sdTotalSize;
    /** 录像模式 0..2 */
    public int recordType;
    /** 画质 */
    public int videoQuality;
    /** 视频翻转模式 */
    public int videoMode;
    /** 环境模式 */
    public int envMode;
    /** 移动侦测灵敏度 */
    public int sensitivity;
    /** 当前连接的 Wi-Fi */
    public String connectSSID;
    /** 是否已连接 Wi-Fi */
    public boolean isConnect;
}
