package com.iflytek.smartconfig.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the iFlytek SmartConfig Wi-Fi configuration client. The real client puts the SSID
 * and password on the air for a device in set-up mode. Here "the air" is the UDP address that the
 * setting smartconfig.air names (host:port): each send puts one datagram "ssid\npassword" there.
 * Without the setting no device can hear it, and sending does nothing.
 */

public class SmartConfigClient {

    private static int packetInterval;

    public static void setPacketInterval(int interval) {
        packetInterval = interval;
    }

    public static void send(String ssid, String password, int timeoutMs) {
        String air = System.getProperty("smartconfig.air");
        if (air == null || air.isEmpty()) {
            return;
        }
        int colon = air.lastIndexOf(':');
        byte[] data = (ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(air.substring(0, colon)),
                    Integer.parseInt(air.substring(colon + 1))));
        } catch (IOException e) {
            // nobody on the air: as with no device in set-up mode
        }
    }
}
