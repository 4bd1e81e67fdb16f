package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the TUTK AV SDK API (native library not available here). It is the AV side of the ONE
 * camera IOTCAPIs holds: it checks the view account and password, sends a plain JPEG frame ten
 * times a second and answers IO-control requests from the camera's stored settings (a set request
 * writes the value a get request returns). Its head turns one step per PTZ move; preset points keep
 * a position (set 1088) that go-to (1090) turns back to.
 */
public class AVAPIs {
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_TIMEOUT = -20011;

    /** The camera's view account and password. */
    public static String viewAccount = "admin";
    public static volatile String viewPassword = "admin";
    /** Settings by the get request that reads them (786 record mode, 802 quality, 806 motion, 866 environment, 882 video mode). */
    public static final Map<Integer, Integer> settings = new HashMap<>();
    /** Networks the camera sees; the one it joined is {@link #wifiSsid} (null: on none, unreachable). */
    public static final List<String> networks = new ArrayList<>(Arrays.asList("Home-2.4G", "Office"));
    public static volatile String wifiSsid = "Home-2.4G";
    /** The camera's video codec: 79 MJPEG (a JPEG picture a frame) or 78 H.264 (here a stream of those pictures, which the FFmpegDecoder stand-in decodes). */
    public static volatile int codec = 79;
    /** PTZ controls received, in order; audio out (listen) and speaker (talk) states. */
    public static final List<Integer> ptz = new ArrayList<>();
    public static volatile boolean audioOn, speakerOn;
    /** Head position (pan right +, tilt up +) and the preset points by index. */
    public static volatile int pan, tilt;
    public static final Map<Integer, int[]> presets = new HashMap<>();

    /** AV clients by index (session * 16 + channel): replies waiting, frames sent. */
    private static final Map<Integer, Client> clients = new HashMap<>();
    private static byte[] jpeg;

    private static final class Client {
        final LinkedList<Object[]> replies = new LinkedList<>();
        long lastFrame;
        int frameNo;
    }

    public static synchronized int avClientStart2(int sid, String account, String password, int timeoutSec, int[] servType,
                                                  int channel, boolean resend) {
        if (IOTCAPIs.IOTC_Session_Check(sid, null) < 0) return AV_ER_INVALID_SID;
        if (!viewAccount.equals(account) || !viewPassword.equals(password)) return AV_ER_WRONG_VIEWACCorPWD;
        servType[0] = 0;
        clients.put(sid * 16 + channel, new Client());
        return sid * 16 + channel;
    }

    public static synchronized void avClientExit(int sid, int channel) {
        clients.remove(sid * 16 + channel);
    }

    public static synchronized void avClientStop(int index) {
        clients.remove(index);
    }

    public static int avClientCleanBuf(int avIndex) {
        return 0;
    }

    public static synchronized int avRecvFrameData2(int index, byte[] buf, int bufSize, int[] actualSize, int[] expectedSize,
                                                    byte[] frameInfo, int frameInfoSize, int[] actualFrameInfoSize, int[] frameIndex) {
        Client client = clients.get(index);
        if (client == null) return AV_ER_INVALID_SID;
        if (System.currentTimeMillis() - client.lastFrame < 100) return AV_ER_DATA_NOREADY;
        client.lastFrame = System.currentTimeMillis();
        if (jpeg == null) {
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg = out.toByteArray();
        }
        System.arraycopy(jpeg, 0, buf, 0, jpeg.length);
        Arrays.fill(frameInfo, (byte) 0);
        frameInfo[0] = (byte) codec;
        frameInfo[2] = AVFrame.IPC_FRAME_FLAG_IFRAME;
        frameInfo[4] = 1;
        actualSize[0] = expectedSize[0] = jpeg.length;
        actualFrameInfoSize[0] = 24;
        frameIndex[0] = ++client.frameNo;
        return jpeg.length;
    }

