/*
 * Response listing firmware versions per feed id. Each Item reports whether a newer version exists
 * based only on the text of lastVersion.
 */
package com.brirebex.smarthome.base.entity.http;

import android.text.TextUtils;

import java.util.List;

public class DeviceVersionGetsResponse extends BaseResponse {

    public List<Item> resultlist;

    public static class Item{
        public String feedid;
        public String lastVersion;
        public String preVersion;

        /**
         * 有上新版本
         */
        public boolean hasUpdate() {
            // A version counts as present only if it is non-empty and not the text "null" in any
            // letter case. So "NULL" gives false and "1.2" gives true, while a null field is
            // caught by isEmpty before toLowerCase runs.
            return !TextUtils.isEmpty(lastVersion) && !"null".equals(lastVersion.toLowerCase());
        }

        @Override
        public String toString() {
            return "Item{" +
                    "feedid='" + feedid + '\'' +
                    ", lastVersion='" + lastVersion + '\'' +
                    ", preVersion='" + preVersion + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DeviceVersionGetsResponse{" +
                "resultlist=" + resultlist +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
