/*
 * Plain record of one area with its province ID and province name.
 */
package com.brirebex.smarthome.base.entity.kk;

import com.kookong.app.data.SerializableEx;

public class CityArea implements SerializableEx, Comparable {

    public int id; //地区ID
    public String name; //地区名
    public int province_id; //省ID
    public String province; //省名

    /**
     * Every instance compares as equal, so a stable sort leaves a list in its current order.
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
