/*
 * Each get call reads the module's current view through provideView and throws
 * NullPointerException instead of returning null. The module itself is fixed when create is
 * called.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import dagger.internal.Factory;

/**
 * Supplies View from SlotModule.provideView.
 */
public final class SlotViewProvider implements Factory<SwitchS3Contract.View> {
    private final SlotModule module;

    private SlotViewProvider(SlotModule module) {
        // This check runs only when Java assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public SwitchS3Contract.View get() {
        SwitchS3Contract.View provided = module.provideView();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SwitchS3Contract.View> create(SlotModule module) {
        return new SlotViewProvider(module);
    }
}
