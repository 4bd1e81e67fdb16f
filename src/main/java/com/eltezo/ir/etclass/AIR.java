/*
 * Tracks appliance settings across key presses and encodes each press as a byte frame. search
 * filters the key, then searchKeyData applies it through setKey before packing the updated fields
 * and the hex-decoded subDevice bytes, so every frame reflects all earlier keys sent to the same
 * instance.
 */
package com.eltezo.ir.etclass;

public class AIR {
	public int mPower = 0;
	public int mTemperature = 25;
	public int mWindRate = 1;
	public int mWindDirection = 2;
	public int mAutomaticWindDirection = 1;
	public int mMode = 1;
	public int mKey = 1;
	public int mState = 0;

	public void setKey(int key) {
		// Keeps only the low byte, so 49153 (0xC001) stores 1 and 49159 (0xC007) stores 7.
		mKey = (byte) key;
		// power
		if (key == 49153) {
			// A nonzero mState forces power on; only with mState 0 and power already on does this
			// key turn it off.
			if (mState != 0 || mPower == 0) {
				mPower = 1;
			} else {
				mPower = 0;
			}
		}
		// mode
		if (key == 49154) {
			if (mMode == 5) {
				mMode = 1;
			} else {
				mMode = mMode + 1;
			}
		}
		// tempup
		if (key == 49158) {
			// Temperature moves only in modes 2 and 5 and is held within 19 to 30.
			if (mMode == 2 || mMode == 5) {
				if (mTemperature < 30) {
					mTemperature = mTemperature + 1;
				} else {
					mTemperature = 30;
				}
			}
		}

		// tempdown
		if (key == 49159) {
			if (mMode == 2 || mMode == 5) {
				if (mTemperature > 19) {
					mTemperature = mTemperature - 1;
				} else {
					mTemperature = 19;
				}
			}
		}

		// airswing
		if (key == 49157) {
			mAutomaticWindDirection = 1;
		}

		// fan
		if (key == 49155) {
			if (mWindRate >= 4) {
				mWindRate = 1;
			} else {
				mWindRate = mWindRate + 1;
			}
		}

		if (key == 49156) {
			if (mWindDirection >= 3) {
				mWindDirection = 1;
			} else {
				mWindDirection = mWindDirection + 1;
			}
			// Choosing a fixed direction clears automatic direction, which the swing key sets back
			// to 1.
			mAutomaticWindDirection = 0;
		}
	}

	public byte[] search(int cmdIndex,String subDevice, int key) throws Exception {
		// Only keys whose high byte is 0xC0 and that are one of the seven handled by setKey
		// produce a frame; any other key returns null without changing state.
		switch (key & 0xff00) {
		case 49152:
			switch (key) {
			case 49153:
			case 49154:
			case 49158:
			case 49159:
			case 49157:
			case 49155:
			case 49156:
				return searchKeyData(cmdIndex,subDevice, key);
			default:
				return null;
			}
		default:
			return null;
		}
	}

	private byte[] searchKeyData(int cmdIndex,String subDevice, int key) throws Exception {
		setKey(key);
		int index = 0;
		
		byte ircode[] = Tool.HexStringToBytes(subDevice);
		int lenData = ircode.length;

		// 帧格式为12字节数据头加数据区
		byte[] sendData = new byte[12 + 1 + lenData];
		sendData[index] = (byte) 48;
		index++;
		sendData[index] = (byte) 0x01;
		index++;
		sendData[index] = (byte) (cmdIndex >> 8);
		index++;
		sendData[index] = (byte) cmdIndex;
		index++;
		sendData[index] = (byte) mTemperature;
		index++;
		sendData[index] = (byte) mWindRate;
		index++;
		sendData[index] = (byte) mWindDirection;
		index++;
		sendData[index] = (byte) mAutomaticWindDirection;
		index++;
		sendData[index] = (byte) mPower;
		index++;
		sendData[index] = (byte) mKey;
		index++;
		sendData[index] = (byte) mMode;
		index++;
		// subDevice must decode to at least one byte; the first is sent incremented and the rest
		// are copied as is.
		sendData[index] = (byte) (ircode[0] + 1);
		index++;

		for (int i = 1; i < lenData; i++) {
			sendData[index] = ircode[i];
			index++;
		}

		sendData[index] = (byte) 0xFF;
		index++;
		// Signed bytes are added and only the low 8 bits are stored, which equals the unsigned sum
		// modulo 256.
		int crc = 0;
		for (int i = 0; i < index; i++) {
			crc += sendData[i];
		}
		sendData[index] = (byte) crc;

		return sendData;
	}

	public byte getTemp() {
		return (byte) mTemperature;
	}

	public byte getWindRate() {
		return (byte) mWindRate;
	}

	public byte getWindDir() {
		return (byte) mWindDirection;
	}

	public byte getAutoWindDir() {
		return (byte) mAutomaticWindDirection;
	}

	public byte getMode() {
		return (byte) mMode;
	}

	public byte getPower() {
		return (byte) mPower;
	}

	public void setState(int state) {
		mState = state;
	}

	public byte getState() {
		return (byte) mState;
	}
}
