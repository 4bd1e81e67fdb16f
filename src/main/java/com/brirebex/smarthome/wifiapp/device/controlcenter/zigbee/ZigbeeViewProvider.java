/*
 * Dagger factory that supplies the Zigbee view contract by calling the ZigbeeViewModule's
 * currentView on each get call. A null view makes get throw NullPointerException instead of
 * injecting null, and create is the only way to build one.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

public final class ZigbeeViewProvider implements dagger.internal.Factory<ZigbeeContract.ZigbeeViewContract> {
  private final ZigbeeViewModule module;

  @Override
  public final ZigbeeContract.ZigbeeViewContract get() {
    ZigbeeContract.ZigbeeViewContract provided = module.currentView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private ZigbeeViewProvider(ZigbeeViewModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<ZigbeeContract.ZigbeeViewContract> create(ZigbeeViewModule module) {
    return new ZigbeeViewProvider(module);
  }
}
