/*
 * Carries only the inherited code and msg of a crash-log upload, and toString prints just those
 * two.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:上传崩溃日志的结果
 */
public class CrashlogUploadResponse extends BaseResponse {

    @Override
    public String toString() {
        return "CrashlogUploadResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
