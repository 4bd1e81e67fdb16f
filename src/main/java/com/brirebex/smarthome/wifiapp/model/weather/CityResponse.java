/*
 * Maps an error number, an error message and a list of city entries, each carrying name, province,
 * district and area id strings; toString renders the whole object as JSON.
 */
package com.brirebex.smarthome.wifiapp.model.weather;

import com.brirebex.smarthome.base.util.GsonUtils;

import java.util.List;

public class CityResponse {

    public int errNum;
    public String errMsg;
    public List<CityModle> retData;

    public class CityModle {

        public String name_cn;
        public String name_en;
        public String province_cn;
        public String district_cn;
        public String area_id;

    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
