/*
 * Declares the injector that fills SlotFragment, built from SlotPresenterModule with an
 * ApiServiceComponent as its parent.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import com.brirebex.smarthome.wifiapp.ApiServiceComponent;

import dagger.Component;

@Component(modules = {SlotPresenterModule.class},
dependencies = ApiServiceComponent.class)
public interface SlotComponent {

    void inject(SlotFragment fragment);

}
