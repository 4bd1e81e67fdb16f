/*
 * Listens for UDP replies on one port in a background thread and turns each valid reply into a
 * Handler message. start launches the thread, which binds the socket and then loops on receive;
 * stop clears running and closes the socket, which unblocks receive and ends the loop. The handler
 * field is read each time a message is posted, so it may be set or cleared at any time.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 一键配网时接收摄像头回应的 UDP 服务。
 * A device that joined the Wi-Fi answers with a datagram of little-endian ints:
 * command (1), contactId, type, subType, password flag. The sender's address is the device ip.
 * Results go to {@link #handler}: what 1 with the bind error as obj, what 2 with a bundle
 * (contactId, frag, ip as strings; type, subType as ints).
 */
public class DeviceReceiveServer {

    private static final int MSG_BIND_ERROR = 1;
    private static final int MSG_REC_SUCCESS = 2;
    private static final int CMD_DEVICE_REPLY = 1;

    public Handler handler;

    private final Context context;
    private final int port;
    /**
     * It is volatile because start and stop change it on the caller's thread while the loop reads
     * it on its own thread.
     */
    private volatile boolean running;
    private DatagramSocket socket;
    private Thread thread;

    public DeviceReceiveServer(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(this::receiveLoop, "DeviceReceiveServer");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        thread = null;
    }

    private void receiveLoop() {
        DatagramSocket s;
        try {
            // The socket is created unbound so that the reuse-address option is set before the
            // bind and takes effect for it.
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            running = false;
            post(MSG_BIND_ERROR, e, null);
            return;
        }
        // If stop ran while the socket was being bound, the new socket is closed here; otherwise
        // it is published so that stop can close it.
        synchronized (this) {
            if (!running) {
                s.close();
                return;
            }
            socket = s;
        }
        byte[] buffer = new byte[1024];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            // Five 4-byte ints need 20 bytes, so shorter datagrams are skipped.
            if (packet.getLength() < 20) continue;
            ByteBuffer data = ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength())
                    .order(ByteOrder.LITTLE_ENDIAN);
            if (data.getInt() != CMD_DEVICE_REPLY) continue;
            Bundle bundle = new Bundle();
            bundle.putString("contactId", String.valueOf(data.getInt()));
            bundle.putInt("type", data.getInt());
            bundle.putInt("subType", data.getInt());
            // The fifth int, the password flag, is sent as frag.
            bundle.putString("frag", String.valueOf(data.getInt()));
            bundle.putString("ip", packet.getAddress().getHostAddress());
            post(MSG_REC_SUCCESS, null, bundle);
        }
    }

    private void post(int what, Object obj, Bundle data) {
        Handler h = handler;
        if (h == null) return;
        Message msg = h.obtainMessage(what, obj);
        if (data != null) msg.setData(data);
        h.sendMessage(msg);
    }
}
