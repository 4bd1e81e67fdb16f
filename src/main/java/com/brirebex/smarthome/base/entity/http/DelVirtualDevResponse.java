/*
 * Extends the delete result with the id of the device that was asked for. A handler can then tell
 * which removal a reply belongs to.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:删除虚拟设备的结果, 带上请求的id
 */
public class DelVirtualDevResponse extends BaseResponse {

    /** 请求删除的虚拟设备id, 不来自服务器 */
    public String virtualId;

    public DelVirtualDevResponse() {
    }

    /**
     * Passes code and msg up to the parent constructor, then stores the id.
     */
    public DelVirtualDevResponse(String code, String msg, String virtualId) {
        super(code, msg);
        this.virtualId = virtualId;
    }

    @Override
    public String toString() {
        return "DelVirtualDevResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", virtualId='" + virtualId + '\'' +
                '}';
    }
}
