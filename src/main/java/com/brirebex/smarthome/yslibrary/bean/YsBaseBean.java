/*
 * Plain data holder for a response whose result carries a code, a message and a data block with an
 * access token and user id. getAccessToken walks result and then data, returning null if either is
 * missing.
 */
package com.brirebex.smarthome.yslibrary.bean;

public class YsBaseBean {

    public ResultBean result;

    public String getAccessToken() {
        // Example: a result whose data is null yields null instead of throwing.
        return result != null && result.data != null ? result.data.accessToken : null;
    }

    @Override
    public String toString() {
        return "YsBaseBean{result=" + result + '}';
    }

    public static class ResultBean {
        public String code;
        public String msg;
        public Data data;

        @Override
        public String toString() {
            return "ResultBean{code='" + code + '\'' + ", msg='" + msg + '\'' + ", data=" + data + '}';
        }
    }

    public static class Data {
        public String accessToken;
        public String userId;

        @Override
        public String toString() {
            return "Data{accessToken='" + accessToken + '\'' + ", userId='" + userId + '\'' + '}';
        }
    }
}
