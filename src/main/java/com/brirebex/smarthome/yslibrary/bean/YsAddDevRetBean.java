/*
 * Holds the result of adding a device and turns known error codes into messages.
 */
package com.brirebex.smarthome.yslibrary.bean;

/**
 * 描述:添加萤石设备返回
 */

public class YsAddDevRetBean {
    public long errorcode;
    public boolean isAddSuccess = false;

    //是否添加成功,20017 该设备已经被自己添加过了,可以继续
    public boolean isSuccess() {
        // Code 20017 counts as success even when isAddSuccess is false; 20013 and every other code
        // count as failure.
        return isAddSuccess || errorcode == 20017;
    }

    public String getErrorStr() {
        if (errorcode == 20017) {
            return "设备已经被自己添加";
        } else if (errorcode == 20013) {
            return "设备已经被别人添加";
        } else {
            return "errcode:" + errorcode;
        }
    }
}
