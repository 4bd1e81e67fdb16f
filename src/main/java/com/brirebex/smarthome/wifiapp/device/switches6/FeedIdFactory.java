/*
 * Supplies the feed id read from a SwitchModule as a Long and throws NullPointerException rather
 * than return null; the constructor is private, so the static create method is the only way to
 * build one.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import dagger.internal.Factory;

public final class FeedIdFactory implements Factory<Long> {
    private final SwitchModule module;

    @Override
    public final Long get() {
        Long provided =
                module.mFeedId;
        // The field is read on every get(), so the module's current value is returned.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Long> create(SwitchModule module) {
        return new FeedIdFactory(module);
    }

    private FeedIdFactory(SwitchModule module) {
        assert module != null;
        this.module = module;
    }
}
