/*
 * Describes the newest app release returned by an update check, on top of the inherited code and
 * msg. Every field except resourceurl has a getter, so resourceurl is read directly.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:检查升级的响应
 */
public class CheckAppVersionResponse extends BaseResponse {

    public String versioncode;
    public String versionname;
    public String originalname;
    /** 1: 必须更新 */
    public int necessary;
    public String remark;
    public String appsize;
    public String createDate;
    public String resourceurl;

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getOriginalname() {
        return originalname;
    }

    /**
     * Returns the raw int, so callers compare it with 1 themselves.
     */
    public int getNecessary() {
        return necessary;
    }

    public String getRemark() {
        return remark;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Only code, msg, versioncode, versionname, necessary and resourceurl are printed. The other
     * fields are left out of the string.
     */
    @Override
    public String toString() {
        return "CheckAppVersionResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", versionname='" + versionname + '\'' +
                ", necessary=" + necessary +
                ", resourceurl='" + resourceurl + '\'' +
                '}';
    }
}
