/*
 * Supplies the feed id to the S1 component by reading the module's mFeedId on every get(), not
 * once at creation; a null value fails with a NullPointerException.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import dagger.internal.Factory;

public final class SwitchS1ModuleProvideFeedIdFactory implements Factory<Long> {
    private final SwitchS1Module module;

    private SwitchS1ModuleProvideFeedIdFactory(SwitchS1Module module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Long get() {
        Long provided = module.mFeedId;
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Long> create(SwitchS1Module module) {
        return new SwitchS1ModuleProvideFeedIdFactory(module);
    }
}
