package com.brirebex.smarthome.device.manager;

public final class DeviceManagerFactory implements a.a.a_2<DeviceManager> {
    private final DeviceModule module;

    private DeviceManagerFactory(DeviceModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Builds a new DeviceManager on every call, so each call gets its own client cache.
     */
    @Override
    public final DeviceManager get() {
        return new DeviceManager();
    }

    public static a.a.a_2<DeviceManager> create(DeviceModule module) {
        return new DeviceManagerFactory(module);
    }
}
