/*
 * Supplies the feed id held by a Switches3Module as a Dagger Factory of Long. Each get reads the
 * module's mFeedId again and fails fast instead of handing out null.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

public final class FeedIdProvider implements dagger.internal.Factory<java.lang.Long> {
    private final com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module;
    
    @java.lang.Override()
    public java.lang.Long get() {
        java.lang.Long feedId = module.mFeedId;
        // Null must be stopped here because a consumer such as SlotPresenterFactory calls
        // longValue on the result.
        if (feedId == null) {
            throw new java.lang.NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return feedId;
    }
    
    private FeedIdProvider(com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module) {
        super();
        assert module != null;
        this.module = module;
    }
    
    public static dagger.internal.Factory<java.lang.Long> create(com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module) {
        return new FeedIdProvider(module);
    }
}
