/*
 * Reply carrying the inherited code and msg plus a list of keyword entries, each tying a keyAlias
 * to a device and a stream under an entry id.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

public class SpeechDeviceKeyListResponse extends BaseResponse {

    public List<Item> resultlist;

    public static class Item {

        public String id;
        public String deviceId;
        public String keyAlias;
        public String keyStreamid;
        /**
         * Kept as a String here, while SpeechDeviceKeyAddRequest sends keyNum as an int from 1 to
         * 4, or 0.
         */
        public String keyNum;

        @Override
        public String toString() {
            return "Item{" +
                    "id='" + id + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", keyAlias='" + keyAlias + '\'' +
                    ", keyStreamid='" + keyStreamid + '\'' +
                    ", keyNum='" + keyNum + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SpeechDeviceKeyListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
