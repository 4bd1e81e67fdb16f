/*
 * Maps the abstract activation getters onto this response's own result object.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:第三方设备激活响应
 */
public class DeviceThirdActivatResponse extends DeviceActivatCommonResponse {

    public Result result;

    public static class Result {
        public String id;
        public int feed_id;
        public String access_key;
        public String uuid;

        /**
         * access_key is not printed, so the key stays out of this string.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", feed_id=" + feed_id +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * Every getter guards against a missing result. With result null, the feed id reads as 0,
     * while id and access key read as null.
     */
    @Override
    public int getFeed_id() {
        return result != null ? result.feed_id : 0;
    }

    @Override
    public String getId() {
        return result != null ? result.id : null;
    }

    @Override
    public String getAccessKey() {
        return result != null ? result.access_key : null;
    }

    @Override
    protected String getResultStr() {
        return result != null ? result.toString() : null;
    }
}
