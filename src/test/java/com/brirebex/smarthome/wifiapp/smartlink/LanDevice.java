package com.brirebex.smarthome.wifiapp.smartlink;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A Wi-Fi device in set-up mode on 127.0.0.1. It hears the SmartConfig stand-in's SSID and password
 * on its "air" socket and then announces itself to the phone (UDP 10255, JSON); on its module port
 * (UDP, 38899 or a free one) it answers the app's own bind packets (device/bind UdpPacket): its
 * factory info (with its address and name) for a UUID packet naming it, "success" for the feed id
 * packet, which it keeps.
 */
final class LanDevice implements AutoCloseable {

    private static final byte[] HEAD = {(byte) 0xBB, 0x44};
    private static final byte[] TAIL = {0x44, (byte) 0xBB};

    final String uuid;
    final String mac;
    final String name;
    volatile String ssid;
    volatile String password;
    /** feedId:accessKey:userId as the app sent it, null until bound. */
    volatile String bindInfo;

    private final DatagramSocket air;
    private final DatagramSocket module;

    LanDevice(String uuid, String mac, int port, String name) throws IOException {
        this.uuid = uuid;
        this.mac = mac;
        this.name = name;
        InetAddress local = InetAddress.getLoopbackAddress();
        air = new DatagramSocket(0, local);
        module = new DatagramSocket(null);
        module.setReuseAddress(true);
        module.bind(new InetSocketAddress(local, port));
        start(this::hear);
        start(this::serve);
    }

    /** The address to set as smartconfig.air. */
    String airAddress() {
        return "127.0.0.1:" + air.getLocalPort();
    }

    /** The module's address (what lan.broadcast names for a search). */
    String moduleAddress() {
        return "127.0.0.1:" + module.getLocalPort();
    }

    private static void start(Runnable loop) {
        Thread t = new Thread(loop, "lan-device");
        t.setDaemon(true);
        t.start();
    }

    private void hear() {
        byte[] buf = new byte[512];
        while (!air.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                air.receive(p);
                String[] heard = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                ssid = heard[0];
                password = heard[1];
                // joined the network: tell the phone where to find the module
                byte[] hello = ("{\"port\":38899,\"hostName\":\"" + uuid + "\",\"mac\":\"" + mac + "\",\"ip\":\"127.0.0.1\"}")
                        .getBytes(StandardCharsets.UTF_8);
                air.send(new DatagramPacket(hello, hello.length, p.getAddress(), 10255));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!module.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                module.receive(p);
                byte[] d = Arrays.copyOf(p.getData(), p.getLength());
                if (d.length < 8 || d[0] != HEAD[0] || d[1] != HEAD[1] || (d[3] & 0xFF) != 0x81) continue;
                String text = new String(d, 5, d.length - 8, StandardCharsets.UTF_8);
                byte[] answer = null;
                if (d[4] == 1 && text.startsWith("RSDWIFI:") && uuid.startsWith(text.substring(8).split(":")[0])) {
                    String feedId = bindInfo == null ? "0" : bindInfo.split(":")[0];
                    answer = packet(1, feedId + ":" + uuid + ":" + mac + ":TAR:" + uuid.substring(4, 6) + ":" + uuid.substring(6, 8)
                            + ":" + uuid.substring(8) + ":" + moduleAddress() + ":" + name);
                } else if (d[4] == 2) {
                    bindInfo = text;
                    answer = packet(2, "success");
                }
                if (answer != null) module.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Device-to-phone packet: head, length, 0x01, command, text, check, tail. */
    private static byte[] packet(int command, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[body.length + 8];
        b[0] = HEAD[0];
        b[1] = HEAD[1];
        b[2] = (byte) b.length;
        b[3] = 0x01;
        b[4] = (byte) command;
        System.arraycopy(body, 0, b, 5, body.length);
        byte check = b[2];
        for (int i = 3; i < b.length - 3; i++) check ^= b[i];
        b[b.length - 3] = check;
        b[b.length - 2] = TAIL[0];
        b[b.length - 1] = TAIL[1];
        return b;
    }

    @Override
    public void close() {
        air.close();
        module.close();
    }
}
