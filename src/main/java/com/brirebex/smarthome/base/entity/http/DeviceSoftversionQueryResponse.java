/*
 * Returns the latest program versions as a list of Result entries, each holding a single
 * _soft_version string.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:设备最新程序版本
 */
public class DeviceSoftversionQueryResponse extends BaseResponse {

    /**
     * No default is filled in, so this stays null unless the reply sets it. Check for null and for
     * an empty list before reading the first entry.
     */
    public List<Result> resultlist;

    public static class Result {

        /** 最新程序版本 */
        public String _soft_version;

        @Override
        public String toString() {
            return "Result{" +
                    "_soft_version='" + _soft_version + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DeviceSoftversionQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
