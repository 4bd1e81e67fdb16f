/*
 * Parcelable holder for a Wi-Fi list read from the camera: parallel arrays of type, strength and
 * name indexed 0..itemCount-1, plus the index of the selected entry. The parcel constructor reads
 * the fields in the same order writeToParcel writes them, and CREATOR uses it to rebuild
 * instances. getSelectedName returns the selected name only when the count and the names array
 * agree.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.os.Parcelable;

/**
 * 从摄像头获取的WiFi列表
 *
 */

public class YooseeWifiModle implements android.os.Parcelable {
  public int selectedIndex;
  public int itemCount;
  public int typeArray[];
  public int strengthArray[];
  public String names[];

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeInt(this.selectedIndex);
    dest.writeInt(this.itemCount);
    dest.writeIntArray(this.typeArray);
    dest.writeIntArray(this.strengthArray);
    dest.writeStringArray(this.names);
  }

  public YooseeWifiModle() {
  }

  public final String getSelectedName() {
    // Returns null when selectedIndex is not below itemCount, names is null, or its length differs
    // from itemCount; with itemCount 3, three names and selectedIndex 1, it returns names[1].
    if (selectedIndex < itemCount && names != null && names.length == itemCount)
      return names[selectedIndex];
    return null;
  }

  /**
   * Reads in the exact order writeToParcel writes, so a change to one side needs the same change
   * on the other.
   */
  protected YooseeWifiModle(android.os.Parcel in) {
    this.selectedIndex = in.readInt();
    this.itemCount = in.readInt();
    this.typeArray = in.createIntArray();
    this.strengthArray = in.createIntArray();
    this.names = in.createStringArray();
  }

  /**
   * Required by Parcelable so Android can recreate instances and arrays from a parcel.
   */
  public static final Parcelable.Creator<YooseeWifiModle> CREATOR = new Parcelable
      .Creator<YooseeWifiModle>() {
    @Override public YooseeWifiModle createFromParcel(android.os.Parcel source) {
      return new YooseeWifiModle(source);
    }

    @Override public YooseeWifiModle[] newArray(int size) {
      return new YooseeWifiModle[size];
    }
  };
}
