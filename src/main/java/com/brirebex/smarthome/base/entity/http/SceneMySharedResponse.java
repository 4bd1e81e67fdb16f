/*
 * Reply carrying the inherited code and msg plus a list of scene records. Each SharedSceneBean
 * holds the scene's identity, owner details, date and time bounds, a weekvalid value and a list of
 * MembersBean. Only MembersBean is Parcelable, so a member can travel through an Android Parcel
 * while a SharedSceneBean cannot.
 */
package com.brirebex.smarthome.base.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SceneMySharedResponse extends BaseResponse {

    public List<SharedSceneBean> resultlist;

    /**
     * Plain data holder. Its member list uses the Parcelable MembersBean type, but the holder
     * itself is not Parcelable.
     */
    public static class SharedSceneBean {
        public int customerId;
        public int mainSubType;
        public String customerName;
        public String datebegin;
        public String dateend;
        public String timebegin;
        public String timeend;
        public String picurl;
        public String phone;
        public int msgreceive;
        public String sceneName;
        public String sceneId;
        public String accessPermission;
        public String createtime;
        public int creater;
        public String updatetime;
        public int updater;
        public List<MembersBean> members;
        public int weekvalid;
        public String id;

    }

    /**
     * Member record that Android can flatten into a Parcel and rebuild. writeToParcel and the
     * Parcel constructor must handle the same eighteen fields in the same order and with matching
     * types, or every later field is read from the wrong position.
     */
    public static class MembersBean implements Parcelable {
        public int id;
        public String loginname;
        public String password;
        public String realname;
        public String mobilephone;
        public String email;
        public String address;
        public String lastloginip;
        public String logincounts;

        public int createby;
        public String createdate;
        public String updatedate;
        public int updateby;
        public int delflag;
        public int loginpermit;
        public String lastlogindate;
        public String remarks;
        public String icon;

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is id, eight strings, createby, two strings, three ints, then three
            // strings; a new field must go in at the same position in the Parcel constructor.
            dest.writeInt(this.id);
            dest.writeString(this.loginname);
            dest.writeString(this.password);
            dest.writeString(this.realname);
            dest.writeString(this.mobilephone);
            dest.writeString(this.email);
            dest.writeString(this.address);
            dest.writeString(this.lastloginip);
            dest.writeString(this.logincounts);
            dest.writeInt(this.createby);
            dest.writeString(this.createdate);
            dest.writeString(this.updatedate);
            dest.writeInt(this.updateby);
            dest.writeInt(this.delflag);
            dest.writeInt(this.loginpermit);
            dest.writeString(this.lastlogindate);
            dest.writeString(this.remarks);
            dest.writeString(this.icon);
        }

        public MembersBean() {
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them; because it is
         * protected, other code builds instances from a Parcel through CREATOR.
         */
        protected MembersBean(Parcel in) {
            this.id = in.readInt();
            this.loginname = in.readString();
            this.password = in.readString();
            this.realname = in.readString();
            this.mobilephone = in.readString();
            this.email = in.readString();
            this.address = in.readString();
            this.lastloginip = in.readString();
            this.logincounts = in.readString();
            this.createby = in.readInt();
            this.createdate = in.readString();
            this.updatedate = in.readString();
            this.updateby = in.readInt();
            this.delflag = in.readInt();
            this.loginpermit = in.readInt();
            this.lastlogindate = in.readString();
            this.remarks = in.readString();
            this.icon = in.readString();
        }

        /**
         * Android looks up this static field by name to rebuild MembersBean objects, and arrays of
         * them, from a Parcel.
         */
        public static final Parcelable.Creator<MembersBean> CREATOR = new Parcelable.Creator<MembersBean>() {
            @Override
            public MembersBean createFromParcel(Parcel source) {
                return new MembersBean(source);
            }

            @Override
            public MembersBean[] newArray(int size) {
                return new MembersBean[size];
            }
        };
    }
}
