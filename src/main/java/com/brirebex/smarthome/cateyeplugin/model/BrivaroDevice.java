/*
 * A device-list entry that Android components pass to each other as a Parcel, with an optional
 * nested Online record. writeToParcel writes deviceId, name, nick and role, then online, and the
 * Parcel constructor reads them back in that same order. Online does the same with its own five
 * fields. The two CREATOR fields let a Parcel rebuild single instances and arrays, and toString
 * prints the device with its nested Online.
 */
package com.brirebex.smarthome.cateyeplugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 猫眼设备（设备列表中的一项）：设备 id、名称（bdy name）、昵称、角色，以及在线信息。
 * The field order in writeToParcel and in the Parcel constructor must stay identical.
 */
public class BrivaroDevice implements Parcelable {
    /** 设备 id (bid) */
    public String deviceId;
    /** 设备名称 (bdy name) */
    public String name;
    /** 昵称 */
    public String nick;
    /** 角色 */
    public int role;
    /** 在线信息，不在线时为 null */
    public Online online;

    /**
     * 在线信息：设备的 uid、nid、远程升级标记和在线状态。
     */
    public static class Online implements Parcelable {
        public String deviceId;
        public String uid;
        public int remoteupg;
        public int status;
        public String nid;

        public Online(String deviceId, String uid, int remoteupg, int status, String nid) {
            this.deviceId = deviceId;
            this.uid = uid;
            this.remoteupg = remoteupg;
            this.status = status;
            this.nid = nid;
        }

        /**
         * Reads string, string, int, int, string, exactly as writeToParcel writes them. A Parcel
         * holds no field names, so reading one value out of step makes every later value wrong
         * instead of failing.
         */
        protected Online(Parcel in) {
            deviceId = in.readString();
            uid = in.readString();
            remoteupg = in.readInt();
            status = in.readInt();
            nid = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceId);
            dest.writeString(uid);
            dest.writeInt(remoteupg);
            dest.writeInt(status);
            dest.writeString(nid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in BrivaroDevice finds this static CREATOR to rebuild the nested record.
         */
        public static final Creator<Online> CREATOR = new Creator<Online>() {
            @Override
            public Online createFromParcel(Parcel in) {
                return new Online(in);
            }

            @Override
            public Online[] newArray(int size) {
                return new Online[size];
            }
        };

        @Override
        public String toString() {
            return "Online{deviceId='" + deviceId + "', uid='" + uid + "', remoteupg=" + remoteupg
                    + ", status=" + status + ", nid='" + nid + "'}";
        }
    }

    /**
     * online starts null and must be assigned separately once the device's online state is known.
     */
    public BrivaroDevice(String deviceId, String name, String nick, int role) {
        this.deviceId = deviceId;
        this.name = name;
        this.nick = nick;
        this.role = role;
    }

    protected BrivaroDevice(Parcel in) {
        deviceId = in.readString();
        name = in.readString();
        nick = in.readString();
        role = in.readInt();
        // The Online class loader lets readParcelable resolve the nested type. When online was
        // null, writeParcelable stores a null marker and this read returns null, so an offline
        // device stays offline after the round trip.
        online = in.readParcelable(Online.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeInt(role);
        // online is written last, to match the last read in the Parcel constructor. flags are
        // passed on unchanged to the nested write.
        dest.writeParcelable(online, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrivaroDevice> CREATOR = new Creator<BrivaroDevice>() {
        @Override
        public BrivaroDevice createFromParcel(Parcel in) {
            return new BrivaroDevice(in);
        }

        @Override
        public BrivaroDevice[] newArray(int size) {
            return new BrivaroDevice[size];
        }
    };

    @Override
    public String toString() {
        // When online is null, string concatenation prints "online=null".
        return "BrivaroDevice{deviceId='" + deviceId + "', name='" + name + "', nick='" + nick + "', role=" + role
                + ", online=" + online + '}';
    }
}
