package com.brirebex.smarthome.base.util.device;

/**
 * Same as base.util.compat.DeviceCompat, under the name some callers import.
 */
public class DeviceCompat extends com.brirebex.smarthome.base.util.compat.DeviceCompat {
}
