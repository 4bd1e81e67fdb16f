/*
 * Runs one device bind as an RxJava OnSubscribe: it opens a non-blocking UDP channel to the device
 * (or to the broadcast address), sends the UUID frame and waits for the device's factory info,
 * activates the device with the server, sends the feed-id frame when needed, then binds it to the
 * user over HTTP. The channel, selector and receive buffer are fields shared by call(),
 * sendUuidAndReadFactoryInfo() and readDataString(), so those helpers are only usable after call()
 * has opened them. Every exit path calls closeChannels() before signalling onError or onCompleted.
 */
package com.brirebex.smarthome.device.bind;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceActivatCommonResponse;
import com.brirebex.smarthome.base.entity.http.DeviceActivatResponse;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatRequest;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatResponse;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.device.uuida.info.WifiUUIDAInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

/**
 * <p>绑定wifi设备逻辑封装的observable</p>
 */
public final class WifiDeviceBindObservable implements Observable.OnSubscribe<WifiDeviceUdpBindResponse> {

    private GsonNonCachedApiService apiService;

    private String host;//设备ip
    private int port;//设备udp端口
    private String uuid;//uuid
    private String mac;//mac 可选
    private String token;//用户token
    private int userId;//用户id

    /**
     * Both read loops run only while this is false.
     */
    private boolean closed = false;
    /**
     * Chosen in call(); picks send/receive with an explicit address over write/read on a connected
     * channel.
     */
    private boolean broadcast = false;
    private Selector selector;

    private DatagramChannel channel;
    private InetSocketAddress remoteAddress;

    private ByteBuffer receiveBuffer;

    public WifiDeviceBindObservable(GsonNonCachedApiService apiService, String host, int port, String uuid, String mac, String token, int userId) {
        this.apiService = apiService;
        this.host = host;
        this.port = port;
        this.uuid = uuid;
        this.mac = mac;
        this.token = token;
        this.userId = userId;
    }

