package server;

/**
 * Stand-in for the maker's cloud (cameras): /device/activat/modify keeps a camera's direct-view
 * user and password (DeviceActivatModifyRequest: deviceid, directuser, directpwd).
 */
public final class CameraHandler {

    private final CloudStore store;

    CameraHandler(CloudServer server) {
        this.store = server.store;
        server.route("/device/activat/modify", this::modify);
    }

    /** The camera's direct-view password as last saved, or null. */
    public static String directPwd(CloudServer server, long feedId) {
        synchronized (server.store) {
            CloudStore.Device d = server.store.devices.get(feedId);
            return d == null ? null : d.directPwd;
        }
    }

    private Object modify(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceById(a, c.param("deviceid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        d.directUser = c.param("directuser");
        d.directPwd = c.param("directpwd");
        return Call.ok();
    }
}
