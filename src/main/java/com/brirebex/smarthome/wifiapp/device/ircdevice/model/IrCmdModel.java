/*
 * Holds one IR command's index, data and device type so it can travel through a Parcel;
 * IrBaseCmd.toIrbaseCmd copies the same three fields. writeToParcel and the Parcel constructor
 * must use the same field order: cmdIndex, then cmdData, then devType.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IrCmdModel implements Parcelable {

    public int cmdIndex;
    public String cmdData;
    public int devType;

    public IrCmdModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cmdIndex);
        dest.writeString(this.cmdData);
        dest.writeInt(this.devType);
    }

    protected IrCmdModel(Parcel in) {
        this.cmdIndex = in.readInt();
        this.cmdData = in.readString();
        this.devType = in.readInt();
    }

    public static final Creator<IrCmdModel> CREATOR = new Creator<IrCmdModel>() {
        @Override
        public IrCmdModel createFromParcel(Parcel source) {
            return new IrCmdModel(source);
        }

        @Override
        public IrCmdModel[] newArray(int size) {
            return new IrCmdModel[size];
        }
    };
}
