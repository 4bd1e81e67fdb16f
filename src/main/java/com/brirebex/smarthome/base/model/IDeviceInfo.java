package com.brirebex.smarthome.base.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 简述:设备相关信息Info
 */

public interface IDeviceInfo<D> extends IDeviceVaildAccessInfo {

    /**
     * Device type codes are strings, so compare them with equals. They are a separate scheme from
     * the int DEVICETYPE codes in MessageModel.
     */
    public static final String DEVICETYPE_WIFI = "1"; // 自有wifi
    public static final String DEVICETYPE_THIRD = "2"; // 三方设备
    public static final String DEVICETYPE_EXT = "3"; // 网关下挂设备（扩展设备）
    public static final String DEVICETYPE_ZIGBEE = "4"; // zigbee

    @Retention(RetentionPolicy.SOURCE)
    public @interface MainSubType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    /**
     * Values for mainSubType. Only TYPE_MAIN makes DeviceVaildAccessInfo.unNeedCheckRule skip the
     * access-time rules.
     */
    public static final int TYPE_UNKNOWN = 0; //unknown main sub type
    public static final int TYPE_MAIN = 1; //main
    public static final int TYPE_SUB = 2; //sub

    String id();

    long feedId();

    long pFeedId();

    String deviceId();

    String pDeviceId();

    String device(); // 设备标识号

    // 设备密码/透传用户名
    String directpwd();
    String directuser();

    String deviceName(); //设备昵称
    String source(); // 来源
    String model(); // 型号

    boolean onLine(); // 在线状态

    int customerId();
    int createId(); // feed创建者ID
    String phone(); // feed创建者电话
    String brand(); // 品牌

    String servertime(); // 服务器时间

    String ext1();
    String ext2();
    String ext3();

    /**
     * msgreceive(是否允许设备信息接收)
     *
     * @return
     */
    int msgreceive();

    /**
     * access key
     * @return
     */
    String accessKey();

    /**
     * The payload type D is fixed by each implementation.
     */
    public D getData(); //数据

    public void setData(D data); //到该对象

}
