/*
 * Supplies the module's mFeedId as a Long on every get. It throws NullPointerException if the
 * value is null rather than passing null into the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import dagger.internal.Factory;

final public class ThermostatModule_ProvideFeedIdFactory implements Factory {

    final private ThermostatModule module;

    private ThermostatModule_ProvideFeedIdFactory(ThermostatModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final Object get() {
        // The field is read at each get, not when the factory is created, so later presenters see
        // the module's current value.
        Long feedId = module.mFeedId;
        if (feedId == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return feedId;
    }

    public static Factory<Long> create(ThermostatModule module) {
        return new ThermostatModule_ProvideFeedIdFactory(module);
    }
}
