/*
 * Describes one supported infrared device type by name and two drawable resource ids, and builds a
 * pressed/normal selector drawable from those ids.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import android.graphics.drawable.StateListDrawable;

import com.brirebex.smarthome.base.util.DrawableUtil;

public class IrSupportItem {

	private int devType;
	private int pressedResId;
	private int noPressedResId;

	private String devName;

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public int getPressedResId() {
		return pressedResId;
	}

	public void setPressedResId(int pressedResId) {
		this.pressedResId = pressedResId;
	}

	public int getNoPressedResId() {
		return noPressedResId;
	}

	public void setNoPressedResId(int noPressedResId) {
		this.noPressedResId = noPressedResId;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public StateListDrawable getStateListDrawable(){
		// Both ids must be above zero, which is their default when never set. If either is
		// missing, the method returns null instead of building a selector.
		if (getPressedResId() > 0 && getNoPressedResId() > 0) {
			return DrawableUtil.createSelector(getPressedResId(), getNoPressedResId());
		}
		return null;
	}

}
