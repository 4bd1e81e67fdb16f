package com.mediatek.elian;

import com.p2p.core.P2PHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the MediaTek Elian Wi-Fi config SDK (native library not available here): the camera
 * the Yoosee P2P stand-in holds hears the SSID and password sent and joins that network; joined, it
 * answers on UDP port 9988 (command 1, its id, type, sub-type, password flag) until the config stops.
 */
public class ElianNative {
    private volatile Thread answering;

    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        String id = P2PHandler.joinWifi(ssid, password);
        if (id != null) {
            answering = new Thread(() -> answer(Integer.parseInt(id)));
            answering.start();
        }
        return 0;
    }

    public int StopSmartConnection() {
        answering = null;
        return 0;
    }

    private void answer(int id) {
        byte[] reply = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(id).putInt(7).putInt(0).putInt(1).array();
        try (DatagramSocket socket = new DatagramSocket()) {
            for (int i = 0; i < 300 && answering == Thread.currentThread(); i++) {
                socket.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), 9988));
                Thread.sleep(500);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
