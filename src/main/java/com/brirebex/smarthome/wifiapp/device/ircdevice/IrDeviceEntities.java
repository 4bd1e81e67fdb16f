/*
 * Converts server virtual device records and add requests into IrDeviceEntity objects for the IR
 * device screens. Both converters share the same base mapping. Both treat code type "2" as a
 * custom learned device, with an empty learn-data map and a zero-based template index.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用于红外设备不同model转换
 */
public final class IrDeviceEntities {

    /**
     * VirtualDeviceInfo列表转为IrDeviceEntity列表,列表为空时返回null
     */
    public static List<IrDeviceEntity> fromVirtualDeviceList(List<VirtualDeviceInfo> vdevs) {
        // Stays null for a null or empty input, so callers must check for null rather than for an
        // empty list.
        List<IrDeviceEntity> entities = null;
        if (!CollectionUtils.isEmpty(vdevs)) {
            entities = new ArrayList<>();
            for (VirtualDeviceInfo vdev : vdevs) {
                entities.add(fromVirtualDevice(vdev));
            }
        }
        return entities;
    }

    /**
     * The source record is kept in info, and codeType selects how the command is built.
     */
    public static IrDeviceEntity fromVirtualDevice(VirtualDeviceInfo vdev) {
        IrDeviceEntity device = new IrDeviceEntity();
        device.id = vdev.id;
        device.devMode = vdev.modelNo;
        device.devName = vdev.name;
        device.devState = IrDeviceEntity.ETDEVICE_STATE;
        // An unparsable deviceType falls back to TYPE_UNKNOW.
        device.devType = NumberUtils.parseIntOrDefault(vdev.deviceType, IrDeviceType.TYPE_UNKNOW);
        device.sortNo = vdev.sortNo;
        device.info = vdev;

        // A null codeType throws NullPointerException, because switching on a String calls
        // hashCode. Values other than "1" and "2" leave both cmd and learnDataEntities unset.
        switch (vdev.codeType) {
            case "1": {
                IrBaseCmd model = new IrBaseCmd();
                // Type "1" wraps one stored code. An unparsable codeId becomes index 0.
                model.cmdIndex = NumberUtils.parseIntOrDefault(vdev.codeId, 0);
                model.cmdData = vdev.codeString;
                device.cmd = model;
            }
            break;
            case "2": {
                // The custom type replaces whatever deviceType was parsed above.
                device.devType = IrDeviceType.TYPE_CUSTOM;
                device.learnDataEntities = new ArrayMap<>();
                // 模板序号从1开始,转为从0开始的索引
                device.templateIndex = NumberUtils.parseIntOrDefault(vdev.ext1, 1) - 1;
            }
            break;
        }

        device.state = IrDeviceEntity.IRSTATE_NORMAL;
        device.isSync = vdev.isSync;

        return device;
    }

    /**
     * Builds a device from an add request with no command. info and isSync stay unset, and an
     * unparsable sortno becomes -1.
     */
    public static IrDeviceEntity fromAddRequest(AddVirtualDevRequest request) {
        IrDeviceEntity device = new IrDeviceEntity();
        device.id = request.id;
        device.devMode = request.modelno;
        device.devName = request.name;
        device.devState = IrDeviceEntity.ETDEVICE_STATE;
        device.devType = NumberUtils.parseIntOrDefault(request.devicetype, IrDeviceType.TYPE_UNKNOW);
        device.sortNo = NumberUtils.parseIntOrDefault(request.sortno, -1);
        device.state = IrDeviceEntity.IRSTATE_NORMAL;
        device.deviceId = request.deviceid;

        switch (request.codetype) {
            case "2": {
                device.devType = IrDeviceType.TYPE_CUSTOM;
                device.learnDataEntities = new ArrayMap<>();
                // 模板序号从1开始,转为从0开始的索引
                device.templateIndex = NumberUtils.parseIntOrDefault(request.ext1, 1) - 1;
            }
            break;
        }
        return device;
    }

}
