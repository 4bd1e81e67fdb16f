/*
 * Adds url and address to the inherited code and msg. toString prints all four, and neither string
 * is checked or joined to a base URL here.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:广告/背景图片信息, url 是相对 ApiConfig.sBaseUrl 的路径, address 是点击后的链接
 */
public class ImgMsgResponse extends BaseResponse {

    public String url;
    public String address;

    @Override
    public String toString() {
        return "ImgMsgResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", url='" + url + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
