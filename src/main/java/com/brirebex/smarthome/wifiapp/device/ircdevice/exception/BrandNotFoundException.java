/*
 * Checked exception whose message names the brand id that was not found.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.exception;

public final class BrandNotFoundException extends Exception {

    public BrandNotFoundException(String brandId) {
        super("brand [" + brandId + "]can't found");
    }
}
