package com.brirebex.smarthome.wifiapp.device.switches3;

/**
 * Returned by Switches3Component.Builder.build(); fills the fragment's presenter field.
 */
interface Switches3Injector {
    void inject(Switches3Fragment fragment);
}
