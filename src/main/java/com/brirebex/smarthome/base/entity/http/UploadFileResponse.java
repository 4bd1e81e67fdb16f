/*
 * File upload result: the inherited code and msg plus fileurl, the address the server returns for
 * the uploaded file.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:上传文件的结果
 */
public class UploadFileResponse extends BaseResponse {

    public String fileurl;

    @Override
    public String toString() {
        return "UploadFileResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", fileurl='" + fileurl + '\'' +
                '}';
    }
}
