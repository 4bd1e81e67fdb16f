package com.brirebex.smarthome.base.model;

/**
 * <p>
 * 简述:设备有效期及管理权限信息
 */
public interface IDeviceVaildAccessInfo {

    String uuid();

    /**
     * to {@link IDeviceInfo.MainSubType}
     */
    int mainSubType();

    String accesspermission(); // 管理员权限

    String timebegin(); // 开始时段(仅时间00:00:00)

    String timeend(); // 结束时段(仅时间)

    String datebegin(); // 有效日期起(年月日)

    String dateend(); // 有效日期止(年月日)

    int weekvalid(); // 周有效范围(0-0x7F从右到左从周日到周六)
}
