/*
 * Activation response that wraps the server's device record in a nested Result object. The
 * overridden getters read id, feed_id and access_key from that object. When result is null they
 * return null, or 0 for the feed id, so callers need no null check of their own.
 */
package com.brirebex.smarthome.base.entity.http;

public class DeviceActivatResponse extends DeviceActivatCommonResponse{
    public Result result;

    @Override
    public String toString() {
        return "DeviceActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    public static class Result {
        public String id;
        public long creater;
        public long updater;
        public String createtime;
        public String updatetime;
        public int feed_id;
        public String  access_key;
        public String  brand;
        public String  model;
        public String  device;
        public String  type;
        public String  uuid;
        public String  mac;

        @Override
        public String toString() {
            return "ShareItem{" +
                    "id='" + id + '\'' +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", createtime='" + createtime + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    ", feed_id=" + feed_id +
                    ", access_key='" + access_key + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", device='" + device + '\'' +
                    ", type='" + type + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }

    /**
     * Gives the nested record's text form, or null when no result came back.
     */
    @Override
    protected String getResultStr() {
        if(result != null){
            return result.toString();
        }
        return null;
    }

    @Override
    public int getFeed_id() {
        if(result!=null){
            return result.feed_id;
        }
        return 0;
    }

    @Override
    public String getId() {
        if(result!=null){
            return result.id;
        }
        return null;
    }

    @Override
    public String getAccessKey() {
        if(result!=null){
            return result.access_key;
        }
        return null;
    }

}
