/*
 * Exposes one global boolean flag, which parses to true.
 */
package com.brirebex.smarthome.wifiapp;

public final class BuildFlags {

    public static final boolean ENABLED = Boolean.parseBoolean("true");

}
