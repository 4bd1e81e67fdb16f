/*
 * A model row linking a model name to a brand and a command, with the SQL that lists a brand's
 * models and their command data. The two join queries use a left outer join on device type and
 * command id, so a model with no matching command still returns a row, with null command columns.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;

public class IrBaseModle {

    public String modleName;
    public IrBaseCmd cmd;
    public IrBaseBrand brand;
    public int devType;

    public static String tableName() {
        return Db.getTableName(IrBaseModle.class);
    }

    /**
     * The irbasecmd_id column is returned under the name cmdindex.
     */
    public static final String QUERY_MODLELIST = "select modlename,irbasecmd_id as cmdindex from " + tableName() + " where devtype = ? and irbasebrand_id = ?";
    public static final String QUERY_MODLE_CMD_LIST =
            "select modlename,cmdindex,cmddata from " +
                    "irbasemodle as modle left outer join irbasecmd as cmd on modle.devtype = cmd.devtype and modle.irbasecmd_id = cmd.id where modle.irbasebrand_id = ?";
    public static final String QUERY_CMD_WITH_MODE =
            "select cmddata,cmdindex from " +
                    "irbasemodle as modle left outer join irbasecmd as cmd on modle.devtype = cmd.devtype and modle.irbasecmd_id = cmd.id where modle.irbasebrand_id = ? and modle.modlename = ?";

    public IrBaseCmd getCmdData() {
        return null;
    }
}
