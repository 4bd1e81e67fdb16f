/*
 * Lets the View held by Switches3Module be injected. get asks the module on every call, keeps no
 * copy of its own, and refuses a null view with a NullPointerException.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

/**
 * Supplies the module's View to the SlotPresenter factory through provideView.
 */
public final class ViewProvider implements dagger.internal.Factory<com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View> {
    private final com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module;
    
    @java.lang.Override()
    public com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View get() {
        // provideView returns mView from the module's parent, which received the view in the
        // module constructor. A module built with a null view fails here, at injection time.
        com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View view = module.provideView();
        if (view == null) {
            throw new java.lang.NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return view;
    }
    
    /**
     * Private, so instances come only from create.
     */
    private ViewProvider(com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module) {
        super();
        assert module != null;
        this.module = module;
    }
    
    public static dagger.internal.Factory<com.brirebex.smarthome.wifiapp.device.switches3.Switches3Contract.View> create(com.brirebex.smarthome.wifiapp.device.switches3.Switches3Module module) {
        return new ViewProvider(module);
    }
}
