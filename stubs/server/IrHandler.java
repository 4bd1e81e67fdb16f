package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (virtual devices of an IR hub and their keys: /vd/list, /vd/save,
 * /vd/del, /vc/list, /vc/save, /vc/del) and for the hub's learn answer: a hub put in learn mode
 * (stream learn1 = "fafbfcfd" through /device/control) that receives an IR signal sends it to the
 * app over the WebSocket (1003). A key pressed in the app goes to the hub as a /device/control.
 */
public final class IrHandler {

    static final String LEARN_MODE = "fafbfcfd";

    /** One virtual device, in the fields of VirtualDeviceInfo. */
    static final class VirtualDevice {
        long hubFeedId;
        String id, deviceId, name, modelNo, deviceType, codeType, codeId, brand, remark, ext1, ext2;
        int sortNo;
    }

    /** One key of a virtual device, in the fields of IrcDeviceKeyInfo. */
    static final class Key {
        String id, vrdeviceid, keyname, keytype, cmddata;
        int cmdindex;
    }

    private final CloudStore store;
    private final List<VirtualDevice> devices = new ArrayList<>();
    private final List<Key> keys = new ArrayList<>();
    private int nextId = 1;

    IrHandler(CloudServer server) {
        this.store = server.store;
        server.route("/vd/list", this::listDevices);
        server.route("/vd/save", this::saveDevice);
        server.route("/vd/del", this::deleteDevice);
        server.route("/vc/list", this::listKeys);
        server.route("/vc/save", this::saveKey);
        server.route("/vc/del", this::deleteKey);
    }

    /**
     * The hub receives an IR signal: in learn mode it answers the code to the app (1003) and
     * leaves learn mode. Returns false (nothing sent) when the hub is not learning.
     */
    public static boolean hubReceives(CloudServer server, long hubFeedId, String code) {
        CloudStore.Device d;
        synchronized (server.store) {
            d = server.store.devices.get(hubFeedId);
            CloudStore.Stream s = d == null ? null : d.streams.get("learn1");
            if (s == null || !LEARN_MODE.equals(s.value)) return false;
            d.streams.put("learn1", new CloudStore.Stream("", CloudStore.now()));
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("feed_id", hubFeedId);
        fields.put("learndata1", code);
        fields.put("time", CloudStore.now());
        server.push.push(d.owner, 1003, fields);
        return true;
    }

    /** deviceid: the hub's uuid, device id or mac. */
    private CloudStore.Device hub(CloudStore.Account a, String deviceId) {
        if (deviceId == null) return null;
        for (CloudStore.Device d : store.devicesOf(a)) {
            if (deviceId.equals(d.uuid) || deviceId.equals(d.deviceId) || deviceId.equalsIgnoreCase(d.mac)) return d;
        }
        return null;
    }

    private VirtualDevice device(CloudStore.Account a, String id) {
        for (VirtualDevice v : devices) {
            if (v.id.equals(id) && store.deviceFor(a, v.hubFeedId) != null) return v;
        }
        return null;
    }

    /** GetVirtualDevListResponse.resultlist: the hub's virtual devices by sortNo. */
    private Object listDevices(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            CloudStore.Device h = hub(a, c.param("deviceid"));
            if (h == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
            List<VirtualDevice> own = new ArrayList<>();
            for (VirtualDevice v : devices) {
                if (v.hubFeedId == h.feedId) own.add(v);
            }
            own.sort((x, y) -> Integer.compare(x.sortNo, y.sortNo));
            List<Map<String, Object>> list = new ArrayList<>();
            for (VirtualDevice v : own) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", v.id);
                r.put("deviceId", v.deviceId);
                r.put("name", v.name);
                r.put("modelNo", v.modelNo);
                r.put("deviceType", v.deviceType);
                r.put("codeType", v.codeType);
                r.put("codeId", v.codeId);
                r.put("brand", v.brand);
                r.put("sortNo", v.sortNo);
                r.put("remark", v.remark);
                r.put("ext1", v.ext1);
                r.put("ext2", v.ext2);
                r.put("isSync", true);
                list.add(r);
            }
            Map<String, Object> m = Call.ok();
            m.put("resultlist", list);
            return m;
        }
    }

