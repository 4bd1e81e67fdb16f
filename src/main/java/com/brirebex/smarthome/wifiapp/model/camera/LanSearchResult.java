/*
 * Holds one LAN search hit: the UID and IP as raw byte arrays plus a port, with plain accessors
 * and a JSON form from toJsonString via GsonUtils.
 */
package com.brirebex.smarthome.wifiapp.model.camera;

import com.brirebex.smarthome.base.util.GsonUtils;

public class LanSearchResult {
	public byte[] UID = null;
	public byte[] IP = null;
	public int port = 0;

	public void setUID(byte[] _value) {
		this.UID = _value;
	}

	public byte[] getUID() {
		return UID;
	}

	public void setIP(byte[] _value) {
		this.IP = _value;
	}

	public byte[] getIP() {
		return IP;
	}

	public void setPort(int _value) {
		this.port = _value;
	}

	public int getPort() {
		return port;
	}

	public String toJsonString() {
		return GsonUtils.toJson(this);
	}
}
