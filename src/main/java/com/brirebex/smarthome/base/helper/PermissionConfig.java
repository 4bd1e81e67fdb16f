package com.brirebex.smarthome.base.helper;

/**
 * 权限请求码配置
 */
public class PermissionConfig {

    /**
     * 通讯录
     */
    public static final int REC_CONTACTS = 1001;

    /**
     * 定位
     */
    public static final int REC_LOCATION = 1002;

    /**
     * 通话
     */
    public static final int REC_PHONESTATE = 1003;

    /**
     * 录音
     */
    public static final int REC_RECORD_AUDIO = 1004;

    /**
     * 相机
     */
    public static final int REC_CAMERA = 1006;

    /**
     * 写外部存储
     */
    public static final int REC_WRITE_EXERNAL_STOREAGE = 1005;
}