    /** AddVirtualDevRequest: no id adds, an id changes that device. -> virtualDevId. */
    private Object saveDevice(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            String name = c.param("name");
            if (name == null || name.trim().isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "名称为空");
            VirtualDevice v;
            String id = c.param("id");
            if (id != null && !id.isEmpty()) {
                v = device(a, id);
                if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            } else {
                CloudStore.Device h = hub(a, c.param("deviceid"));
                if (h == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
                v = new VirtualDevice();
                v.hubFeedId = h.feedId;
                v.id = String.valueOf(nextId++);
                devices.add(v);
            }
            v.deviceId = c.param("deviceid");
            v.name = name;
            v.modelNo = c.param("modelno");
            v.deviceType = c.param("devicetype");
            v.codeType = c.param("codetype");
            v.codeId = c.param("codeid");
            v.brand = c.param("brand");
            v.remark = c.param("remark");
            v.ext1 = c.param("ext1");
            v.ext2 = c.param("ext2");
            v.sortNo = (int) Math.max(0, c.longParam("sortno"));
            Map<String, Object> m = Call.ok();
            m.put("virtualDevId", v.id);
            return m;
        }
    }

    /** DelVirtualDevRequest: id; its keys go with it. */
    private Object deleteDevice(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            VirtualDevice v = device(a, c.param("id"));
            if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            devices.remove(v);
            keys.removeIf(k -> k.vrdeviceid.equals(v.id));
            return Call.ok();
        }
    }

    /** GetVirDevKeyDataListResponse.keyDataList: the keys of vrdeviceid. */
    private Object listKeys(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            VirtualDevice v = device(a, c.param("vrdeviceid"));
            if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Key k : keys) {
                if (!k.vrdeviceid.equals(v.id)) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", k.id);
                r.put("vrdeviceid", k.vrdeviceid);
                r.put("cmdindex", k.cmdindex);
                r.put("keyname", k.keyname);
                r.put("keytype", k.keytype);
                r.put("devtype", v.deviceType);
                r.put("cmddata", k.cmddata);
                list.add(r);
            }
            Map<String, Object> m = Call.ok();
            m.put("keyDataList", list);
            return m;
        }
    }

    /** AddVirDevKeyDataRequest: a key (cmdindex) of vrdeviceid; one record a key. -> keyDataId. */
    private Object saveKey(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            VirtualDevice v = device(a, c.param("vrdeviceid"));
            if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            int index = (int) c.longParam("cmdindex");
            String data = c.param("cmddata");
            if (index < 1 || data == null || data.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
            Key k = null;
            for (Key o : keys) {
                if (o.vrdeviceid.equals(v.id) && o.cmdindex == index) k = o;
            }
            if (k == null) {
                k = new Key();
                k.id = String.valueOf(nextId++);
                k.vrdeviceid = v.id;
                k.cmdindex = index;
                keys.add(k);
            }
            k.keyname = c.param("keyname");
            k.keytype = c.param("keytype");
            k.cmddata = data;
            Map<String, Object> m = Call.ok();
            m.put("keyDataId", k.id);
            return m;
        }
    }

    /** DeleteVirDevKeyDataRequest: id. */
    private Object deleteKey(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            for (Iterator<Key> it = keys.iterator(); it.hasNext(); ) {
                Key k = it.next();
                if (k.id.equals(c.param("id")) && device(a, k.vrdeviceid) != null) {
                    it.remove();
                    return Call.ok();
                }
            }
            return Call.answer(CloudStore.NO_DATA, "按键不存在");
        }
    }
}
