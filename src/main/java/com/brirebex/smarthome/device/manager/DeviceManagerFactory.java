/*
 * Dagger factory supplying DeviceManager. create is the only way to build it, wrapping a
 * DeviceModule through the private constructor, and each get call returns a new DeviceManager.
 */
package com.brirebex.smarthome.device.manager;

public final class DeviceManagerFactory implements dagger.internal.Factory<DeviceManager> {
    private final DeviceModule module;

    private DeviceManagerFactory(DeviceModule module) {
        // This check runs only when JVM assertions are enabled; otherwise a null module is
        // accepted.
        assert module != null;
        this.module = module;
    }

    @Override
    public final DeviceManager get() {
        return new DeviceManager();
    }

    public static dagger.internal.Factory<DeviceManager> create(DeviceModule module) {
        return new DeviceManagerFactory(module);
    }
}