    /**
     * Closes the selector, then the channel, nulling each so a second call does nothing; close
     * failures are only logged.
     */
    private void closeChannels() {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                Log.e("WifiDeviceBind", "", e);
            }
            selector = null;
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Log.e("WifiDeviceBind", "", e);
            }
            channel = null;
        }
    }

    /**
     * Emits at most one WifiDeviceUdpBindResponse, then onCompleted, or a single onError; the
     * network calls are synchronous execute() calls, so this blocks the subscribing thread.
     */
    @Override
    public void call(Subscriber<? super WifiDeviceUdpBindResponse> subscriber) {
        try {

            Log.e("WifiDeviceBind", "openUdp:" + host);

            if (TextUtils.isEmpty(host) || "0.0.0.0".equals(host)) {
                channel = DatagramChannel.open();
                channel.socket().setBroadcast(true);
                channel.socket().bind(new InetSocketAddress(port));
                // Non-blocking mode is required before the channel can be registered with the
                // Selector.
                channel.configureBlocking(false);
                remoteAddress = new InetSocketAddress("255.255.255.255", port);

                broadcast = true;
            } else {
                channel = DatagramChannel.open();
                channel.socket().setBroadcast(true);//广播
                channel.configureBlocking(false);//非阻塞模式
                remoteAddress = new InetSocketAddress(host, port);
                // A connected channel only exchanges datagrams with this address and allows plain
                // write/read.
                channel.connect(remoteAddress);

                broadcast = false;
            }

            selector = Selector.open();

            Log.e("WifiDeviceBind", "openUdp:" + this);


            // Receives into 512 bytes; any longer datagram loses its excess bytes.
            receiveBuffer = ByteBuffer.allocate(512);

            // Up to 5 UUID sends, each followed by up to 5 selects of 2000 ms waiting for a
            // KEY_FACTORY_UUID reply.
            String factoryInfoStr = sendUuidAndReadFactoryInfo(5, UdpPacket.KEY_FACTORY_UUID, 2 * 1000, 5);
            FactoryInfo factoryInfo = new FactoryInfo(factoryInfoStr);
            Log.e("WifiDeviceBind", "factoryInfo:" + factoryInfo);

            // The device must report a uuid that begins with the requested one, e.g. requested
            // "ABC" accepts "ABC123".
            if (TextUtils.isEmpty(factoryInfo.uuid) ||
                    !factoryInfo.uuid.startsWith(uuid)) {
                closeChannels();
                subscriber.onError(new ConfigException("没扫描到对应设备"));
                return;
            }

            int feedId = 0;
            String accessKey = null;
            String id = null;

            DeviceActivatCommonResponse daResponse = null;
            //激活失败（网络异常）时最多尝试两次
            for (int i = 0; i < 2; i++) {
                try {
                    // Devices of type ATARWBB1 are activated through the third-party request built
                    // from the user token and uuid; all others send the factory brand, model,
                    // device, mac and a secret key looked up for the uuid.
                    if (UUIDA.getUUIDA(factoryInfo.uuid) == UUIDA.ATARWBB1) {
                        DeviceThirdActivatRequest request = DeviceThirdActivatRequest.getHouseKeeperRequest(this.token, factoryInfo.uuid);
                        Response<DeviceThirdActivatResponse> response = apiService.deviceActivatThirdCall(request.token, request.brand, request.model, request.device, request.uuid, request.mac, request.source, request.directuser, request.directpwd, request.ext1, request.ext2, request.ext3, request.ext4).execute();
                        if (!response.isSuccessful()) {
                            throw new ResponseException(response);
                        }
                        DeviceThirdActivatResponse daResponse1 = response.body();
                        Log.e("WifiDeviceBind", "getDeviceActivat:" + daResponse1);
                        if (daResponse1 == null || !daResponse1.isSuccess()) {
                            throw new ApiException(daResponse1);
                        } else {
                            Log.e("WifiDeviceBind", "getDeviceActivat:" + daResponse1);
                            daResponse = daResponse1;
                        }
                    } else {
                        String token = this.token;
                        String brand = factoryInfo.brand;
                        String model = factoryInfo.model;
                        String device = factoryInfo.device;
                        String uuid = factoryInfo.uuid;
                        String mac = factoryInfo.mac;
                        String secretkey = WifiUUIDAInfo.getSecretpw(uuid);
                        Response<DeviceActivatResponse> response = apiService.deviceActivat(uuid,
                                token,
                                brand,
                                model,
                                device,
                                mac,
                                secretkey).execute();
                        if (!response.isSuccessful()) {
                            throw new ResponseException(response);
                        }
                        DeviceActivatResponse daResponse1 = response.body();
                        Log.e("WifiDeviceBind", "getDeviceActivat:" + daResponse1);
                        if (daResponse1 == null || !daResponse1.isSuccess()) {
                            throw new ApiException(daResponse1);
                        } else {
                            daResponse = daResponse1;
                        }
                    }

                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Null here means both attempts ended in an IOException.
            if (daResponse == null) {
                closeChannels();
                subscriber.onError(new ConfigException("无法获取授权"));
                return;
            }

            feedId = daResponse.getFeed_id();
            Log.e("WifiDeviceBind", "获取feedid:" + feedId);
            accessKey = daResponse.getAccessKey();
            id = daResponse.getId();

            // Binding needs a successful response with a non-empty access key and id and a feed id
            // above zero.
            if (daResponse == null || !daResponse.isSuccess() || TextUtils.isEmpty(daResponse.getAccessKey()) || daResponse.getFeed_id() <= 0 || TextUtils.isEmpty(daResponse.getId())) {
                closeChannels();
                subscriber.onError(new ConfigException("无法获取授权"));
                return;
            }

            String bindSuccesInfo = null;
            // The feed-id frame is sent and its reply awaited only when factoryInfo.hasFeedId() is
            // false; otherwise bindSuccesInfo stays null.
            if (!factoryInfo.hasFeedId()) {
                byte[] udpFeedIdAccessKeyData = UdpPacket.buildFeedIdPacket(feedId, accessKey, userId);
                //数据包含accessKey，只记录长度
                Log.e("WifiDeviceBind", "udpFeedIdAccessKeyData length:" + (udpFeedIdAccessKeyData == null ? 0 : udpFeedIdAccessKeyData.length));

                if (broadcast) {
                    channel.send(ByteBuffer.wrap(udpFeedIdAccessKeyData), remoteAddress);
                } else {
                    // This OP_WRITE interest is replaced by OP_READ as soon as readDataString()
                    // registers the channel again.
                    channel.register(selector, SelectionKey.OP_WRITE);
                    channel.write(ByteBuffer.wrap(udpFeedIdAccessKeyData));
                }

                Log.e("WifiDeviceBind", "writeUdpFeedIdAccessKeyData");

                // Waits up to 2 selects of 8000 ms for a KEY_BIND reply.
                bindSuccesInfo = readDataString(UdpPacket.KEY_BIND, 8 * 1000, 2);
                Log.e("WifiDeviceBind", "bindSuccessInfo:" + bindSuccesInfo);
                // The reply passes if it contains "success" in any letter case, e.g. "Bind
                // SUCCESS".
                if (TextUtils.isEmpty(bindSuccesInfo) || !(bindSuccesInfo.toLowerCase().contains("success"))) {
                    closeChannels();
                    subscriber.onError(new ConfigException(bindSuccesInfo == null ? "unknown" : bindSuccesInfo));
                    return;
                }
            }

            DeviceBindResponse dbResponse = null;
            try {
                String thirdUuid = factoryInfo.uuid;
                Response<DeviceBindResponse> response = apiService.deviceBind(token,
                        feedId, id, accessKey).execute();
                if (!response.isSuccessful()) {
                    throw new ResponseException(response);
                }
                dbResponse = response.body();
                Log.e("WifiDeviceBind", "getDeviceBind:" + dbResponse);
                if (dbResponse == null || !dbResponse.isSuccess()) {
                    // On code "4000" the admin lookup may replace msg with the bound admin's
                    // phone; an ApiException is thrown in every failure case either way.
                    if (dbResponse != null && "4000".equals(dbResponse.code)) {
                        DeviceAdminResponse deviceAdminResponse = queryDeviceAdmin(token, id, thirdUuid);
                        if (deviceAdminResponse != null
                                && deviceAdminResponse.isSuccess()
                                && deviceAdminResponse.isBind()
                                && !TextUtils.isEmpty(deviceAdminResponse.adminphone)
                                ) {
                            dbResponse.msg = "设备已经与" + deviceAdminResponse.adminphone + "绑定";
                        }
                    }

                    throw new ApiException(dbResponse);
                }

            } catch (Exception e) {
                closeChannels();
                subscriber.onError(e);
                return;
            }

            // bindSuccesInfo is null here when the feed-id step was skipped.
            subscriber.onNext(new WifiDeviceUdpBindResponse(factoryInfoStr, factoryInfo, daResponse, bindSuccesInfo, dbResponse));

            closeChannels();

            subscriber.onCompleted();


        } catch (Exception e) {
            closeChannels();
            subscriber.onError(e);
        }
    }

    /**
     * Uses the application-wide API service and returns null on any exception or when Retrofit
     * yields no body.
     */
    private static DeviceAdminResponse queryDeviceAdmin(String token, String deviceid, String thirdUuid) {
        try {
            GsonNonCachedApiService apiService1 = AppApplication.getInstance().getApiComponent().getGsonNonCachedApiService();
            DeviceAdminResponse body = apiService1.deviceAdmin(token,
                    deviceid,
                    thirdUuid).execute().body();
            Log.e("WifiDeviceBind", "deviceAdmin:" + body);
            return body;
        } catch (Exception e) {
            Log.e("WifiDeviceBind", "", e);
        }
        return null;
    }

    /**
     * 发送uuid并返回wifi设备信息
     *
     * @param rewriteMaxCount0 最多发送次数，超过则抛出IOException
     * @param resultKey        返回结果的类型,是否是期望的结果
     * @param selectTimeout    单位毫秒
     * @param selectMaxCount0  每次读取的最多select次数
     * @return 设备信息字符串，关闭时返回null
     * @throws IOException
     */
    private String sendUuidAndReadFactoryInfo(final int rewriteMaxCount0, int resultKey, int selectTimeout, final int selectMaxCount0) throws IOException {
        // Worst case is 5 sends of one read each (5 × 2000 ms), after which the sixth pass throws
        // IOException; a timeout or failed read only triggers the next send.
        String factoryInfoStr = null;
        int rewriteCount = 0;

        //先udp发送uuid和mac给模块，然后读取返回状态
        while (!closed) {
            rewriteCount++;
            Log.e("WifiDeviceBind", "writeUdpUUIDDataAndRead" + " count:" + rewriteCount);
            // rewriteCount is raised before this check, so exactly rewriteMaxCount0 sends happen
            // before the throw.
            if (rewriteCount > rewriteMaxCount0) {
                throw new IOException("count > " + rewriteMaxCount0);
            }

            // Sends uuid alone, or "uuid:mac" when a mac is known.
            byte[] udpUUIDData = UdpPacket.buildUuidPacket(TextUtils.isEmpty(mac) ? uuid : uuid + ":" + mac);
            Log.e("WifiDeviceBind", "writeUdpUUIDData:" + HexUtils.toHexString(udpUUIDData));
            if (broadcast) {
                channel.send(ByteBuffer.wrap(udpUUIDData), remoteAddress);
            } else {
                channel.register(selector, SelectionKey.OP_WRITE);
                channel.write(ByteBuffer.wrap(udpUUIDData));
            }

            try {
                try {
                    factoryInfoStr = readDataString(resultKey, selectTimeout, selectMaxCount0);
                } catch (IOException e) {
                    //读取失败，重新发送
                    Log.e("WifiDeviceBind", "", e);
                }
                if (!TextUtils.isEmpty(factoryInfoStr)) {
                    Log.e("WifiDeviceBind", "factoryInfoStr:" + factoryInfoStr);
                    break;
                }
            } catch (Exception e) {
                //读取失败，重新发送
                Log.e("WifiDeviceBind", "", e);
            }
        }
        return factoryInfoStr;
    }

    /**
     * @param resultKey       返回结果的类型,是否是期望的结果
     * @param selectTimeout   单位毫秒
     * @param selectMaxCount0 count > selectMaxCount0 时抛出超时异常
     * @return 数据内容字符串，关闭时返回null
     * @throws IOException
     */
    private String readDataString(final int resultKey, final int selectTimeout, final int selectMaxCount0) throws IOException, ConfigException {

        // Returns the text content of the first valid device frame whose command matches
        // resultKey, throwing ConfigException after selectMaxCount0 selects; frames that fail
        // checks or parsing are logged and skipped.
        Log.e("WifiDeviceBind", "read:in");

        int count = 0;
        // Registering again replaces the interest set with OP_READ.
        channel.register(selector, SelectionKey.OP_READ);
        Log.e("WifiDeviceBind", "read:register, close = " + closed);
        while (!closed) {
            count++;
            if (count > selectMaxCount0) {
                throw new ConfigException("超时");
            }
            int select = selector.select(selectTimeout);
            Log.e("WifiDeviceBind", "read select:" + select + ",count:" + count);
            if (select > 0) {
                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    SelectionKey key = iterator.next();
                    // Removing the key lets the next select report it again when new data arrives.
                    iterator.remove();

                    Log.e("WifiDeviceBind", "isValid:" + key.isValid() + ",isReadable:" + key.isReadable() + ",isWritable:" + key.isWritable() + ",isAcceptable:" + key.isAcceptable() + ",isConnectable:" + key.isConnectable());

                    if (!key.isValid()) {
                        continue;
                    }
                    if (key.isReadable()) {
                        try {
                            DatagramChannel ch = (DatagramChannel) key.channel();

                            receiveBuffer.clear();

                            byte[] data = null;
                            // receive() leaves the buffer empty when no datagram is waiting,
                            // giving a zero-length array that fails the frame check below.
                            if (broadcast) {
                                ch.receive(receiveBuffer);
                                Log.e("WifiDeviceBind", "" + HexUtils.toHexString(receiveBuffer.array()));
                                receiveBuffer.flip();
                                data = new byte[receiveBuffer.remaining()];
                                receiveBuffer.get(data, 0, data.length);
                            } else {
                                int byteRead = 0;
                                byteRead = ch.read(receiveBuffer);
                                // -1 closes and cancels the key; data stays null, so nothing is
                                // returned from this pass.
                                if (byteRead == -1) {
                                    key.channel().close();
                                    key.cancel();
                                } else {
                                    receiveBuffer.flip();
                                    data = new byte[receiveBuffer.remaining()];
                                    receiveBuffer.get(data, 0, data.length);
                                }
                            }

                            String dataStr = null;
                            // A valid reply has at least the 8 framing bytes, the head and tail
                            // markers, and 1 at index 3; a frame built by UdpPacket carries 0x81
                            // there, so an echo of the phone's own broadcast is rejected.
                            boolean checkOk = data != null && data.length >= 8
                                    && UdpPacket.head[0] == data[0] && UdpPacket.head[1] == data[1]
                                    && UdpPacket.tail[0] == data[data.length - 2] && UdpPacket.tail[1] == data[data.length - 1]
                                    && (data[3] == 1); //设备到手机数据包
                            if (checkOk) {
                                byte dataScmd = data[4];
                                if (dataScmd != resultKey) {
                                    Log.e("WifiDeviceBind", "dataScmd != scmd");
                                } else {
                                    // Content is bytes 5 through length-4, leaving out the
                                    // checksum and tail; a 17-byte frame yields 9 content bytes.
                                    byte[] remy = new byte[data.length - 8];
                                    System.arraycopy(data, 5, remy, 0, remy.length);
                                    dataStr = new String(remy);
                                    Log.e("WifiDeviceBind", "handleData:" + "dataStr=" + dataStr);
                                }
                            } else {
                                Log.e("WifiDeviceBind", "checkDeviceToAppData(data)");
                            }

                            if (dataStr != null) {
                                return dataStr;
                            }

                        } catch (Exception e) {
                            //解析失败，忽略该数据
                            Log.e("WifiDeviceBind", "read", e);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Hides the token value and prints only whether one is set.
     */
    @Override
    public String toString() {
        return "WifiDeviceBindObservable{" +
                "mHost='" + host + '\'' +
                ", mPort=" + port +
                ", mUUID='" + uuid + '\'' +
                ", mToken='" + (token == null ? null : "***") + '\'' +
                ", mUserId=" + userId +
                ", mMac='" + mac + '\'' +
                ", isBroadcast=" + broadcast +
                '}';
    }
}
