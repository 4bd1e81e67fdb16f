package com.brirebex.smarthome.wifiapp.share.deviceshare;

import com.brirebex.smarthome.base.entity.http.DeviceMyShareResponse;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.share.config.ShareControlConfig;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.util.List;

/**
 * 设备分享参数的生成，以及"我的分享"子设备列表在页面间的传递
 */
public final class DeviceShareHelper {

    /** 由 DeviceMySharedFragment 放入，SharedOrUnSharedListActivity 取出后清空 */
    public static List<DeviceMyShareResponse.ShareDeviceInfo> sharedDevices;

    private DeviceShareHelper() {
    }

    public static void cacheSharedDevices(List<DeviceMyShareResponse.ShareDeviceInfo> devices) {
        sharedDevices = devices;
    }

    /**
     * 默认分享参数：今天到 2999-12-31，全天，每天有效；摄像机带默认权限
     */
    public static DeviceShareRequest.InShareListBean createShareRequest(String deviceId, UUIDA uuida) {
        DeviceShareRequest.InShareListBean bean = new DeviceShareRequest.InShareListBean();
        bean.deviceid = deviceId;
        bean.datebegin = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
        bean.dateend = "2999-12-31";
        bean.timebegin = "00:00:00";
        bean.timeend = "23:59:59";
        bean.weekvalid = 127; //127 表示每天
        ShareControlConfig config = ShareControlConfig.getInstance();
        if (uuida == UUIDA.ATARW4A1 || uuida == UUIDA.ATARW4A4) {
            bean.access_permission = GsonUtils.toJson(config.getPermissions());
        } else if (uuida == UUIDA.ATARW4A2 || uuida == UUIDA.ATARW4A3) {
            bean.access_permission = GsonUtils.toJson(config.getRecordPermissions());
        }
        bean.setType(2);
        return bean;
    }

    /**
     * 由设备现有的分享时段与权限生成分享参数
     */
    public static DeviceShareRequest.InShareListBean createShareRequestFromInfo(IDeviceInfo info) {
        DeviceShareRequest.InShareListBean bean = new DeviceShareRequest.InShareListBean();
        bean.deviceid = info.deviceId();
        bean.access_permission = info.accesspermission();
        bean.datebegin = info.datebegin();
        bean.dateend = info.dateend();
        bean.timebegin = info.timebegin();
        bean.timeend = info.timeend();
        bean.weekvalid = info.weekvalid();
        bean.setType(2);
        return bean;
    }
}
