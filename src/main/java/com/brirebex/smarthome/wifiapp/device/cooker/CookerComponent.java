/*
 * Declares the single injection entry point that DaggerCookerComponent implements for
 * CookerFragment.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

public interface CookerComponent {

    void inject(CookerFragment fragment);
}
