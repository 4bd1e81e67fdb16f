/*
 * Supplies the device uuid for a new MusicPadPlayPresenterImpl. It reads the module's mUUID on
 * each get() and throws NullPointerException if the value is null.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import dagger.internal.Factory;

public final class MusicPadPlayUuidFactory implements Factory<String> {
    private final MusicPadPlayPresenterModule module;

    private MusicPadPlayUuidFactory(MusicPadPlayPresenterModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public String get() {
        // A null uuid in the module is detected only here, when a presenter is built, not when the
        // module is created.
        String provided = module.mUUID;
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<String> create(MusicPadPlayPresenterModule module) {
        return new MusicPadPlayUuidFactory(module);
    }
}
