/*
 * Holds a camera's name, UID, address, type and viewing credentials, passes through Android
 * parcels, and builds a prefixed UUID from its type and UID. Parceling writes and reads the six
 * fields in one fixed order. Hashing uses the UID alone, and equality compares the UID and the
 * password after its default is applied.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirebex.smarthome.device.uuida.UUIDA;

/**
 * 摄像机模型
 *
 */
public class CameraModel implements Parcelable {

    /** 摄像机默认的观看用户名 .*/
    public static final String DEF_VIEWACCOUNT = "admin";

    /** 摄像机默认的观看密码 .*/
    public static final String DEF_VIEWPWD = "admin";

    /**
     * Defaults to 1001, so getUUID uses the ATARW4A1 prefix unless setDevType changes it; the
     * three-argument constructor keeps this default.
     */
    private int devType = 1001;

    /** 摄像机名称 */
    public String devName = "";

    /** 用户名 */
    private String viewAccount;

    /** 密码 */
    private String viewPwd;

    /** 摄像机UID */
    private String devUid = "";

    private String ip;

    public CameraModel() {
    }

    /**
     * Must read in the order writeToParcel writes: name, account, password, UID, ip, type;
     * changing one side alone shifts every later field.
     */
    protected CameraModel(Parcel in) {
        devName = in.readString();
        viewAccount = in.readString();
        viewPwd = in.readString();
        devUid = in.readString();
        ip = in.readString();
        devType = in.readInt();
    }

    public CameraModel(String devUid, String viewAccount, String viewPwd) {
        this.devUid = devUid;
        this.viewAccount = viewAccount;
        this.viewPwd = viewPwd;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    private String getViewAccount() {
        return viewAccount;
    }

    public String getViewAccountWithDef() {
        // A null or empty account falls back to DEF_VIEWACCOUNT; getViewPwdWithDef does the same
        // with DEF_VIEWPWD.
        if (TextUtils.isEmpty(viewAccount)) {
            return DEF_VIEWACCOUNT;
        }
        return viewAccount;
    }

    public void setViewAccount(String viewAccount) {
        this.viewAccount = viewAccount;
    }

    private String getViewPwd() {
        return viewPwd;
    }

    public String getViewPwdWithDef() {
        if (TextUtils.isEmpty(viewPwd)) {
            return DEF_VIEWPWD;
        }
        return viewPwd;
    }

    public void setViewPwd(String viewPwd) {
        this.viewPwd = viewPwd;
    }

    public String getDevUid() {
        return devUid;
    }

    public void setDevUid(String devUid) {
        this.devUid = devUid;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    @Override
    public int hashCode() {
        // Uses only the UID, so models that are equal always hash alike, because equals also
        // requires the same UID; a null UID gives 31.
        return (devUid != null ? devUid.hashCode() : 0) + 31;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CameraModel) {
            CameraModel cp = (CameraModel) obj;
            // Passwords are compared after defaulting, so a model with a null password equals one
            // with "admin" and the same UID; TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(cp.getDevUid(), getDevUid()) &&
                    TextUtils.equals(cp.getViewPwdWithDef(), getViewPwdWithDef());
        }
        return false;
    }

    @Override
    public String toString() {
        return "CameraModel{" +
                "devName='" + devName + '\'' +
                ", viewAccount='" + viewAccount + '\'' +
                ", viewPwd='" + viewPwd + '\'' +
                ", devUid='" + devUid + '\'' +
                ", ip='" + ip + '\'' +
                ", devType=" + devType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devName);
        dest.writeString(viewAccount);
        dest.writeString(viewPwd);
        dest.writeString(devUid);
        dest.writeString(ip);
        dest.writeInt(devType);
    }

    /**
     * Rebuilds instances through the parcel constructor.
     */
    public static final Creator<CameraModel> CREATOR = new Creator<CameraModel>() {
        @Override
        public CameraModel createFromParcel(Parcel in) {
            return new CameraModel(in);
        }

        @Override
        public CameraModel[] newArray(int size) {
            return new CameraModel[size];
        }
    };

    public String getUUID() {
        // A null or empty UID gives null. Types 1001, 1003 and 1002 pick the ATARW4A1, ATARW4A2
        // and ATARW4A4 prefixes, so type 1003 with UID "ABC" gives the ATARW4A2 prefix followed by
        // ABC; any other type gives null.
        if (TextUtils.isEmpty(devUid)) return null;
        if (devType == 1001) {
            return UUIDA.ATARW4A1.prefix + devUid;
        }else if (devType == 1003) {
            return UUIDA.ATARW4A2.prefix + devUid;
        }else if (devType == 1002) {
            return UUIDA.ATARW4A4.prefix + devUid;
        }
        return null;
    }
}
