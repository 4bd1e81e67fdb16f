/*
 * Holds one link between a device type, a brand and an infrared remote ID, together with a rank,
 * as four plain ints. Callers set them directly or through the full constructor. It implements
 * Parcelable so it can pass between Android components, which means the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.brirebex.smarthome.base.entity.kk;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandRemoteRel implements Parcelable {

    public int device_type_id; // 设备类型ID
    public int brand_id; // 品牌ID
    public int remote_id; // 红外遥控器ID
    public int rank;

    public BrandRemoteRel() {
    }

    public BrandRemoteRel(int device_type_id, int brand_id, int remote_id, int rank) {
        this.device_type_id = device_type_id;
        this.brand_id = brand_id;
        this.remote_id = remote_id;
        this.rank = rank;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field has to be
     * added at the same position in both.
     */
    protected BrandRemoteRel(Parcel in) {
        device_type_id = in.readInt();
        brand_id = in.readInt();
        remote_id = in.readInt();
        rank = in.readInt();
    }

    public static final Creator<BrandRemoteRel> CREATOR = new Creator<BrandRemoteRel>() {
        @Override
        public BrandRemoteRel createFromParcel(Parcel in) {
            return new BrandRemoteRel(in);
        }

        @Override
        public BrandRemoteRel[] newArray(int size) {
            return new BrandRemoteRel[size];
        }
    };

    @Override
    public String toString() {
        return "BrandRemoteRel{" +
                "device_type_id=" + device_type_id +
                ", brand_id=" + brand_id +
                ", remote_id=" + remote_id +
                ", rank=" + rank +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(device_type_id);
        dest.writeInt(brand_id);
        dest.writeInt(remote_id);
        dest.writeInt(rank);
    }
}
