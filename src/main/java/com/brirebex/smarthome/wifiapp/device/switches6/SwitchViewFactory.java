/*
 * Provides the view held by a SwitchModule through its getView accessor and throws
 * NullPointerException if the module holds no view, so callers never receive a null view.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import dagger.internal.Factory;

public final class SwitchViewFactory implements Factory<Switches6Contract.View> {
    private final SwitchModule module;

    @Override
    public final Switches6Contract.View get() {
        // The view is read on each call, not captured when the factory is created.
        Switches6Contract.View provided =
                module.getView();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Switches6Contract.View> create(SwitchModule module) {
        return new SwitchViewFactory(module);
    }

    private SwitchViewFactory(SwitchModule module) {
        assert module != null;
        this.module = module;
    }
}
