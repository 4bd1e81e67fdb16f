/*
 * Empty class with no members; DeviceManagerFactory.create takes an instance of it.
 */
package com.brirebex.smarthome.device.manager;

public final class DeviceModule {
}
