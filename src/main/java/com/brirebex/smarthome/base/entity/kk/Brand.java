/*
 * One brand entry from the infrared code library, with a numeric id, a display name and the
 * English name en_name.
 */
package com.brirebex.smarthome.base.entity.kk;

/**
 * 描述:红外码库的品牌 (kk/IrBrand.xml)
 */
public class Brand {

    public int id;
    public String name;
    public String en_name;

    @Override
    public String toString() {
        return "Brand{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", en_name='" + en_name + '\'' +
                '}';
    }
}
