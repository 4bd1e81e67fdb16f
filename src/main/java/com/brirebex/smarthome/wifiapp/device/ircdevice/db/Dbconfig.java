/*
 * File names of the two databases that IrDbFactory copies and opens.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.db;

public class Dbconfig {

    public static final String IR_DBNAME = "irdb.db";
    public static final String IR_CTL_DBNAME = "irctl.db";
}
