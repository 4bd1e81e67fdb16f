/*
 * A brand row from the IR code database, plus the SQL for listing brands of a device type, finding
 * one brand by name, and reading its command index list. getOptIrIndexLazy fetches that list only
 * when asked, using this brand's devType and id.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;

import java.util.List;

import rx.Observable;

public class IrBaseBrand {

    public int id;
    public String firstPyChar;
    public int devType;
    public String brandName; //品牌名
    public List<IrBaseModle> irModeList;
    public List<IrBaseOptionIrIndex> irOptIndexList;

    /**
     * id is not set here and stays 0 until it is assigned.
     */
    public IrBaseBrand(String brandName, int devType, String firstPyChar) {
        this.brandName = brandName;
        this.devType = devType;
        this.firstPyChar = firstPyChar;
    }

    public static String tableName() {
        return Db.getTableName(IrBaseBrand.class);
    }

    /**
     * Rows come back ordered by firstpychar, ascending.
     */
    public static final String QUERY_BRANDLIST = "select firstpychar,brandname from " + tableName() + " where devtype = ? order by firstpychar asc";
    public static final String QUERY_BRANDID = "select id from " + tableName() + " where devtype = ? and brandname = ?";
    public static final String QUERY_BRANDONE = "select id,firstpychar,devtype,brandname from " + tableName() + " where devtype = ? and brandname = ?";

    //非全量查询
    public static final String QUERY_IRINDEX = "select cmdliststring from irbaseoptionirindex where devtype = ? and irbasebrand_id = ?";

    public Observable<IrBaseOptionIrIndex> getOptIrIndexLazy() {
        // Both arguments are passed as strings. Each emitted row's cmdliststring becomes a new
        // IrBaseOptionIrIndex that refers back to this brand.
        return Db.getIrDb().createQuery(IrBaseOptionIrIndex.tableName(), QUERY_IRINDEX, devType + "", id + "")
                .mapToOne(cursor -> Db.getString(cursor, "cmdliststring"))
                .map(s -> new IrBaseOptionIrIndex(devType, s, this));
    }
}
