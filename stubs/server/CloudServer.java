package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's cloud (HTTP API of api/http/service and the WebSocket of api/ws): a
 * plain in-memory server on 127.0.0.1. It keeps what the app sends and answers from what it holds.
 * Point the app at it with ApiConfig.sBaseUrl = url() and RsdWsConfig.sWebsocketUrl = wsUrl().
 */
public final class CloudServer {

    interface Route {
        Object answer(Call call) throws Exception;
    }

    final CloudStore store = new CloudStore();
    final PushSocket push = new PushSocket(store);
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().create();
    /** Runs scenes (a pressed scene-switch key runs its scene). */
    SceneHandler scenes;
    private HttpServer http;
    private ExecutorService executor;

    public CloudServer() {
        new AccountHandler(this);
        new SplashHandler(this);
        new AppVersionHandler(this);
        new DeviceHandler(this);
        new MainHandler(this);
        new SwitchHandler(this);
        new SceneSwitchHandler(this);
        new DeviceFrameHandler(this);
        scenes = new SceneHandler(this);
        new IrHandler(this);
        new VoiceHandler(this);
        new VoiceBoardHandler(this);
        new DeviceBindHandler(this);
        new ShareHandler(this);
        new YsHandler(this);
        new CameraHandler(this);
        new YooseeHandler(this);
        new WeatherHandler(this);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    Route routeOf(String path) {
        return routes.get(path);
    }

    // ---- life ----

    /** Starts on free ports. */
    public CloudServer start() throws IOException {
        return start(0, 0);
    }

    /** HTTP on the given port (0: any free one), WebSocket on a free port. */
    public CloudServer start(int port) throws IOException {
        return start(port, 0);
    }

    public CloudServer start(int httpPort, int wsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        push.start(wsPort);
        return this;
    }

    public void stop() {
        push.stop();
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** HTTP base address, e.g. http://127.0.0.1:40123 (for ApiConfig.sBaseUrl). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** WebSocket address, e.g. ws://127.0.0.1:40124/ws (for RsdWsConfig.sWebsocketUrl). */
    public String wsUrl() {
        return "ws://127.0.0.1:" + push.port() + "/ws";
    }

    // ---- seeding and looking (start command, tests) ----

    /** An account as the app's register would make it; returns its user id. */
    public int addAccount(String phone, String password) {
        synchronized (store) {
            CloudStore.Account a = store.accounts.get(phone);
            if (a == null) a = store.newAccount(phone, password);
            a.password = password;
            return a.id;
        }
    }

    /**
     * A device bound to the phone's account; streams as "stream_id=value". Returns its feed id.
     */
    public long addDevice(String phone, String mac, String uuida, String name, String... streams) {
        synchronized (store) {
            CloudStore.Account a = store.accounts.get(phone);
            if (a == null) throw new IllegalArgumentException("no account " + phone);
            CloudStore.Device d = store.newDevice(a, mac, uuida, name);
            setStreams(d, streams);
            return d.feedId;
        }
    }

    /**
     * A sub-device joining a gateway (e.g. a Zigbee control centre); the owner's sockets get the
     * sub-device list change (1004). Returns its feed id.
     */
    public long addSubDevice(long parentFeedId, String mac, String uuida, String name, String... streams) {
        synchronized (store) {
            CloudStore.Device p = store.devices.get(parentFeedId);
            if (p == null) throw new IllegalArgumentException("no device " + parentFeedId);
            CloudStore.Device d = store.newDevice(p.owner, mac, uuida, name);
            d.parentFeedId = parentFeedId;
            setStreams(d, streams);
            DeviceHandler.pushSubDevices(this, p, d);
            return d.feedId;
        }
    }

    /** The device itself reports a stream value: stored, and pushed to the owner (1005). */
    public void reportStream(long feedId, String streamId, String value) {
        synchronized (store) {
            CloudStore.Device d = store.devices.get(feedId);
            if (d == null) throw new IllegalArgumentException("no device " + feedId);
            DeviceHandler.report(this, d, streamId, value);
        }
    }

    /** Past stream values of the device, one row of its log (not its current value), e.g. "pm25=35". */
    public void addStreamLog(long feedId, long timeMillis, String... streams) {
        synchronized (store) {
            CloudStore.Device d = store.devices.get(feedId);
            if (d == null) throw new IllegalArgumentException("no device " + feedId);
            CloudStore.StreamLog row = new CloudStore.StreamLog();
            row.feedId = feedId;
            row.at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(timeMillis));
            for (String s : streams) {
                int eq = s.indexOf('=');
                if (eq > 0) row.values.put(s.substring(0, eq), s.substring(eq + 1));
            }
            store.streamLogs.add(row);
        }
    }

    public void setOnline(long feedId, boolean online) {
        synchronized (store) {
            CloudStore.Device d = store.devices.get(feedId);
            if (d != null) d.online = online;
            for (CloudStore.Timer t : store.timers) {
                if (online && t.feedId == feedId) t.sync = 1;
            }
        }
    }

    /** The stored value of a device stream, or null. */
    public String streamValue(long feedId, String streamId) {
        synchronized (store) {
            CloudStore.Device d = store.devices.get(feedId);
            CloudStore.Stream s = d == null ? null : d.streams.get(streamId);
            return s == null ? null : s.value;
        }
    }

    /** A splash/background image of the given type (20 splash, 21 scene page). */
    public void addImage(int type, String address) {
        synchronized (store) {
            store.newAd(type, address, SplashHandler.png(address == null ? type : address.hashCode()));
        }
    }

    /** A published app release, e.g. ("1", "59", 2, "1.1", "修复问题"). */
    public void addAppRelease(String ostype, String category, int versioncode, String versionname, String remark) {
        synchronized (store) {
            CloudStore.Release r = new CloudStore.Release();
            r.ostype = ostype;
            r.category = category;
            r.versioncode = versioncode;
            r.versionname = versionname;
            r.remark = remark;
            r.createDate = CloudStore.now();
            store.releases.add(r);
        }
    }

    /** The last SMS code sent to the phone (there is no SMS here), or null. */
    public String verifyCode(String phone) {
        synchronized (store) {
            return store.verifyCodes.get(phone);
        }
    }

    /** Closes every WebSocket connection, as a network drop would. */
    public void dropWebSockets() {
        push.dropAll();
    }

    /** WebSocket connections authenticated for the phone's account. */
    public int webSocketCount(String phone) {
        return push.sessionCount(phone);
    }

    private static void setStreams(CloudStore.Device d, String... streams) {
        for (String s : streams) {
            int eq = s.indexOf('=');
            if (eq > 0) d.streams.put(s.substring(0, eq), new CloudStore.Stream(s.substring(eq + 1), CloudStore.now()));
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Route route = routes.get(path);
            if (route == null && path.startsWith("/c/img/")) route = routes.get("/c/img");
            if (route == null) {
                System.err.println("CloudServer: no handler for " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "application/json; charset=utf-8",
                        gson.toJson(Call.answer("0404", "接口不存在")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), readBody(ex.getRequestBody()));
            Object answer;
            synchronized (store) {
                answer = route.answer(call);
            }
            if (answer instanceof Call.Raw) {
                Call.Raw raw = (Call.Raw) answer;
                send(ex, raw.bytes == null ? 404 : 200, raw.contentType, raw.bytes == null ? new byte[0] : raw.bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(Call.answer("0500", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
