/*
 * Declares the contract for the device store: lookups of DeviceUUIDInfo by id, MAC, handle, token,
 * UUID string, series or key, filtered device lists, and callbacks that take HTTP responses,
 * websocket messages and bus events. Shared constants and the DeviceRecord holder sit alongside.
 * NullDeviceRepository is the implementation shown here, and it answers every query with null,
 * false or 0.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.api.ws.model.message.ControlReturnMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.base.model.DeviceVaildAccessInfo;
import com.brirebex.smarthome.device.binding.DeviceData;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.List;
import java.util.Set;

public interface DeviceRepository {

    /**
     * Interface fields are implicitly public static final, so these three stay null for every
     * implementation.
     */
    String NULL_STRING_C = null;
    String DEFAULT_AT = null;
    String DEFAULT_SERIAL = null;
    /**
     * On and off status travel as the strings "1" and "0", not as booleans.
     */
    String STATUS_ON = "1";
    String STATUS_OFF = "0";

    DeviceUUIDInfo getDeviceById(String deviceId);

    DeviceUUIDInfo getDeviceByMac(String mac);

    DeviceUUIDInfo getDeviceByHandle(long handle);

    DeviceVersionGetsResponse.Item getDeviceVersion(String mac);

    List<DeviceUUIDInfo> listAllDevices();

    Set<String> getDeviceIds();

    boolean hasDevice(String deviceId);

    DeviceVaildAccessInfo getDeviceAccessInfo(String deviceId);

    String getCurrentDeviceId();

    List<DeviceUUIDInfo> listOnlineDevices();

    DeviceUUIDInfo findDeviceByUuid(String secretkey);

    void clearDevices();

    DeviceUUIDInfo getDeviceByToken(String token);

    List<DeviceUUIDInfo> listSharedDevices();

    List<DeviceUUIDInfo> listGroupDevices();

    int countDevicesBySeries(DeviceSeries series);

    List<DeviceUUIDInfo> listDevicesByUuid(UUIDA uuid);

    List<DeviceUUIDInfo> listDevicesBySeries(DeviceSeries series);

    List<DeviceUUIDInfo> listDevicesByKey(String key);

    List<DeviceUUIDInfo> listDevicesByIds(List<String> ids);

    /**
     * Takes the ids as a Set rather than a List, so no id can appear twice in the request.
     */
    List<DeviceUUIDInfo> listDevicesByIdSet(Set<String> options);

    List<DeviceUUIDInfo> listFavoriteDevices();

    List<DeviceUUIDInfo> listRecentDevices();

    List<DeviceUUIDInfo> listLocalDevices();

    List<DeviceUUIDInfo> listRemoteDevices();

    List<DeviceUUIDInfo> listPendingDevices();

    String getDeviceKey(DeviceUUIDInfo it);

    void setDeviceName(long handle, String name);


    /**
     * Plain mutable record of one device's handle, name, address, model and secret. All fields are
     * public and can be changed after construction.
     */
    final class DeviceRecord {
        public long handle;
        public String name;
        public String address;
        public String model;
        public String secret;

        public DeviceRecord(long handle, String name, String address, String model, String secret) {
            this.handle = handle;
            this.name = name;
            this.address = address;
            this.model = model;
            this.secret = secret;
        }
    }

    /**
     * Null sentinel for a missing DeviceRecord, so comparing against it is the same as a null
     * check.
     */
    DeviceRecord NONE = null;

    DeviceRecord findDeviceItem(long handle, String secretkey);

    DeviceData queryDeviceState(long feedId, int dataId);

    void onDeviceTimeGet(long device, DeviceTimeGetResponse resp);

    boolean isConnected();

    /**
     * Receives a control response together with the numeric id, device id and key passed alongside
     * it.
     */
    void onDeviceControlled(long lnid, String deviceId, String deviceKey, DeviceControlResponse resp);

    void setDeviceOnline(long handle, boolean online);

    //--- 事件响应

    void onControlReturn(ControlReturnMessage m);

    void onTransmission(TransmissionStringMessage m);

    void onDeviceStream(GetDeviceStreamResponse resp);

    /**
     * Entry point for a device info list event; the null implementation ignores it.
     */
    void onDeviceInfoList(AppDeviceInfoListEvent event);

}
