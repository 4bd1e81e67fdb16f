/*
 * Provides the uuid string stored on a SwitchModule and rejects null with a NullPointerException;
 * an empty string is not rejected and passes through.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
    private final SwitchModule module;

    @Override
    public final String get() {
        // Read on each get(), so the module's current value is returned.
        String provided =
                module.mUUID;
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<String> create(SwitchModule module) {
        return new UuidFactory(module);
    }

    private UuidFactory(SwitchModule module) {
        assert module != null;
        this.module = module;
    }
}
