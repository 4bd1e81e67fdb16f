/*
 * A stored remote-control device with its type, name, brand, model, sort number, template, and
 * study and control state. It can be parceled and sorted by sortNo. getLastEntity creates a marker
 * entry named "更多..." and shouldLoadMore recognizes it by that name alone, so a real device with
 * the same name would be treated as the marker. Only some of the fields go through the Parcel.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;

public class IrDeviceEntity implements Parcelable, Comparable {
	/**
	 * Defaults: type custom, template 1, devState set to the base ETDEVICE_STATE value, and isSync
	 * true.
	 */
	public int devType = IrDeviceType.TYPE_CUSTOM;
	public String devName = "";
	public String devBrand = "";
	public String devMode = "";
	public String deviceId;
	public int sortNo;
	public int templateIndex = 1;
	public int devState = ETDEVICE_STATE;
	public VirtualDeviceInfo info;
	public ArrayMap<String, IrLearnDataEntity> learnDataEntities;
	public IrBaseCmd cmd;
	public String id;
	public boolean isSync = true;

	// device state
	public static final int ETDEVICE_STATE = 0x03000000;
	public static final int ETDEVICE_STATE_NONE = 0x030000FF;    // 未学习
	public static final int ETDEVICE_STATE_STUDYING = 0x03000001; // 学习中
	public static final int ETDEVICE_STATE_STUDY = 0x03000002;     // 已学习
	public static final int ETDEVICE_STATE_KNOWN = 0x03000003;

	public static final int IRSTATE_NORMAL = 0;
	public static final int IRSTATE_MATCH = 1;

	public int state; //遥控状态：0表示普通模板遥控状态,1表示匹配引擎遥控状态

	public IrDeviceEntity() {
	}

	public boolean shouldLoadMore() {
		return TextUtils.equals("更多...", devName);
	}

	public static IrDeviceEntity getLastEntity() {
		IrDeviceEntity entity = new IrDeviceEntity();
		entity.devName = "更多...";
		return entity;
	}

	@Override public String toString() {
		return "IrDeviceEntity{" +
				"devType=" + devType +
				", devName='" + devName + '\'' +
				", devBrand='" + devBrand + '\'' +
				", devMode='" + devMode + '\'' +
				", deviceId='" + deviceId + '\'' +
				", sortNo=" + sortNo +
				", templateIndex=" + templateIndex +
				", devState=" + devState +
				", learnDataEntities=" + learnDataEntities +
				", state=" + state +
				", cmd=" + cmd +
				", id='" + id + '\'' +
				", isSync=" + isSync +
				'}';
	}

	@Override public int compareTo(Object o) {
		if (o instanceof IrDeviceEntity) {
			// Subtracts the sortNo values, so a lower sortNo sorts first; any object that is not
			// an IrDeviceEntity compares as 0.
			return sortNo - ((IrDeviceEntity) o).sortNo;
		}
		return 0;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read in exactly this order, with info written between
		// templateIndex and devState. learnDataEntities and cmd are not written, so a copy rebuilt
		// from a Parcel has them null.
		dest.writeInt(this.devType);
		dest.writeString(this.devName);
		dest.writeString(this.devBrand);
		dest.writeString(this.devMode);
		dest.writeString(this.deviceId);
		dest.writeInt(this.sortNo);
		dest.writeInt(this.templateIndex);
		dest.writeParcelable(this.info, flags);
		dest.writeInt(this.devState);
		dest.writeInt(this.state);
		dest.writeString(this.id);
		dest.writeByte(isSync ? (byte) 1 : (byte) 0);
	}

	protected IrDeviceEntity(Parcel in) {
		this.devType = in.readInt();
		this.devName = in.readString();
		this.devBrand = in.readString();
		this.devMode = in.readString();
		this.deviceId = in.readString();
		this.sortNo = in.readInt();
		this.templateIndex = in.readInt();
		// The VirtualDeviceInfo class loader is passed so that info can be rebuilt.
		this.info = in.readParcelable(VirtualDeviceInfo.class.getClassLoader());
		this.devState = in.readInt();
		this.state = in.readInt();
		this.id = in.readString();
		this.isSync = in.readByte() != 0;
	}

	public static final Parcelable.Creator<IrDeviceEntity> CREATOR = new Parcelable.Creator<IrDeviceEntity>() {
		@Override public IrDeviceEntity createFromParcel(Parcel source) {
			return new IrDeviceEntity(source);
		}

		@Override public IrDeviceEntity[] newArray(int size) {
			return new IrDeviceEntity[size];
		}
	};
}
