/*
 * Reply holding one qrcode string, which is set only through the constructor; toString shows
 * qrcode but not the inherited code or msg.
 */
package com.brirebex.smarthome.base.entity.http;

public class GetQrcodeResponse extends BaseResponse {

    public String qrcode;

    public GetQrcodeResponse(String qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public String toString() {
        return "GetQrcodeResponse{" +
                "qrcode='" + qrcode + '\'' +
                '}';
    }
}
