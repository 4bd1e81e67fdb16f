/*
 * Finds and binds smart-home Wi-Fi devices over LAN UDP together with HTTP calls through the app's
 * API service, exposing both flows as RxJava Observables. search() broadcasts probe packets on a
 * timer from a channel bound to local port 38899, and turns type-1 replies into FactoryInfo items,
 * or null when nothing matches. bind() walks a list of FactoryInfo and, for each device, activates
 * it over HTTP. It sends a feed-id packet over UDP if the device has none and waits for a type-2
 * reply, then binds it over HTTP. Each flow keeps its channel, selector and buffer in a session
 * object that the error and completion callbacks close. Both flows parse replies with the same
 * frame check and payload extractor.
 */
package com.brirebex.smarthome.device.bind;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.base.entity.http.DeviceActivatResponse;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.device.uuida.info.WifiUUIDAInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Wifi设备绑定/搜寻类
 */

public final class WifiDeviceBinder {


    /**
     * The work runs on the subscribing thread and blocks it, because HTTP calls are synchronous
     * and UDP replies wait on select. One BindSession is created per call to bind and is held by
     * the returned Observable.
     */
    public static Observable<WifiDeviceUdpBindResponse> bind(String netWorkMessage, int feedIdtype, List<FactoryInfo> factoryInfos) {
        final BindSession session = new BindSession(netWorkMessage, feedIdtype, factoryInfos);
        return Observable.create(session)
                .doOnError(throwable -> onBindError(session, throwable))
                .doOnCompleted(() -> onBindComplete(session));
    }

