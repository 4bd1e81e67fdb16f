/*
 * Holds one virtual device record and sends it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is how
 * the framework rebuilds an instance from a Parcel. Because the two lists must stay in step, a
 * field added, removed or reordered in one of them must be changed the same way in the other, or
 * every later field is read from the wrong position.
 */
package com.brirebex.smarthome.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VirtualDeviceInfo implements Parcelable {
    public String id;
    public String deviceId;
    public String name;
    public String modelNo;
    public String deviceType;
    public String codeType;
    public String codeId;
    public String brand;
    public int sortNo;
    public long createUser;
    public long updateUser;
    public String updateTime;
    public String createTime;
    public String remark;
    public String ext1;
    public String ext2;
    public String codeString;
    public boolean isSync;

    /**
     * Values for the codeType field, kept as strings because codeType is a String.
     */
    public static final String CODETYPE_LIBRARY = "1";
    public static final String CODETYPE_STUDY = "2";

    public VirtualDeviceInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, so a Parcel made by this class round-trips
     * field for field.
     */
    protected VirtualDeviceInfo(Parcel in) {
        id = in.readString();
        deviceId = in.readString();
        name = in.readString();
        modelNo = in.readString();
        deviceType = in.readString();
        codeType = in.readString();
        codeId = in.readString();
        brand = in.readString();
        sortNo = in.readInt();
        createUser = in.readLong();
        updateUser = in.readLong();
        updateTime = in.readString();
        createTime = in.readString();
        remark = in.readString();
        ext1 = in.readString();
        ext2 = in.readString();
        codeString = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 byte written below.
        isSync = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(modelNo);
        dest.writeString(deviceType);
        dest.writeString(codeType);
        dest.writeString(codeId);
        dest.writeString(brand);
        dest.writeInt(sortNo);
        dest.writeLong(createUser);
        dest.writeLong(updateUser);
        dest.writeString(updateTime);
        dest.writeString(createTime);
        dest.writeString(remark);
        dest.writeString(ext1);
        dest.writeString(ext2);
        dest.writeString(codeString);
        // Parcel has no boolean write here, so isSync goes out as a byte, 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isSync ? 1 : 0));
    }

    /**
     * The framework needs this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<VirtualDeviceInfo> CREATOR = new Creator<VirtualDeviceInfo>() {
        @Override
        public VirtualDeviceInfo createFromParcel(Parcel in) {
            return new VirtualDeviceInfo(in);
        }

        @Override
        public VirtualDeviceInfo[] newArray(int size) {
            return new VirtualDeviceInfo[size];
        }
    };
}
