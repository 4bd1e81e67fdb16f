/*
 * Describes one infrared remote: its ID, frequency and type, a list of tag/value extras, and a
 * list of keys whose pulses are kept as strings. The remote and each Ext are Parcelable, and the
 * extras are written as a typed list and rebuilt through Ext.CREATOR. Keys are not part of the
 * parcel form, so a copy rebuilt from a Parcel has a null keys list. The nested Key is Parcelable
 * too, but the outer class never writes it.
 */
package com.brirebex.smarthome.base.entity.kk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RemoteController implements Parcelable{

    public int id;
    public int frequency;
    public int type;
    public List<Ext> exts;
    /**
     * Key here resolves to the nested RemoteController.Key (id and pulse), which shadows the
     * package-level Key that has a display name.
     */
    public List<Key> keys;

    public RemoteController() {
    }

    /**
     * Leaves keys null; they have to be assigned to the field afterwards.
     */
    public RemoteController(int id, int frequency, int type, List<Ext> exts) {
        this.id = id;
        this.frequency = frequency;
        this.type = type;
        this.exts = exts;
    }

    /**
     * Reads id, frequency and type in writeToParcel's order, then rebuilds exts with Ext.CREATOR;
     * a null exts written by writeTypedList comes back as null.
     */
    protected RemoteController(Parcel in) {
        id = in.readInt();
        frequency = in.readInt();
        type = in.readInt();
        exts = in.createTypedArrayList(Ext.CREATOR);
    }

    public static final Creator<RemoteController> CREATOR = new Creator<RemoteController>() {
        @Override
        public RemoteController createFromParcel(Parcel in) {
            return new RemoteController(in);
        }

        @Override
        public RemoteController[] newArray(int size) {
            return new RemoteController[size];
        }
    };


    @Override
    public String toString() {
        return "RemoteController{" +
                "id=" + id +
                ", frequency=" + frequency +
                ", type=" + type +
                ", exts=" + exts +
                ", keys=" + keys +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(frequency);
        dest.writeInt(type);
        dest.writeTypedList(exts);
    }

    public static class Ext implements Parcelable{

        public int tag;
        public String value;

        public Ext() {
        }

        public Ext(int tag, String value) {
            this.tag = tag;
            this.value = value;
        }

        /**
         * Reads tag, then value, matching the order in Ext.writeToParcel.
         */
        protected Ext(Parcel in) {
            tag = in.readInt();
            value = in.readString();
        }

        public static final Creator<Ext> CREATOR = new Creator<Ext>() {
            @Override
            public Ext createFromParcel(Parcel in) {
                return new Ext(in);
            }

            @Override
            public Ext[] newArray(int size) {
                return new Ext[size];
            }
        };

        @Override
        public String toString() {
            return "Ext{" +
                    "tag=" + tag +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tag);
            dest.writeString(value);
        }
    }

    public static class Key implements Parcelable {

        public int id;
        public String pulse;

        public Key() {
        }

        /**
         * No constructor takes id and pulse, so an instance is either filled field by field or
         * read back here in writeToParcel's order.
         */
        protected Key(Parcel in) {
            id = in.readInt();
            pulse = in.readString();
        }

        public static final Creator<Key> CREATOR = new Creator<Key>() {
            @Override
            public Key createFromParcel(Parcel in) {
                return new Key(in);
            }

            @Override
            public Key[] newArray(int size) {
                return new Key[size];
            }
        };

        @Override
        public String toString() {
            return "Key{" +
                    "id=" + id +
                    ", pulse='" + pulse + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(pulse);
        }
    }
}