    /**
     * The null checks are needed because the channel and selector are opened only when some device
     * lacked a feed id. If every device already had one, there is nothing to close.
     */
    private static void onBindError(BindSession session, Throwable throwable) {
        Log.e("bind", "", throwable);
        if (session.selector != null) {
            try {
                session.selector.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
        if (session.channel != null) {
            try {
                session.channel.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
    }

    /**
     * The selector is closed before the channel, which mirrors onBindError.
     */
    private static void onBindComplete(BindSession session) {
        Log.e("bind", "complete");
        if (session.selector != null) {
            try {
                session.selector.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
        if (session.channel != null) {
            try {
                session.channel.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
    }

    /**
     * Does the binding work when subscribed and keeps the UDP resources across every device in the
     * list.
     */
    private static final class BindSession implements Observable.OnSubscribe<WifiDeviceUdpBindResponse> {

        private int feedIdtype;
        private String netWorkMessage;
        private List<FactoryInfo> factoryInfos;

        public BindSession(String netWorkMessage, int feedIdtype, List<FactoryInfo> factoryInfos) {
            this.netWorkMessage = netWorkMessage;
            this.feedIdtype = feedIdtype;
            this.factoryInfos = factoryInfos;
        }

        /**
         * These are opened lazily by the first device that needs the UDP handshake and reused by
         * later devices in the same list. They are closed only by the Observable callbacks in the
         * outer class.
         */
        boolean started = false;
        DatagramChannel channel = null;
        Selector selector = null;
        ByteBuffer buffer = null;

        @Override
        public void call(Subscriber<? super WifiDeviceUdpBindResponse> subscriber) {
            // A null or empty list completes at once and emits no responses.
            if (factoryInfos == null || factoryInfos.isEmpty()) {
                subscriber.onCompleted();
                return;
            }
            // A failure for one device is logged and emitted as a response built only from its
            // FactoryInfo, so the remaining devices are still processed.
            for (FactoryInfo info : factoryInfos) {
                try {
                    WifiDeviceUdpBindResponse response = bindDevice(info);
                    Log.e("WifiControlCenter", "bind response:" + response);
                    subscriber.onNext(response);
                } catch (Exception e) {
                    Log.e("WifiControlCenter", "bind", e);
                    subscriber.onNext(new WifiDeviceUdpBindResponse(info));
                }
            }
            subscriber.onCompleted();
        }

        private WifiDeviceUdpBindResponse bindDevice(FactoryInfo info) throws Exception {
            String brand = info == null ? null : info.brand;
            String model = info == null ? null : info.model;
            String type = info == null ? null : info.device;
            String uuida = info == null ? null : info.uuid;
            String mac = info == null ? null : info.mac;
            // The secret sent with activation is derived from the device uuid.
            String secretpw = WifiUUIDAInfo.getSecretpw(uuida);
            // execute() makes a synchronous Retrofit call on the current thread.
            Response<DeviceActivatResponse> activatHttpRequest = AppApplication.getInstance().getApiComponent().getGsonNonCachedApiService()
                    .deviceActivat(uuida, netWorkMessage, brand, model, type, mac, secretpw)
                    .execute();
            // A non-2xx status, a failed API body and an incomplete result each raise a different
            // exception type. The incomplete-result case covers a missing access key, a feed_id of
            // zero or less, or an empty id.
            if (!activatHttpRequest.isSuccessful()) {
                throw new ResponseException(activatHttpRequest);
            }
            DeviceActivatResponse deviceActivatResponse = activatHttpRequest.body();
            Log.e("WifiControlCenter", "getDeviceActivat:" + deviceActivatResponse);
            if (deviceActivatResponse == null || !deviceActivatResponse.isSuccess()) {
                throw new ApiException(deviceActivatResponse);
            }
            if (deviceActivatResponse == null
                    || !deviceActivatResponse.isSuccess()
                    || deviceActivatResponse.result == null
                    || TextUtils.isEmpty(deviceActivatResponse.result.access_key)
                    || deviceActivatResponse.result.feed_id <= 0
                    || TextUtils.isEmpty(deviceActivatResponse.result.id)) {
                throw new ConfigException("无法获取授权");
            }
            int feed_id = deviceActivatResponse.getFeed_id();
            String id = deviceActivatResponse.getId();
            String accessKey = deviceActivatResponse.getAccessKey();

            String bindSuccessInfo = null;
            // A device that already has a feed id skips the UDP handshake and goes straight to the
            // bind request, leaving bindSuccessInfo null in the result.
            if (!info.hasFeedId()) {
                if (!started) {
                    channel = DatagramChannel.open();
                    channel.socket().setBroadcast(true);
                    channel.configureBlocking(false);
                    selector = Selector.open();
                    // 512 bytes is the receive size; a larger datagram is truncated by
                    // DatagramChannel.receive.
                    buffer = ByteBuffer.allocate(512);
                    started = true;
                }
                // The packet is sent up to 3 times, and each readResponse waits up to 8 s. A
                // silent device therefore costs about 24 s before the timeout ConfigException. A
                // read error is logged and still counts as an attempt.
                int attempts = 0;
                // Integer.parseInt throws on a non-numeric port; call() catches this and reports
                // the device as failed.
                InetSocketAddress socketAddress = new InetSocketAddress(info.ip, Integer.parseInt(info.port));
                do {
                    //发送绑定消息包
                    byte[] bindInfo = UdpPacket.buildFeedIdPacket(feed_id, accessKey, feedIdtype);
                    Log.e("WifiControlCenter", "address:" + socketAddress);
                    channel.send(ByteBuffer.wrap(bindInfo), socketAddress);
                    try {
                        bindSuccessInfo = readResponse();
                    } catch (Exception e) {
                        Log.e("WifiControlCenter", "", e);
                    }
                    attempts++;
                } while (bindSuccessInfo == null && attempts < 3);
                if (bindSuccessInfo == null) {
                    throw new ConfigException("超时");
                }
            }
            Response<DeviceBindResponse> bindHttpRequest = AppApplication.getInstance().getApiComponent().getGsonNonCachedApiService()
                    .deviceBind(netWorkMessage, feed_id, id, accessKey)
                    .execute();
            if (!bindHttpRequest.isSuccessful()) {
                throw new ResponseException(bindHttpRequest);
            }
            DeviceBindResponse deviceBindResponse = bindHttpRequest.body();
            Log.e("WifiControlCenter", "getDeviceBind:" + deviceBindResponse);
            // The admin lookup happens only when the bind body is unsuccessful with code "4000".
            // The message is replaced only if the lookup shows a bound device with a non-empty
            // admin phone.
            if (deviceBindResponse != null
                    && !deviceBindResponse.isSuccess()
                    && "4000".equals(deviceBindResponse.code)) {
                DeviceAdminResponse deviceAdminResponse = queryAdmin(netWorkMessage, id, info.uuid);
                if (deviceAdminResponse != null && deviceAdminResponse.isSuccess() && deviceAdminResponse.isBind() && !TextUtils.isEmpty(deviceAdminResponse.adminphone)) {
                    deviceBindResponse.msg = "设备已经与" + deviceAdminResponse.adminphone + "绑定";
                }
            }
            return new WifiDeviceUdpBindResponse(null, info, deviceActivatResponse, bindSuccessInfo, deviceBindResponse);
        }


        /**
         * Waits for a single datagram and returns its type-2 payload. It returns null on timeout,
         * or when the first readable packet fails the frame or type check.
         */
        private String readResponse() throws IOException {
            // Registering again with the same selector returns the existing key, so calling this
            // once per attempt is harmless.
            channel.register(selector, SelectionKey.OP_READ);
            final int select = selector.select(8 * 1000);
            Log.e("WifiControlCenter", "read select:" + select);
            if (select > 0) {
                Set<SelectionKey> keys = selector.selectedKeys();
                for (Iterator<SelectionKey> iterator = keys.iterator(); iterator.hasNext(); ) {
                    SelectionKey key = iterator.next();
                    // The selector never clears its selected-key set itself, so the key is removed
                    // here or the next select would see it again.
                    iterator.remove();
                    if (key.isValid() && key.isReadable()) {
                        DatagramChannel sc = (DatagramChannel) key.channel();
                        ((Buffer) buffer).clear();
                        sc.receive(buffer);
                        ((Buffer) buffer).flip();
                        byte[] src = new byte[buffer.remaining()];
                        buffer.get(src, 0, src.length);
                        Log.e("WifiControlCenter", "read:" + HexUtils.toHexString(src));
                        String bindSuccessInfo = extractPayload(2, src);
                        Log.e("WifiControlCenter", "bindSuccessInfo:" + bindSuccessInfo);
                        return bindSuccessInfo;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Errors are logged and turned into null, leaving the caller's message unchanged. The body is
     * returned without checking the HTTP status, and Retrofit gives a null body for non-2xx
     * responses.
     */
    private static DeviceAdminResponse queryAdmin(String netWorkMessage, String id, String uuida) {
        try {
            Response<DeviceAdminResponse> deviceAdminResponseResponse = AppApplication.getInstance().getApiComponent().getGsonNonCachedApiService()
                    .deviceAdmin(netWorkMessage, id, uuida)
                    .execute();
            DeviceAdminResponse body = deviceAdminResponseResponse.body();
            Log.e("WifiControlCenter", "deviceAdmin:" + body);
            return body;
        } catch (Exception e) {
            Log.e("WifiControlCenter", "", e);
        }
        return null;
    }


    //搜寻
    public static Observable<FactoryInfo> search() {
        // Each search() call creates its own session, whose probe token is the prefix of
        // UUIDA.ATARWZA1.
        final SearchSession session = new SearchSession(UUIDA.ATARWZA1.prefix);
        // There are 20 ticks at 500 ms, so the search lasts about 10 s plus up to 500 ms of select
        // per tick.
        return Observable.interval(500, TimeUnit.MILLISECONDS)
                .limit(20)
                .map(new Func1<Long, FactoryInfo>() {

                    // This state lives in the single Func1 instance, so it persists across ticks
                    // and, within one returned Observable, across its subscriptions.
                    boolean started = false;
                    int count = 0;

                    @Override
                    public FactoryInfo call(Long aLong) {
                        // Any exception becomes a null item, so probe failures do not end the
                        // stream with an error.
                        try {
                            return probe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    private FactoryInfo probe() throws IOException {
                        Log.e("WifiControlCenter", "count = " + count);
                        if (!started) {
                            // 系统属性 lan.broadcast（host:port）可把搜寻包指向别处（如本机的替身网关）
                            String to = System.getProperty("lan.broadcast", "255.255.255.255:38899");
                            session.remoteAddress = new InetSocketAddress(to.substring(0, to.lastIndexOf(':')), Integer.parseInt(to.substring(to.lastIndexOf(':') + 1)));
                            session.channel = DatagramChannel.open();
                            session.channel.socket().setBroadcast(true);
                            try {
                                // Binding to port 38899 is what lets replies to that port reach
                                // this channel. On failure the channel is closed and the error
                                // rethrown. started stays false, so the next tick opens a fresh
                                // channel.
                                session.channel.socket().bind(new InetSocketAddress(38899));
                            } catch (IOException e) {
                                session.channel.close();
                                throw e;
                            }
                            session.channel.configureBlocking(false);
                            session.selector = Selector.open();
                            session.buffer = ByteBuffer.allocate(512);
                            started = true;
                            count = 0;
                        }
                        // A probe is sent on counts 0, 3, 6 and so on, about every 1.5 s. That
                        // gives 7 sends over the 20 ticks, with the ticks in between only
                        // listening.
                        if (count % 3 == 0) {
                            if (started) {
                                //发送搜寻消息包
                                byte[] uuidPacket = UdpPacket.buildUuidPacket(session.probeToken);
                                session.channel.send(ByteBuffer.wrap(uuidPacket), session.remoteAddress);
                            }
                        }
                        count++;

                        String search = null;
                        if (started) {
                            // Each tick waits up to 500 ms for a reply.
                            session.channel.register(session.selector, SelectionKey.OP_READ);
                            final int select = session.selector.select(500);
                            Log.e("WifiControlCenter", "read select:" + select);
                            if (select > 0) {
                                Set<SelectionKey> keys = session.selector.selectedKeys();
                                for (Iterator<SelectionKey> iterator = keys.iterator(); iterator.hasNext(); ) {
                                    SelectionKey key = iterator.next();
                                    iterator.remove();
                                    if (key.isValid() && key.isReadable()) {
                                        DatagramChannel sc = (DatagramChannel) key.channel();
                                        ((Buffer) session.buffer).clear();
                                        sc.receive(session.buffer);
                                        ((Buffer) session.buffer).flip();
                                        byte[] src = new byte[session.buffer.remaining()];
                                        session.buffer.get(src, 0, src.length);
                                        Log.e("WifiControlCenter", "read:" + HexUtils.toHexString(src));
                                        // Search replies must carry packet type 1.
                                        search = extractPayload(1, src);
                                        Log.e("WifiControlCenter", "factoryInfoStr:" + search);
                                        // Only the first readable key is handled per tick. Each
                                        // matching reply is emitted on its own, so a device that
                                        // answers several probes can appear more than once.
                                        break;
                                    }
                                }
                            }
                            Log.e("WifiControlCenter", "search = " + search);
                            // The FactoryInfo is built from the payload even when no reply arrived
                            // and search is null.
                            FactoryInfo info = new FactoryInfo(search);
                            // Only devices whose uuid maps to UUIDA.ATARWZA1 are emitted; every
                            // other tick emits null, which subscribers must filter.
                            return UUIDA.getUUIDA(info.uuid) == UUIDA.ATARWZA1 ? info : null;
                        }
                        return null;
                    }
                })
                .doOnError(throwable -> onSearchError(session, throwable))
                .doOnCompleted(() -> onSearchComplete(session));
    }


    /**
     * As in the bind flow, resources are closed only if they were opened, selector first and then
     * channel.
     */
    private static void onSearchError(SearchSession session, Throwable throwable) {
        Log.e("search", "", throwable);
        if (session.selector != null) {
            try {
                session.selector.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
        if (session.channel != null) {
            try {
                session.channel.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
    }

    private static void onSearchComplete(SearchSession session) {
        Log.e("search", "complete");
        if (session.selector != null) {
            try {
                session.selector.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
        if (session.channel != null) {
            try {
                session.channel.close();
            } catch (IOException e) {
                Log.e("WifiControlCenter", "", e);
            }
        }
    }

    /**
     * Holds the probe token, destination and UDP resources shared between the per-tick mapping
     * function and the cleanup callbacks.
     */
    public static final class SearchSession {

        private String probeToken;
        InetSocketAddress remoteAddress = null;
        DatagramChannel channel = null;
        Selector selector = null;
        ByteBuffer buffer = null;

        public SearchSession(String probeToken) {
            this.probeToken = probeToken;
        }
    }

    /**
     * Byte 4 holds the packet type. The payload runs from offset 5 up to the last three bytes. For
     * example, a 12-byte packet yields the 4 bytes at offsets 5 to 8, decoded with the platform
     * default charset.
     */
    private static String extractPayload(int packetType, byte[] src) {
        if (!isValidPacket(src)) {
            return null;
        }
        if (src[4] != packetType) {
            return null;
        }
        byte[] temp = new byte[src.length - 8];
        System.arraycopy(src, 5, temp, 0, temp.length);
        return new String(temp);
    }

    /**
     * Requires at least 8 bytes, a head matching UdpPacket.head in bytes 0-1, a tail matching
     * UdpPacket.tail in the last two bytes, and byte 3 equal to 1. Byte 2 is not checked.
     */
    private static boolean isValidPacket(byte[] src) {
        if (src == null || src.length < 8) {
            return false;
        }
        if (src[0] != UdpPacket.head[0]
                || src[1] != UdpPacket.head[1]
                || src[src.length - 2] != UdpPacket.tail[0]
                || src[src.length - 1] != UdpPacket.tail[1]
                ) {
            return false;
        }
        if (src[3] != 1) {
            return false;
        }
        return true;
    }

}
