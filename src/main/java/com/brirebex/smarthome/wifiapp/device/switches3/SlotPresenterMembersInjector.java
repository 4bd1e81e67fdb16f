/*
 * Completes a SlotPresenter after construction. It rejects a null instance, lets DevicePresenter's
 * injector fill the inherited members, and then calls setupListeners.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

public final class SlotPresenterMembersInjector implements dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> {
    private final dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.DevicePresenter> parentInjector;
    
    @java.lang.Override()
    public void injectMembers(com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter instance) {
        if (instance == null) {
            throw new java.lang.NullPointerException("Cannot inject members into a null reference");
        }
        // The parent goes first so that the inherited setup, which SlotPresenter.setupListeners
        // reaches through super, runs on an already injected instance.
        parentInjector.injectMembers(instance);
        instance.setupListeners();
    }
    
    private SlotPresenterMembersInjector(dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.DevicePresenter> parentInjector) {
        super();
        assert parentInjector != null;
        this.parentInjector = parentInjector;
    }
    
    public static dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.switches3.SlotPresenter> create(dagger.MembersInjector<com.brirebex.smarthome.wifiapp.device.DevicePresenter> parentInjector) {
        return new SlotPresenterMembersInjector(parentInjector);
    }
}
