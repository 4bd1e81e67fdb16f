package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;

/**
 * A brand's list of candidate IR command indexes (row of irbaseoptionirindex), kept as the stored
 * list string.
 */
public class IrBaseOptionIrIndex {

    public int devType;
    public String cmdListString;
    public IrBaseBrand brand;

    public IrBaseOptionIrIndex(int devType, String cmdListString, IrBaseBrand brand) {
        this.devType = devType;
        this.cmdListString = cmdListString;
        this.brand = brand;
    }

    public static String tableName() {
        return Db.getTableName(IrBaseOptionIrIndex.class);
    }
}
