/*
 * Supplies the module's view through provideView on every get. A null view throws
 * NullPointerException, so a presenter is never constructed with a missing view.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import dagger.internal.Factory;

final public class ThermostatModule_ProvideViewFactory implements Factory {

    final private ThermostatModule module;

    private ThermostatModule_ProvideViewFactory(ThermostatModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final Object get() {
        // provideView returns whatever mView holds at this moment, so the view is fixed only when
        // each presenter is built.
        ThermostatContract.ThermostatView view = module.provideView();
        if (view == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return view;
    }

    public static Factory<ThermostatContract.ThermostatView> create(ThermostatModule module) {
        return new ThermostatModule_ProvideViewFactory(module);
    }
}
