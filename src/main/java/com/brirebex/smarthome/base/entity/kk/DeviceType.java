/*
 * Infrared code library device type, such as "AC" or "TV". It is Parcelable so it can travel in an
 * Android Intent or Bundle.
 */
package com.brirebex.smarthome.base.entity.kk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:红外码库的设备类型 (kk/IrDeviceType.xml), name 如 "AC", "TV"
 */
public class DeviceType implements Parcelable {

    public int id; // 设备类型ID
    public String name;

    public DeviceType() {
    }

    /**
     * Reads id and then name, the same order writeToParcel writes them; changing one order without
     * the other corrupts the rebuilt values.
     */
    protected DeviceType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
        @Override
        public DeviceType createFromParcel(Parcel in) {
            return new DeviceType(in);
        }

        @Override
        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