    /** The camera acts on the request at once; its reply waits for avRecvIOCtrl. */
    public static synchronized int avSendIOCtrl(int index, int type, byte[] data, int length) {
        Client client = clients.get(index);
        if (client == null) return AV_ER_INVALID_SID;
        LinkedList<Object[]> replies = client.replies;
        byte[] ok = {0, 0, 0, 0};
        int value = data.length >= 8 ? Packet.byteArrayToInt_Little(data, 4) : 0;
        switch (type) {
            case 784: case 800: case 804: case 864: case 880: // set: stored for the get two types on
                settings.put(type + 2, value);
                replies.add(new Object[]{type + 1, ok});
                break;
            case 786: case 802: case 806: case 866: case 882: {
                byte[] r = new byte[8];
                Integer v = settings.get(type);
                System.arraycopy(Packet.intToByteArray_Little(v == null ? 0 : v), 0, r, 4, 4);
                replies.add(new Object[]{type + 1, r});
                break;
            }
            case 816: { // device info: model, serial, version, SD total / free (MB)
                byte[] r = new byte[48];
                put(r, 0, "IPCAM", 16);
                put(r, 16, IOTCAPIs.deviceUid, 16);
                System.arraycopy(Packet.intToByteArray_Little(0x01020003), 0, r, 32, 4);
                System.arraycopy(Packet.intToByteArray_Little(8192), 0, r, 40, 4);
                System.arraycopy(Packet.intToByteArray_Little(4096), 0, r, 44, 4);
                replies.add(new Object[]{817, r});
                break;
            }
            case 818: { // old (32 bytes), new (32 bytes)
                boolean right = viewPassword.equals(text(data, 0));
                if (right) viewPassword = text(data, 32);
                replies.add(new Object[]{819, new byte[]{(byte) (right ? 0 : 1), 0, 0, 0}});
                break;
            }
            case 832: {
                byte[] r = new byte[4 + networks.size() * 36];
                System.arraycopy(Packet.intToByteArray_Little(networks.size()), 0, r, 0, 4);
                for (int i = 0; i < networks.size(); i++) {
                    put(r, 4 + i * 36, networks.get(i), 32);
                    r[4 + i * 36 + 33] = 4; // WPA2
                    r[4 + i * 36 + 34] = 80;
                    r[4 + i * 36 + 35] = (byte) (networks.get(i).equals(wifiSsid) ? 1 : 0);
                }
                replies.add(new Object[]{833, r});
                break;
            }
            case 834: // ssid (32), password (32), mode, enctype
                wifiSsid = text(data, 0);
                replies.add(new Object[]{835, ok});
                break;
            case 896: // format the card: storage (int), result (char), 3 reserved
                replies.add(new Object[]{897, new byte[8]});
                break;
            case 4097:
                ptz.add((int) data[0]);
                turn(data[0]);
                break;
            case 1088: // set preset (channel, index): the current position
                presets.put(value, new int[]{pan, tilt});
                replies.add(new Object[]{1089, ok});
                break;
            case 1090: { // go to preset: result 0, or 1 when the index holds none
                int[] at = presets.get(value);
                if (at != null) {
                    pan = at[0];
                    tilt = at[1];
                }
                replies.add(new Object[]{1091, new byte[]{(byte) (at == null ? 1 : 0), 0, 0, 0, 0, 0, 0, 0}});
                break;
            }
            case 768: case 769:
                audioOn = type == 768;
                break;
            case 848: case 849:
                speakerOn = type == 848;
                break;
        }
        return 0;
    }

    /** PTZ control: 1 up, 2 down, 3 left, 6 right, 20 back to the middle; others (0 stop) keep it. */
    private static void turn(int control) {
        switch (control) {
            case 1: tilt++; break;
            case 2: tilt--; break;
            case 3: pan--; break;
            case 6: pan++; break;
            case 20: pan = tilt = 0; break;
        }
    }

    /** The camera detects motion: an event report (8191: time, channel 0, event 1) to every client. */
    public static synchronized void motion() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        byte[] r = new byte[24];
        System.arraycopy(Packet.shortToByteArray_Little((short) c.get(Calendar.YEAR)), 0, r, 0, 2);
        r[2] = (byte) (c.get(Calendar.MONTH) + 1);
        r[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        r[4] = (byte) c.get(Calendar.DAY_OF_WEEK);
        r[5] = (byte) c.get(Calendar.HOUR_OF_DAY);
        r[6] = (byte) c.get(Calendar.MINUTE);
        r[7] = (byte) c.get(Calendar.SECOND);
        r[16] = 1;
        for (Client client : clients.values()) client.replies.add(new Object[]{8191, r});
    }

    public static synchronized int avRecvIOCtrl(int index, int[] type, byte[] buf, int bufSize, int timeoutMs) {
        Client client = clients.get(index);
        if (client == null) return AV_ER_INVALID_SID;
        Object[] r = client.replies.poll();
        if (r == null) return AV_ER_TIMEOUT;
        byte[] data = (byte[]) r[1];
        type[0] = (Integer) r[0];
        System.arraycopy(data, 0, buf, 0, data.length);
        return data.length;
    }

    private static void put(byte[] to, int at, String s, int max) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, to, at, Math.min(b.length, max));
    }

    private static String text(byte[] data, int at) {
        int end = at;
        while (end < at + 32 && end < data.length && data[end] != 0) end++;
        return new String(data, at, end - at);
    }
}
