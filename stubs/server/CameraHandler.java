package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (cameras): /device/activat/modify keeps a camera's direct-view
 * user and password (DeviceActivatModifyRequest: deviceid, directuser, directpwd).
 */
public final class CameraHandler {

    private static final Map<CloudServer, CameraHandler> HANDLERS = new HashMap<>();
    private final CloudStore store;
    /** directuser / directpwd by device id. */
    private final Map<String, String[]> direct = new HashMap<>();

    CameraHandler(CloudServer server) {
        this.store = server.store;
        HANDLERS.put(server, this);
        server.route("/device/activat/modify", this::modify);
    }

    /** The camera's direct-view password as last saved, or null. */
    public static String directPwd(CloudServer server, long feedId) {
        synchronized (server.store) {
            CloudStore.Device d = server.store.devices.get(feedId);
            String[] v = d == null ? null : HANDLERS.get(server).direct.get(d.deviceId);
            return v == null ? null : v[1];
        }
    }

    private Object modify(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        for (CloudStore.Device d : store.devices.values()) {
            if (d.owner == a && d.deviceId.equals(c.param("deviceid"))) {
                direct.put(d.deviceId, new String[]{c.param("directuser"), c.param("directpwd")});
                return Call.ok();
            }
        }
        return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
    }
}
