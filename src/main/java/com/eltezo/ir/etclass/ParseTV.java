package com.eltezo.ir.etclass;

/**
 * TV codes, in the frame of ParseSTB and ParsePJT (keys 0x2001 to 0x2031).
 */
public class ParseTV {

	/**
	 * Only keys 8193 to 8241 (0x2001 to 0x2031) give a frame; all others return null.
	 */
	public static byte[] search(int eProtocol, String subDevice, int key)
			throws Exception {
		switch (key & 0xff00) {
		case 8192:
			if (key >= 8193 && key <= 8241) {
				return searchCode(eProtocol, subDevice, key);
			}
			return null;
		default:
			return null;
		}
	}

	private static byte[] searchCode(int eProtocol, String subDevice, int key)
			throws Exception {
		// 10 bytes: 48, 0, code[0], two key bytes, the last four code bytes, then the checksum.
		int[] size = { 0, 10 };
		byte[] sendData = new byte[size[1]];
		int index = 0;
		byte code[] = Tool.HexStringToBytes(subDevice);
		int lenCode = code.length;

		sendData[index++] = (byte) 48;
		sendData[index++] = (byte) 0x00;
		sendData[index++] = code[0];// 编码方式

		// 第1,2字节是标准按键值
		byte[] temp = getKeyCode(code, key);
		sendData[index++] = temp[0];
		sendData[index++] = temp[1];

		sendData[index++] = code[lenCode - 4];
		sendData[index++] = code[lenCode - 3];
		sendData[index++] = code[lenCode - 2];
		sendData[index++] = code[lenCode - 1];

		// sum of the first nine bytes
		byte sum = 0;
		for (int i = 0; i < size[1] - 1; i++) {
			sum += sendData[i];
		}
		sendData[size[1] - 1] = sum;

		return sendData;
	}

	// Odd keys use offset key - 8192, e.g. 8195 gives 3; even keys fall back to offset 1.
	private static byte[] getKeyCode(byte[] code, int key) {
		byte[] keyCode = new byte[2];
		int index = (key & 1) == 1 ? key - 8192 : 1;
		int next = index + 1;
		if (next < code.length) {
			keyCode[0] = code[index];
			keyCode[1] = code[next];
		}
		return keyCode;
	}
}
