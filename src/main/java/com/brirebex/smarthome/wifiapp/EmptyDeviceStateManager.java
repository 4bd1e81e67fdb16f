/*
 * Null-object implementation that DeviceStateManagerImpl.getInstance returns before init or after
 * destroy. Every event method ignores its input, lookups return null or false, and isEnabled
 * returns false so callers can tell it apart from the working manager. One eagerly created
 * instance is shared through getInstance.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;

import java.util.Set;

/**
 * Nothing do by default
 */
public final class EmptyDeviceStateManager implements DeviceStateManager {

    private static final EmptyDeviceStateManager INSTANCE = new EmptyDeviceStateManager();

    public static EmptyDeviceStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so the shared INSTANCE is the only object of this class.
     */
    private EmptyDeviceStateManager() {
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final DeviceRepository getSmartDeviceStatusHolder() {
        // Returns null, so callers reading the status holder must check isEnabled or test for null
        // first.
        return null;
    }

    @Override
    public final void onDeviceInfoListEvent(AppDeviceInfoListEvent event) {
    }

    @Override
    public final void cacheCateyeDevice(GetDeviceListEvent event) {
    }

    @Override
    public final void updateCateyeDevices(Set<String> newDeviceIds) {
    }

    @Override
    public final void stopCateyeDevice(String id) {
    }

    @Override
    public final BrivaroDevice findCateyeDeviceByBdyName(String bdyName) {
        return null;
    }

    @Override
    public final BrivaroDevice findCateyeDeviceByName(String name) {
        return null;
    }

    @Override
    public final boolean containsCateyeDevice(String bdyName) {
        return false;
    }

    @Override
    public final String getDeviceStatusText(DeviceUUIDInfo info) {
        // Returns null here, whereas the working manager reports an unknown status as
        // NULL_STRING_C, so code comparing the result against that constant sees no match.
        return null;
    }

    @Override
    public final boolean isDeviceOnline(DeviceUUIDInfo info) {
        // Always reports offline, consistent with a null status text.
        return false;
    }
}
