/*
 * Builds the phone-to-device UDP frames used during WiFi binding: two head bytes, a length byte
 * holding the whole frame size, the fixed 0x81, a command byte, the text content, an XOR checksum,
 * then two tail bytes. Both builders lay out the same frame and differ only in command and
 * content, and each returns null instead of a frame when its input check fails.
 */
package com.brirebex.smarthome.device.bind;

import android.text.TextUtils;

/**
 * <p>Udp packet production class</p>
 * <p>数据包格式说明：<br>
 * 帧头0|帧头1|整个UDP报文包长包括头|固定0x81|命令|内容部分|校验|帧尾0|帧尾1<br>
 * 长度|  1  |  1  |  1                   | 1       | 1  | len    | 1  | 1   | 1<br>
 * 命令0x01：内容为"RSDWIFI:"+UUID<br>
 * 命令0x02：内容为feedId:accessKey:userId
 */
public final class UdpPacket {

    public static final byte[] head = new byte[]{(byte) 0xBB, 0x44};

    public static final byte[] tail = new byte[]{0x44, (byte) 0xBB};

    public static final byte KEY_FACTORY_UUID = 0x01;//返回厂商uuid-->uuida

    public static final byte KEY_BIND = 0x02;//返回绑定成功

    /**
     * UUID数据包，命令0x01，内容为"RSDWIFI:"+UUID
     *
     * @param uuid 设备uuid，可带":mac"
     * @return byte[]，uuid为空时返回null
     */
    public static byte[] buildUuidPacket(String uuid) {

        if (!TextUtils.isEmpty(uuid)) {
            String last = "RSDWIFI:" + uuid;
            // getBytes() encodes with the platform default charset, so the content length is
            // counted in bytes, not characters.
            byte[] uuidBytes = last.getBytes();

            // Eight framing bytes surround the content; for uuid "A" the content "RSDWIFI:A" is 9
            // bytes, so the frame is 17 bytes and bytes[2] holds 17.
            byte[] bytes = new byte[uuidBytes.length + 8];//帧头2 长度1 固定1 命令1 校验1 帧尾2 UUID

            //帧头
            bytes[0] = head[0];
            bytes[1] = head[1];
            // The cast keeps only the low 8 bits of the total length.
            bytes[2] = (byte) bytes.length;
            bytes[3] = (byte) 0x81;//固定字符0x81
            bytes[4] = (byte) 0x01;

            // Content fills index 5 up to just before the checksum slot at length-3.
            System.arraycopy(uuidBytes, 0, bytes, 5, uuidBytes.length);

            bytes[bytes.length - 2] = tail[0];
            bytes[bytes.length - 1] = tail[1];

            bytes[bytes.length - 3] = checksum(bytes);

            return bytes;
        }

        return null;
    }

    /**
     * FeedId数据包，命令0x02，内容为feedId:accessKey:userId
     *
     * @param feedId
     * @param accessKey
     * @param userId
     * @return byte[]，accessKey为空或userId小于0时返回null
     */
    public static byte[] buildFeedIdPacket(int feedId, String accessKey, int userId) {

        if (!TextUtils.isEmpty(accessKey) && userId >= 0) {

            String userName = feedId + ":" + accessKey + ":" + userId;
            byte[] userNameBytes = userName.getBytes();

            byte[] bytes = new byte[userNameBytes.length + 8];//帧头2 长度1 固定1 命令1 校验1 帧尾2 内容
            bytes[0] = head[0];
            bytes[1] = head[1];
            bytes[2] = (byte) bytes.length;
            bytes[3] = (byte) 0x81;//固定字符0x81
            bytes[4] = (byte) 0x02;

            System.arraycopy(userNameBytes, 0, bytes, 5, userNameBytes.length);

            bytes[bytes.length - 2] = tail[0];
            bytes[bytes.length - 1] = tail[1];

            bytes[bytes.length - 3] = checksum(bytes);

            return bytes;
        }

        return null;
    }

    /**
     * 偶效验，从包长字节异或到校验位之前
     *
     * @param bytes
     * @return 校验值
     */
    private static byte checksum(byte[] bytes) {
        // XORs index 2 through length-4 (length byte, 0x81, command, content); the checksum slot
        // and tail are never read, so writing the tail first does not change the result.
        byte b = bytes[2];
        for (int i = 3; i < bytes.length - 3; i++) {
            b = (byte) (b ^ bytes[i]);
        }
        return b;
    }
}
