/*
 * Runs smart-config Wi-Fi provisioning. start first stops any earlier run, then launches two
 * io-thread loops: one calls SmartConfigClient.send with the ssid and password about every 50 ms,
 * and the other listens on UDP port 10255 for a JSON reply. The first reply that parses into port,
 * hostName, mac and ip reaches onSuccess on the main thread. Errors, including timeouts, reach
 * onFailure. The private hooks on the receive chain stop the send loop on result, error or
 * unsubscribe. Both subscriptions live in shared fields, so each start replaces the previous run.
 */
package com.brirebex.smarthome.device.bind;

import android.text.TextUtils;
import android.util.Log;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.iflytek.smartconfig.client.SmartConfigClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SmartConfigManager {

    private static SmartConfigManager instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static SmartConfigManager getInstance() {
        if (instance == null) {
            instance = new SmartConfigManager();
        }
        return instance;
    }

    /**
     * Device reply parsed by the UDP listener; its fields come from the JSON keys port, hostName,
     * mac and ip.
     */
    public static final class SmartConfigResult {
        public int port;
        public String hostName;
        public String mac;
        public String ip;

        public SmartConfigResult(int port, String hostName, String mac, String ip) {
            this.port = port;
            this.hostName = hostName;
            this.mac = mac;
            this.ip = ip;
        }

        @Override
        public final String toString() {
            return "Result{" +
                    "port=" + port +
                    ", hostName='" + hostName + '\'' +
                    ", mac='" + mac + '\'' +
                    ", ip='" + ip + '\'' +
                    '}';
        }
    }

    /**
     * Unsubscribing makes the send loop's isUnsubscribed check true, so the loop exits after its
     * current send and sleep. The field is cleared only when the subscription was still active.
     */
    private void cancelSend() {
        if (sendSubscription != null && !sendSubscription.isUnsubscribed()) {
            sendSubscription.unsubscribe();
            sendSubscription = null;
        }
    }

    /**
     * Each of the three receive-chain hooks below calls cancelSend and logs, so sending stops
     * however the receive chain ends.
     */
    private void onUnsubscribed() {
        cancelSend();
        Log.e(TAG, "doOnUnsubscribe");
    }

    /**
     * Runs before onSuccess, so sending has already been cancelled when the caller sees the
     * result.
     */
    private void onResult(SmartConfigResult result) {
        cancelSend();
        Log.e(TAG, "doOnNext reslut=" + result);
    }

    /**
     * Runs before the caller's onFailure handler.
     */
    private void onFailure(Throwable e) {
        cancelSend();
        Log.e(TAG, "doOnError", e);
    }

    private static final String TAG = "IFlyTekSmartConfigUtil";

    /**
     * Chains from the latest start call; start replaces both of them.
     */
    private Subscription sendSubscription;
    private Subscription receiveSubscription;

    /**
     * timeoutMs is only forwarded to SmartConfigClient.send, while the listener uses its own fixed
     * 60 s limit. transformer ties the receive chain to a lifecycle.
     */
    public final void start(final String ssid, final String pwd, final int timeoutMs, LifecycleTransformer<SmartConfigResult> transformer,
                            Action1<SmartConfigResult> onSuccess, Action1<Throwable> onFailure) {
        SmartConfigClient.setPacketInterval(10);

        {
            // Tears down the previous run's send and receive chains before new ones are created.
            SmartConfigManager.this.cancelSend();
            if (receiveSubscription != null && !receiveSubscription.isUnsubscribed()) {
                receiveSubscription.unsubscribe();
                receiveSubscription = null;
            }
        }

        sendSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public final void call(Subscriber<? super String> subscriber) {
                // Repeats until cancelSend unsubscribes, so each pass costs one send plus a 50 ms
                // pause.
                while (!subscriber.isUnsubscribed()) {
                    SmartConfigClient.send(ssid, pwd, timeoutMs);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();

        receiveSubscription = Observable.create(new Observable.OnSubscribe<SmartConfigResult>() {
            // Socket kept per subscription so that closeSocket can reach it from both the catch
            // path and the finally path.
            DatagramSocket sc;

            @Override
            public final void call(Subscriber<? super SmartConfigResult> subscriber) {
                try {
                    // The socket is created unbound because SO_REUSEADDR must be set before bind
                    // to take effect.
                    sc = new DatagramSocket(null);
                    sc.setReuseAddress(true);
                    sc.bind(new InetSocketAddress(10255));
                    sc.setBroadcast(true);
                    int max_timeout = 60000;
                    long since = System.currentTimeMillis();
                    byte[] rev = new byte[256];
                    while (!subscriber.isUnsubscribed()) {
                        // Time left in a 60 s window measured from subscription. For example,
                        // after 45 s remain is 15000, which becomes the receive timeout, so the
                        // total wait stays bounded. A timeout inside receive throws
                        // SocketTimeoutException, which goes to the catch below.
                        int remain = (int) (max_timeout - (System.currentTimeMillis() - since));
                        if (remain > 0) {
                            sc.setSoTimeout(remain);
                            // Datagrams longer than the 256-byte buffer are cut to 256 bytes.
                            DatagramPacket dp = new DatagramPacket(rev, rev.length);
                            sc.receive(dp);
                            // Decodes with the platform charset and trims, so packets containing
                            // only whitespace count as empty and are skipped.
                            String ret = new String(dp.getData(), 0, dp.getLength()).trim();
                            try {
                                Log.e(TAG, "ret=" + ret);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(ret)) {
                                try {
                                    // All four keys are required. A missing key or a wrong type
                                    // throws JSONException, which is logged, and listening
                                    // continues.
                                    JSONObject json = new JSONObject(ret);
                                    int port = json.getInt("port");
                                    String hostName = json.getString("hostName");
                                    String mac = json.getString("mac");
                                    String lip = json.getString("ip");

                                    subscriber.onNext(new SmartConfigResult(port, hostName, mac, lip));
                                    // Completes after the first valid reply, and the return still
                                    // runs finally, which closes the socket.
                                    subscriber.onCompleted();
                                    return;
                                } catch (JSONException e1) {
                                    Log.e(TAG, "", e1);
                                }
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached only when the window runs out between packets.
                            subscriber.onError(new TimeoutException());
                            return;
                        }
                    }
                } catch (Exception e) {
                    // closeSocket runs here and again in finally. The second call does nothing
                    // because sc has already been set to null.
                    closeSocket();
                    subscriber.onError(e);
                } finally {
                    closeSocket();
                }
            }

            private void closeSocket() {
                if (sc != null) {
                    try {
                        sc.close();
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    sc = null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .doOnUnsubscribe(() -> onUnsubscribed())
                .doOnNext(it -> onResult(it))
                .doOnError(e -> onFailure(e))
                .subscribe(onSuccess, onFailure);
    }
}
