/*
 * Builds a fixed 10-byte frame for keys whose high byte is 0x40, from a hex code table passed as
 * subDevice. search admits keys 16385 to 16429, and searchCode writes a constant prefix, the
 * table's first byte, two key bytes chosen by getKeyCode and the table's last four bytes. It ends
 * with a wrapping byte sum of the first nine bytes.
 */
package com.eltezo.ir.etclass;

public class ParseSTB {

	public static byte[] search(int eProtocol, String subDevice,int key)
			throws Exception {
		switch (key & 0xff00) {
		case 16384:
			if (key >= 16385 && key <= 16429) {
				return searchCode(eProtocol,subDevice, key);
			}
			return null;
		default:
			return null;
		}
	}

	private static byte[] searchCode(int eProtocol,String subDevice, int key)
			throws Exception {
		int[] size = { 0, 10 };
		byte[] sendData = new byte[size[1]];
		int index = 0;
		byte code[] = Tool.HexStringToBytes(subDevice);
		// subDevice needs at least four decoded bytes for the trailing reads below.
		int lenCode = code.length;
		
		sendData[index] = (byte) 48;
		index++;
		sendData[index] = (byte) 0x00;
		index++;
		sendData[index] = code[index - 2];// 编码方式
		index++;

		// 第1,2字节是标准按键值
		byte[] temp = getKeyCode(code, key);
		sendData[index] = temp[0];
		index++;
		sendData[index] = temp[1];
		index++;

		sendData[index] = code[lenCode - 4];
		index++;
		sendData[index] = code[lenCode - 3];
		index++;
		sendData[index] = code[lenCode - 2];
		index++;
		sendData[index] = code[lenCode - 1];
		index++;

		// sum
		byte sum = 0;
		for (int i = 0; i < size[1] - 1; i++) {
			sum += sendData[i];
		}
		// The sum wraps within a byte, e.g. bytes totalling 300 store 44.
		sendData[size[1] - 1] = sum;

		return sendData;
	}

	// Picks the two key code bytes at the key's offset; stays zero when out of range.
	private static byte[] getKeyCode(byte[] code, int key) {
		byte[] keyCode = new byte[2];
		int index;
		// 16385 has no case and reaches the default offset 1, which matches key minus 16384; the
		// other odd keys map the same way, e.g. 16429 reads code[45] and code[46], while even keys
		// also read offset 1.
		switch (key) {
		case 16387:
			index = 3;
			break;
		case 16389:
			index = 5;
			break;
		case 16391:
			index = 7;
			break;
		case 16393:
			index = 9;
			break;
		case 16395:
			index = 11;
			break;
		case 16397:
			index = 13;
			break;
		case 16399:
			index = 15;
			break;
		case 16401:
			index = 17;
			break;
		case 16403:
			index = 19;
			break;
		case 16405:
			index = 21;
			break;
		case 16407:
			index = 23;
			break;
		case 16409:
			index = 25;
			break;
		case 16411:
			index = 27;
			break;
		case 16413:
			index = 29;
			break;
		case 16415:
			index = 31;
			break;
		case 16417:
			index = 33;
			break;
		case 16419:
			index = 35;
			break;
		case 16421:
			index = 37;
			break;
		case 16423:
			index = 39;
			break;
		case 16425:
			index = 41;
			break;
		case 16427:
			index = 43;
			break;
		case 16429:
			index = 45;
			break;
		default:
			index = 1;
			break;
		}
		int next = index + 1;
		if (next < code.length) {
			keyCode[0] = code[index];
			keyCode[1] = code[next];
		}
		return keyCode;
	}
}
