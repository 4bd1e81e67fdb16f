/*
 * Supplies the S1 view to the component by calling the module's provideView on every get(); a null
 * view throws a NullPointerException, so the presenter is never built without a view.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import dagger.internal.Factory;

public final class SwitchS1ModuleProvideViewFactory implements Factory<SwitchS1Contract.SwitchS1ContractView> {
    private final SwitchS1Module module;

    private SwitchS1ModuleProvideViewFactory(SwitchS1Module module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SwitchS1Contract.SwitchS1ContractView get() {
        SwitchS1Contract.SwitchS1ContractView provided = module.provideView();
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SwitchS1Contract.SwitchS1ContractView> create(SwitchS1Module module) {
        return new SwitchS1ModuleProvideViewFactory(module);
    }
}
