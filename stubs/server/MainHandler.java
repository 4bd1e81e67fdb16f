package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (main screen and My Center: /device/ext/update puts devices in a
 * zone, /c/suggest keeps a suggestion, /c/suggest/replylist and /c/suggest/isnewreply give the
 * replies). Replies come from the maker's staff: reply() stands in for them.
 */
public final class MainHandler {

    private final CloudStore store;

    MainHandler(CloudServer server) {
        this.store = server.store;
        server.route("/device/ext/update", this::updateZone);
        server.route("/c/suggest", this::suggest);
        server.route("/c/suggest/replylist", this::replyList);
        server.route("/c/suggest/isnewreply", this::isNewReply);
        // zone icons the cloud keeps for the app's zone choices
        for (String room : new String[]{"livingroom", "bedroom", "kitchen", "diningroom", "study", "bathroom", "balcony"}) {
            String path = "/userupload/zone/zone_icon_" + room + ".png";
            byte[] png = SplashHandler.png(path.hashCode());
            server.route(path, c -> new Call.Raw("image/png", png));
        }
    }

    /** The maker answers the phone's oldest unanswered suggestion; false when there is none. */
    public static boolean reply(CloudServer server, String phone, String reply) {
        synchronized (server.store) {
            for (CloudStore.Suggestion s : server.store.suggestions) {
                if (s.phone.equals(phone) && s.reply == null) {
                    s.reply = reply;
                    s.replyDate = CloudStore.now();
                    s.replySeen = false;
                    return true;
                }
            }
            return false;
        }
    }

    /** The account's nickname, email and address as the cloud holds them, or null. */
    public static String[] profile(CloudServer server, String phone) {
        synchronized (server.store) {
            CloudStore.Account a = server.store.accounts.get(phone);
            return a == null ? null : new String[]{a.realname, a.email, a.address};
        }
    }

    /** The account's alarm settings (memberext) as the cloud holds them, or null. */
    public static Map<String, Object> alarmSettings(CloudServer server, String phone) {
        synchronized (server.store) {
            CloudStore.Account a = server.store.accounts.get(phone);
            return a == null || a.memberExt == null ? null : new LinkedHashMap<>(a.memberExt);
        }
    }

    /** The zone text of a device ("" or null: none). */
    public static String zone(CloudServer server, long feedId) {
        synchronized (server.store) {
            CloudStore.Device d = server.store.devices.get(feedId);
            return d == null ? null : d.zone;
        }
    }

    /** The phone's suggestions, oldest first. */
    public static List<String> suggestions(CloudServer server, String phone) {
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (CloudStore.Suggestion s : server.store.suggestions) {
                if (s.phone.equals(phone)) list.add(s.content);
            }
            return list;
        }
    }

    /** UpdateDeviceZoneRequest: deviceids (the account's own), zone. */
    private Object updateZone(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        if (c.json == null || !c.json.has("deviceids") || !c.json.get("deviceids").isJsonArray()) {
            return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        }
        String zone = c.param("zone");
        List<CloudStore.Device> found = new ArrayList<>();
        for (JsonElement e : c.json.getAsJsonArray("deviceids")) {
            CloudStore.Device d = store.deviceById(a, e.getAsString());
            if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
            found.add(d);
        }
        for (CloudStore.Device d : found) d.zone = zone == null ? "" : zone;
        return Call.ok();
    }

    /** SuggestRequest: mobilephone, type, content, versioncode, email. */
    private Object suggest(Call c) {
        String phone = c.param("mobilephone");
        String content = c.param("content");
        if (phone == null || !store.accounts.containsKey(phone)) return Call.answer(CloudStore.BAD_PARAM, "用户不存在");
        if (content == null || content.trim().isEmpty() || content.length() > 500) {
            return Call.answer(CloudStore.BAD_PARAM, "内容无效");
        }
        CloudStore.Suggestion s = new CloudStore.Suggestion();
        s.phone = phone;
        s.content = content;
        s.createDate = CloudStore.now();
        store.suggestions.add(s);
        return Call.ok();
    }

    /** ReplyListResponse.replyList: the phone's suggestions; sysid 1 for the answered ones. */
    private Object replyList(Call c) {
        String phone = c.param("phone");
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudStore.Suggestion s : store.suggestions) {
            if (!s.phone.equals(phone)) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("content", s.content);
            r.put("create_date", s.createDate);
            r.put("reply", s.reply);
            r.put("reply_date", s.replyDate);
            r.put("sysid", s.reply == null ? 0 : 1);
            if (s.reply != null) s.replySeen = true;
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("replyList", list);
        return m;
    }

    /** SuggestIsNewReplyResponse.isNewReply: "true" while a reply is unread. */
    private Object isNewReply(Call c) {
        String phone = c.param("phone");
        boolean fresh = false;
        for (CloudStore.Suggestion s : store.suggestions) {
            if (s.phone.equals(phone) && s.reply != null && !s.replySeen) fresh = true;
        }
        Map<String, Object> m = Call.ok();
        m.put("isNewReply", String.valueOf(fresh));
        return m;
    }
}
