/*
 * Tablet activation result with only the inherited code and msg, both shown by toString.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:平板激活的结果
 */
public class TabletActivatResponse extends BaseResponse {

    @Override
    public String toString() {
        return "TabletActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
