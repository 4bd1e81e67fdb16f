/*
 * Supplies the feed id held by a SlotModule as a Long. It reads the module's mFeedId again on
 * every get call and throws NullPointerException if the value is null.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import dagger.internal.Factory;

public final class FeedIdProvider implements Factory<Long> {
    private final SlotModule module;

    private FeedIdProvider(SlotModule module) {
        // This check runs only when Java assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public Long get() {
        Long provided = module.mFeedId;
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Long> create(SlotModule module) {
        return new FeedIdProvider(module);
    }
}
