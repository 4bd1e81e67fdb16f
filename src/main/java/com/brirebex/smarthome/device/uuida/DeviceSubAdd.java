/*
 * Describes one device model a user can pick when adding a device, by its UUIDA and its title and
 * icon resource IDs, and implements Parcelable so the choice can be passed between components.
 */
package com.brirebex.smarthome.device.uuida;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceSubAdd implements Parcelable {
    public UUIDA uuida;
    public int nameResId;
    public int iconResId;

    /**
     * Leaves both resource IDs at 0, the value Android uses to mean no resource.
     */
    public DeviceSubAdd(UUIDA uuida) {
        this.uuida = uuida;
    }

    public DeviceSubAdd(UUIDA uuida, int nameResId, int iconResId) {
        this.uuida = uuida;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    //    ////////////////////////////////////////////////////////////////////////////////////////
    //    Implement Parcelable
    //    ////////////////////////////////////////////////////////////////////////////////////////

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {

        // Writes the enum name, or null. The Parcel constructor must read back the same three
        // fields in this exact order.
        dest.writeString(uuida == null ? null : uuida.name());
        dest.writeInt(nameResId);
        dest.writeInt(iconResId);
    }

    protected DeviceSubAdd(Parcel in) {
        String uuidaName = in.readString();
        try {
            // valueOf throws NullPointerException for a null name and IllegalArgumentException for
            // a name UUIDA does not declare. Both cases leave uuida null instead of failing the
            // unparcel.
            this.uuida = UUIDA.valueOf(uuidaName);
        } catch (Exception ex) {
            this.uuida = null;
        }
        this.nameResId = in.readInt();
        this.iconResId = in.readInt();
    }

    public static final Creator<DeviceSubAdd> CREATOR = new Creator<DeviceSubAdd>() {
        @Override public DeviceSubAdd createFromParcel(Parcel source) {
            return new DeviceSubAdd(source);
        }

        @Override public DeviceSubAdd[] newArray(int size) {
            return new DeviceSubAdd[size];
        }
    };
}
