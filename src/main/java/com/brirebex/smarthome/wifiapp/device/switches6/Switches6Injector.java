/*
 * Entry point that injects dependencies into a Switches6Fragment.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

interface Switches6Injector {

    void injectFragment(Switches6Fragment fragment);

}
