package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (virtual devices of an IR hub: /vd/list, /vd/save, /vd/del, and
 * their key data: /vc/list, /vc/save, /vc/del). A virtual device is a remote kept under its hub;
 * its codes are sent to the hub as device commands (/device/control, DeviceHandler).
 */
final class VirtualDeviceHandler {

    /** VirtualDeviceInfo as the app reads it. */
    static final class VirtualDevice {
        String id;
        String deviceId;
        String name;
        String modelNo;
        String deviceType;
        String codeType;
        String codeId;
        String brand;
        int sortNo;
        String remark;
        String ext1;
        String ext2;
        String createTime;
        String updateTime;
        transient CloudStore.Device hub;
    }

    /** IrcDeviceKeyInfo as the app reads it. */
    static final class KeyData {
        String id;
        String vrdeviceid;
        int cmdindex;
        String keyname;
        String keytype;
        String devtype;
        String cmddata;
    }

    private final CloudStore store;
    private final Map<String, VirtualDevice> devices = new LinkedHashMap<>();
    private final Map<String, KeyData> keys = new LinkedHashMap<>();
    private int nextId = 1;

    VirtualDeviceHandler(CloudServer server) {
        this.store = server.store;
        server.route("/vd/list", this::list);
        server.route("/vd/save", this::save);
        server.route("/vd/del", this::delete);
        server.route("/vc/list", this::keyList);
        server.route("/vc/save", this::keySave);
        server.route("/vc/del", this::keyDelete);
    }

    /** The account's hub named by deviceid: its deviceId, or its uuid as some callers send. */
    private CloudStore.Device hub(CloudStore.Account a, String deviceId) {
        if (deviceId == null) return null;
        for (CloudStore.Device d : store.devicesOf(a)) {
            if (deviceId.equals(d.deviceId) || deviceId.equals(d.uuid)) return d;
        }
        return null;
    }

    private VirtualDevice own(CloudStore.Account a, String id) {
        VirtualDevice v = id == null ? null : devices.get(id);
        return v != null && v.hub.owner == a ? v : null;
    }

    /** GetVirtualDevListResponse.resultlist: the hub's virtual devices. */
    private Object list(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            CloudStore.Device hub = hub(a, c.param("deviceid"));
            if (hub == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
            List<VirtualDevice> list = new ArrayList<>();
            for (VirtualDevice v : devices.values()) {
                if (v.hub == hub) list.add(v);
            }
            Map<String, Object> m = Call.ok();
            m.put("resultlist", list);
            return m;
        }
    }

    /** AddVirtualDevRequest: no id adds one (virtualDevId), an id changes that one. */
    private Object save(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            String name = c.param("name");
            if (name == null || name.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "名称不能为空");
            VirtualDevice v;
            String id = c.param("id");
            if (id != null && !id.isEmpty()) {
                v = own(a, id);
                if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            } else {
                CloudStore.Device hub = hub(a, c.param("deviceid"));
                if (hub == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
                v = new VirtualDevice();
                v.id = String.valueOf(nextId++);
                v.hub = hub;
                v.deviceId = hub.deviceId;
                v.createTime = CloudStore.now();
                devices.put(v.id, v);
            }
            v.name = name;
            v.modelNo = c.param("modelno");
            v.deviceType = c.param("devicetype");
            v.codeType = c.param("codetype");
            v.codeId = c.param("codeid");
            v.brand = c.param("brand");
            v.sortNo = (int) Math.max(0, c.longParam("sortno"));
            v.remark = c.param("remark");
            v.ext1 = c.param("ext1");
            v.ext2 = c.param("ext2");
            v.updateTime = CloudStore.now();
            Map<String, Object> m = Call.ok();
            m.put("virtualDevId", v.id);
            return m;
        }
    }

    /** DelVirtualDevRequest: the device and its key data. */
    private Object delete(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            VirtualDevice v = own(a, c.param("id"));
            if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            devices.remove(v.id);
            keys.values().removeIf(k -> v.id.equals(k.vrdeviceid));
            return Call.ok();
        }
    }

    /** GetVirDevKeyDataListResponse.keyDataList: the virtual device's keys. */
    private Object keyList(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            VirtualDevice v = own(a, c.param("vrdeviceid"));
            if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            List<KeyData> list = new ArrayList<>();
            for (KeyData k : keys.values()) {
                if (v.id.equals(k.vrdeviceid)) list.add(k);
            }
            Map<String, Object> m = Call.ok();
            m.put("keyDataList", list);
            return m;
        }
    }

    /** AddVirDevKeyDataRequest: no id adds a key (keyDataId), an id changes that key. */
    private Object keySave(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            VirtualDevice v = own(a, c.param("vrdeviceid"));
            if (v == null) return Call.answer(CloudStore.NO_DATA, "虚拟设备不存在");
            KeyData k;
            String id = c.param("id");
            if (id != null && !id.isEmpty()) {
                k = keys.get(id);
                if (k == null || !v.id.equals(k.vrdeviceid)) return Call.answer(CloudStore.NO_DATA, "按键不存在");
            } else {
                k = new KeyData();
                k.id = String.valueOf(nextId++);
                k.vrdeviceid = v.id;
                keys.put(k.id, k);
            }
            k.cmdindex = (int) c.longParam("cmdindex");
            k.keyname = c.param("keyname");
            k.keytype = c.param("keytype");
            k.devtype = v.deviceType;
            k.cmddata = c.param("cmddata");
            Map<String, Object> m = Call.ok();
            m.put("keyDataId", k.id);
            return m;
        }
    }

    /** DeleteVirDevKeyDataRequest: one key by id. */
    private Object keyDelete(Call c) {
        synchronized (store) {
            CloudStore.Account a = store.byToken(c.token());
            if (a == null) return Call.tokenInvalid();
            KeyData k = c.param("id") == null ? null : keys.get(c.param("id"));
            if (k == null || own(a, k.vrdeviceid) == null) return Call.answer(CloudStore.NO_DATA, "按键不存在");
            keys.remove(k.id);
            return Call.ok();
        }
    }
}
