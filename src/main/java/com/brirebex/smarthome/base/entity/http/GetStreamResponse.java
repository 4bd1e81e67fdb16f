package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:数据流信息
 */
public class GetStreamResponse extends BaseResponse {

    @Override
    public String toString() {
        return "GetStreamResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
