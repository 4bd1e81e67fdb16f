/*
 * Supplies the module's mUUID on every get. A null uuid throws NullPointerException, so no
 * presenter is built without one.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import dagger.internal.Factory;

final public class ThermostatModule_ProvideUuidFactory implements Factory {

    final private ThermostatModule module;

    private ThermostatModule_ProvideUuidFactory(ThermostatModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final Object get() {
        // The field is read at get time rather than at create, so each presenter build sees the
        // module's current uuid.
        String uuid = module.mUUID;
        if (uuid == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return uuid;
    }

    public static Factory<String> create(ThermostatModule module) {
        return new ThermostatModule_ProvideUuidFactory(module);
    }
}
