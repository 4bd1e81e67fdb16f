/*
 * Supplies the feed id for a new MusicPadPlayPresenterImpl. It reads the module's mFeedId on each
 * get() and throws NullPointerException if the value read is null.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import dagger.internal.Factory;

public final class MusicPadPlayFeedIdFactory implements Factory<Long> {
    private final MusicPadPlayPresenterModule module;

    private MusicPadPlayFeedIdFactory(MusicPadPlayPresenterModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Long get() {
        // The field is read at call time, not in create, so each presenter gets the module's
        // current value.
        Long provided = module.mFeedId;
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Long> create(MusicPadPlayPresenterModule module) {
        return new MusicPadPlayFeedIdFactory(module);
    }
}
