package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (adding devices): /device/activat and /device/secondary/activat
 * give a device its id, feed id and access key; /device/bind binds an activated device to the
 * caller's account (4000 when another account holds it), after which the owner is told over the
 * WebSocket that the device list changed (1004); the massage chair's scheme120 binds a chair by its
 * scanned code (snid) in one step. Activated, not yet bound devices are kept here.
 */
public final class DeviceBindHandler {

    static final String BOUND_ELSEWHERE = "4000";

    private static final Map<CloudServer, DeviceBindHandler> HANDLERS = new java.util.WeakHashMap<>();

    private final CloudServer server;
    private final CloudStore store;
    /** Activated devices no account holds yet, by uuid. */
    private final Map<String, CloudStore.Device> activated = new LinkedHashMap<>();

    DeviceBindHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        HANDLERS.put(server, this);
        server.route("/device/activat", c -> activate(c, false));
        server.route("/device/secondary/activat", c -> activate(c, true));
        server.route("/device/bind", this::bind);
        server.route("/com.rsd.smart.native.call.device.bind.scheme120", this::bindChair);
    }

    // ---- seeding and looking (tests) ----

    /**
     * A device that activated itself (e.g. a music pad that shows its bind code): returns
     * "id:feed_id:access_key".
     */
    public static String activatedDevice(CloudServer server, String uuid, String mac) {
        synchronized (server.store) {
            CloudStore.Device d = HANDLERS.get(server).activation(uuid, mac);
            return d.deviceId + ":" + d.feedId + ":" + d.accessKey;
        }
    }

    /** The phone of the account the device with this uuid is bound to, or null. */
    public static String owner(CloudServer server, String uuid) {
        synchronized (server.store) {
            for (CloudStore.Device d : server.store.devices.values()) {
                if (uuid.equals(d.uuid)) return d.owner.phone;
            }
            return null;
        }
    }

    // ---- endpoints ----

    /**
     * GET uuid, token, brand, model, device, mac, secretpw -> DeviceActivatResponse.result; third:
     * DeviceThirdActivatRequest (form, JSON or query; a camera's directuser/directpwd kept on the device) -> DeviceThirdActivatResponse.result (id, feed_id, access_key, uuid).
     */
    private Object activate(Call c, boolean third) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String uuid = c.param("uuid");
        if (!isUuid(uuid)) return Call.answer(CloudStore.BAD_PARAM, "设备UUID无效");
        CloudStore.Device d = activation(uuid, c.param("mac"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", d.deviceId);
        r.put("feed_id", d.feedId);
        r.put("access_key", d.accessKey);
        r.put("uuid", d.uuid);
        if (third) {
            d.directUser = c.param("directuser");
            d.directPwd = c.param("directpwd");
        } else {
            r.put("creater", a.id);
            r.put("createtime", d.createTime);
            r.put("brand", c.param("brand"));
            r.put("model", c.param("model"));
            r.put("device", c.param("device"));
            r.put("mac", d.mac);
        }
        Map<String, Object> m = Call.ok();
        m.put("result", r);
        return m;
    }

    /** token, feed_id, device_id, access_key (query, form or JSON), name optional. */
    private Object bind(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        long feedId = c.longParam("feed_id");
        CloudStore.Device d = store.devices.get(feedId);
        if (d == null) {
            for (CloudStore.Device p : activated.values()) {
                if (p.feedId == feedId) d = p;
            }
        }
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        if (!d.deviceId.equals(c.param("device_id")) || !d.accessKey.equals(c.param("access_key"))) {
            return Call.answer(CloudStore.BAD_CHECK, "设备校验失败");
        }
        if (d.owner != null && d.owner != a) return Call.answer(BOUND_ELSEWHERE, "设备已被其他用户绑定");
        String name = c.param("name");
        if (name != null && !name.isEmpty()) d.name = name;
        own(a, d);
        return Call.ok();
    }

    /** BindChairDeviceRequest: appid, snid (the chair's scanned code) -> ChairDeviceBindResponse did, uuid. */
    private Object bindChair(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String snid = c.param("snid");
        if (snid == null || snid.trim().isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "设备编号无效");
        CloudStore.Device d = activation("ATARWGA1" + snid.trim(), null);
        if (d.owner != null && d.owner != a) return Call.answer(BOUND_ELSEWHERE, "设备已被其他用户绑定");
        own(a, d);
        Map<String, Object> m = Call.ok();
        m.put("did", d.deviceId);
        m.put("uuid", d.uuid);
        return m;
    }

    /** The account takes the device (once) and is told its device list changed (1004). */
    private void own(CloudStore.Account a, CloudStore.Device d) {
        if (d.owner == null) {
            d.owner = a;
            activated.remove(d.uuid);
            store.devices.put(d.feedId, d);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("feed_id", d.feedId);
        fields.put("sub", new java.util.ArrayList<>());
        server.push.push(a, 1004, fields);
    }

    // ---- helpers ----

    /** The device of this uuid: the bound one, else its activation, made on first use. */
    private CloudStore.Device activation(String uuid, String mac) {
        for (CloudStore.Device d : store.devices.values()) {
            if (uuid.equals(d.uuid)) return d;
        }
        CloudStore.Device d = activated.get(uuid);
        if (d == null) {
            // made through the store for its feed id and key, held here until it is bound
            d = store.newDevice(null, mac == null || mac.isEmpty() ? uuid : mac, uuid, null);
            store.devices.remove(d.feedId);
            activated.put(uuid, d);
        }
        return d;
    }

    /** "A" + "TAR" + type + model and a serial: the shape of the maker's device ids. */
    private static boolean isUuid(String uuid) {
        return uuid != null && uuid.length() > 8 && uuid.startsWith("ATAR");
    }
}
