/*
 * Do-nothing DeviceRepository. Every lookup and list returns null, hasDevice and isConnected
 * return false, countDevicesBySeries returns 0, and every callback or setter does nothing. It
 * keeps no state, so one shared instance can serve all callers.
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

public final class NullDeviceRepository implements DeviceRepository {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final NullDeviceRepository INSTANCE = new NullDeviceRepository();

    public static NullDeviceRepository getInstance() {
        return INSTANCE;
    }

    private NullDeviceRepository() {}

    @Override
    public final boolean isConnected() {
        return false;
    }

    @Override
    public final String getCurrentDeviceId() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listAllDevices() {
        // Returns null, not an empty list, so code that iterates the result must check for null
        // first.
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listOnlineDevices() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listDevicesBySeries(DeviceSeries series) {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listDevicesByKey(String key) {
        return null;
    }

    @Override
    public final int countDevicesBySeries(DeviceSeries series) {
        // Zero for every series, including a null argument, since the argument is never read.
        return 0;
    }

    /**
     * Nothing is held, so there is nothing to clear.
     */
    @Override
    public final void clearDevices() {
        
    }

    @Override
    public final void onDeviceInfoList(AppDeviceInfoListEvent event) {
        
    }

    /**
     * No handle, id or MAC resolves to a device, including invalid or null keys.
     */
    @Override
    public final DeviceUUIDInfo getDeviceByHandle(long handle) {
        return null;
    }

    @Override
    public final DeviceUUIDInfo getDeviceById(String deviceId) {
        return null;
    }

    @Override
    public final DeviceUUIDInfo getDeviceByMac(String key) {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listDevicesByUuid(UUIDA key) {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listDevicesByIds(List<String> key) {
        // The id list is not read, so an empty or null list gives the same null result.
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listDevicesByIdSet(Set<String> key) {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listSharedDevices() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listGroupDevices() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listFavoriteDevices() {
        return null;
    }

    @Override
    public final DeviceVersionGetsResponse.Item getDeviceVersion(String key) {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listRecentDevices() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listLocalDevices() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listRemoteDevices() {
        return null;
    }

    @Override
    public final List<DeviceUUIDInfo> listPendingDevices() {
        return null;
    }

    @Override
    public final DeviceUUIDInfo findDeviceByUuid(String key) {
        return null;
    }

    @Override
    public final DeviceUUIDInfo getDeviceByToken(String key) {
        return null;
    }

    @Override
    public final Set<String> getDeviceIds() {
        // The id set is null too, not empty, so calling contains on it throws
        // NullPointerException.
        return null;
    }

    @Override
    public final DeviceRecord findDeviceItem(long handle, String secretkey) {
        // No record is found for any handle and key pair; the result equals DeviceRepository.NONE.
        return null;
    }

    @Override
    public final void onDeviceStream(GetDeviceStreamResponse resp) {
        
    }

    /**
     * Incoming responses and websocket messages are discarded without being read.
     */
    @Override
    public final void onDeviceControlled(long otaid, String deviceId, String deviceKey, DeviceControlResponse response) {
        
    }

    @Override
    public final void onControlReturn(ControlReturnMessage message) {
        
    }

    @Override
    public final void onTransmission(TransmissionStringMessage message) {
        
    }

    /**
     * Online state and names are not stored, so a later lookup still finds no device.
     */
    @Override
    public final void setDeviceOnline(long handle, boolean online) {
        
    }

    @Override
    public final boolean hasDevice(String key) {
        // False for any key, which matches the null results of the lookups.
        return false;
    }

    @Override
    public final DeviceVaildAccessInfo getDeviceAccessInfo(String deviceId) {
        return null;
    }

    @Override
    public final void onDeviceTimeGet(long feedId, DeviceTimeGetResponse resp) {
        
    }

    @Override
    public final DeviceData queryDeviceState(long feedId, int dataId) {
        // No device data is kept, so every state query returns null.
        return null;
    }

    @Override
    public final void setDeviceName(long handle, String newName) {
        
    }

    @Override
    public final String getDeviceKey(DeviceUUIDInfo it) {
        // Returns null even for a non-null device argument.
        return null;
    }
}
