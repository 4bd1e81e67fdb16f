/*
 * Holds one learned infrared key: a numeric key, an optional display name, the learned data kept
 * as a string, and a server id. getIrLearnData turns that string into bytes when asked.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.ByteUtils;

public class IrLearnDataEntity {

	private static final long serialVersionUID = -1331789165990049983L;
	private int irKey;

	private String keyName;
	private String irLearnString;

	private String serverId;

	public IrLearnDataEntity(int irCode, String irLearnData) {
		this.irKey = irCode;
		this.irLearnString = irLearnData;
	}

	public IrLearnDataEntity() {
	}

	public String getKeyName() {
		// A null or empty name is replaced by the key's decimal text and stored. For example, key
		// 12 with no name reads back as "12" from then on.
		if (TextUtils.isEmpty(keyName)) {
			setKeyName(irKey + "");
		}
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public int getIrKey() {
		return irKey;
	}

	public void setIrKey(int irKey) {
		this.irKey = irKey;
	}

	public String getIrLearnString() {
		return irLearnString;
	}

	public void setIrLearnString(String irLearnString) {
		this.irLearnString = irLearnString;
	}

	/**
	 * 从字符串中解析出字节数组
	 */
	public byte[] getIrLearnData() {
		// Returns null rather than an empty array when no learned string is set.
		if (!TextUtils.isEmpty(getIrLearnString())) {
			return ByteUtils.parseBytes(getIrLearnString());
		}
		return null;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
