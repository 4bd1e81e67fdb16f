/*
 * Supplies the module's mUUID string as a Dagger Factory. Each get reads the field again and
 * throws a NullPointerException rather than return null.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

public final class UuidProvider implements dagger.internal.Factory<java.lang.String> {
    private final com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module;
    
    @java.lang.Override()
    public java.lang.String get() {
        java.lang.String mUUID = module.mUUID;
        // Only null is rejected here; an empty uuid passes through unchanged to whoever injects
        // it.
        if (mUUID == null) {
            throw new java.lang.NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return mUUID;
    }
    
    private UuidProvider(com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module) {
        super();
        assert module != null;
        this.module = module;
    }
    
    public static dagger.internal.Factory<java.lang.String> create(com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module) {
        return new UuidProvider(module);
    }
}
