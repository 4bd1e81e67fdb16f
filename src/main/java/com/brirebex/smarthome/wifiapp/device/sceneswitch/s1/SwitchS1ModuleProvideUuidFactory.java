/*
 * Supplies the uuid to the S1 component by reading the module's mUUID on every get(); a null uuid
 * throws a NullPointerException instead of reaching the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import dagger.internal.Factory;

public final class SwitchS1ModuleProvideUuidFactory implements Factory<String> {
    private final SwitchS1Module module;

    private SwitchS1ModuleProvideUuidFactory(SwitchS1Module module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public String get() {
        String provided = module.mUUID;
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<String> create(SwitchS1Module module) {
        return new SwitchS1ModuleProvideUuidFactory(module);
    }
}
