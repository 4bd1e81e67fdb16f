/*
 * Dagger factory that supplies the uuid held by a ZigbeeViewModule, reading module.mUUID on each
 * get call. A null uuid makes get throw NullPointerException instead of injecting null, and create
 * is the only way to build one.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

public final class DeviceUuidProvider implements dagger.internal.Factory<String> {
  private final ZigbeeViewModule module;

  @Override
  public final String get() {
    String provided = module.mUUID;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private DeviceUuidProvider(ZigbeeViewModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<String> create(ZigbeeViewModule module) {
    return new DeviceUuidProvider(module);
  }
}
