package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's cloud and the voice board (ATARWBB1) behind it: a /device/control
 * command to a board is stored as DeviceHandler does, then the board acts on it and reports back
 * (1005) as the app expects. The board keeps its state in the stored device's streams: clock_list,
 * music_history_list, music_collect_list, cur_music, fetchwifilist1, stream_voice_get_comon_state,
 * stream_voice_music_current (JSON, as the board reports them); besides, stream_voice_music_played
 * (what it has played, newest first: SongPlayInfo items with their function and collect flag) and
 * stream_voice_ask_history (the questions asked of it, newest first), stream_voice_alarm (its alarm, 1 on / 0 off). fetchmusiclist1 = N asks for page N
 * (10 a page) of its songs: those of music_history_list, then the collected ones not among them.
 */
final class VoiceBoardHandler {

    private static final String BOARD = "ATARWBB1";
    private static final String[] STATE = {"clock_list", "music_history_list", "music_collect_list", "cur_music",
            "fetchwifilist1", "stream_voice_get_comon_state", "stream_voice_music_current", "stream_voice_music_played",
            "stream_voice_ask_history", "stream_voice_alarm"};

    private final CloudServer server;
    private final CloudStore store;
    private final CloudServer.Route control;

    VoiceBoardHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        this.control = server.routeOf("/device/control");
        server.route("/device/control", this::control);
    }

    private Object control(Call c) throws Exception {
        CloudStore.Account a = store.byToken(c.token());
        CloudStore.Device d = a == null ? null : store.deviceFor(a, c.longParam("feed_id"));
        if (d == null || d.uuid == null || !d.uuid.startsWith(BOARD)) return control.answer(c);
        Map<String, CloudStore.Stream> kept = new HashMap<>();
        for (String s : STATE) {
            if (d.streams.containsKey(s)) kept.put(s, d.streams.get(s));
        }
        Object answer = control.answer(c);
        if (!(answer instanceof Map) || !CloudStore.OK.equals(((Map<?, ?>) answer).get("code"))) return answer;
        for (String s : STATE) {
            if (kept.containsKey(s)) d.streams.put(s, kept.get(s));
            else d.streams.remove(s);
        }
        for (JsonElement e : c.json.getAsJsonArray("control")) {
            JsonObject cmd = e.getAsJsonObject();
            String value = cmd.has("current_value") && !cmd.get("current_value").isJsonNull()
                    ? cmd.get("current_value").getAsString() : "";
            act(d, cmd.get("stream_id").getAsString(), value);
        }
        return answer;
    }

    /** What the board does on one command. */
    private void act(CloudStore.Device d, String streamId, String value) {
        switch (streamId) {
            case "get_clock_list":
                report(d, "clock_list", list(d, "clock_list"));
                break;
            case "edit_clock": {
                JsonObject save = obj(value);
                JsonObject lists = list(d, "clock_list");
                JsonArray clocks = lists.getAsJsonArray("lists");
                save.remove("type");
                if (obj(value).get("type").getAsInt() == 0) {
                    int id = 0;
                    for (JsonElement c : clocks) id = Math.max(id, c.getAsJsonObject().get("id").getAsInt());
                    save.addProperty("id", id + 1);
                    clocks.add(save);
                } else {
                    for (int i = 0; i < clocks.size(); i++) {
                        if (clocks.get(i).getAsJsonObject().get("id").getAsInt() == save.get("id").getAsInt()) clocks.set(i, save);
                    }
                }
                report(d, "clock_list", lists);
                break;
            }
            case "del_clock": {
                int id = obj(value).get("id").getAsInt();
                JsonObject lists = list(d, "clock_list");
                JsonArray clocks = lists.getAsJsonArray("lists");
                for (int i = clocks.size() - 1; i >= 0; i--) {
                    if (clocks.get(i).getAsJsonObject().get("id").getAsInt() == id) clocks.remove(i);
                }
                report(d, "clock_list", lists);
                break;
            }
            case "music_history_list":
            case "music_collect_list":
                report(d, streamId, list(d, streamId));
                break;
            case "ctrl_music":
                music(d, obj(value));
                break;
            case "stream_voice_set_wifilist":
                report(d, "fetchwifilist1", stateOf(d, "fetchwifilist1"));
                break;
            case "connectwifi1": {
                // "SSID+password": the board joins the network it names
                int plus = value.indexOf('+');
                JsonObject wifi = stateOf(d, "fetchwifilist1");
                wifi.addProperty("ssid", plus < 0 ? value : value.substring(0, plus));
                wifi.addProperty("isWifiConnected", true);
                d.streams.put("fetchwifilist1", new CloudStore.Stream(wifi.toString(), CloudStore.now()));
                break;
            }
            case "stream_voice_get_comon_state":
            case "stream_voice_music_current":
                report(d, streamId, stateOf(d, streamId));
                break;
            case "stream_voice_music_play":
            case "stream_voice_music_pause":
            case "stream_voice_music_next":
            case "stream_voice_music_previous":
            case "stream_voice_music_collect":
            case "stream_voice_music_uncollect":
            case "stream_voice_volume_set":
                player(d, streamId, value);
                break;
            case "stream_voice_music_list": {
                // {count, page, collect (1 favourites, 2 played), type (function)}
                JsonObject ask = obj(value);
                JsonArray found = new JsonArray();
                for (JsonElement e : array(d, "stream_voice_music_played")) {
                    JsonObject song = e.getAsJsonObject();
                    if (intOf(song, "function") == intOf(ask, "type")
                            && (intOf(ask, "collect") != 1 || intOf(song, "collect") == 1)) found.add(song);
                }
                DeviceHandler.report(server, d, streamId, page(found, ask).toString());
                break;
            }
            case "stream_voice_ask_find":
                DeviceHandler.report(server, d, streamId, page(array(d, "stream_voice_ask_history"), obj(value)).toString());
                break;
            case "stream_voice_set_light": {
                JsonObject common = stateOf(d, "stream_voice_get_comon_state");
                common.addProperty("deviceLightEnable", value);
                d.streams.put("stream_voice_get_comon_state", new CloudStore.Stream(common.toString(), CloudStore.now()));
                break;
            }
            case "fetchmusiclist1": {
                // the songs that ctrl_music plays by id, as VoiceMasterMusicInfo, reported with at = the page
                JsonArray songs = new JsonArray();
                JsonArray held = list(d, "music_history_list").getAsJsonArray("lists");
                for (JsonElement e : list(d, "music_collect_list").getAsJsonArray("lists")) {
                    if (indexOf(held, e.getAsJsonObject().get("id").getAsInt()) < 0) held.add(e);
                }
                for (JsonElement e : held) {
                    JsonObject song = new JsonObject();
                    song.add("musicitemid", e.getAsJsonObject().get("id"));
                    song.add("songname", e.getAsJsonObject().get("name"));
                    songs.add(song);
                }
                JsonObject ask = new JsonObject();
                ask.addProperty("count", 10);
                ask.addProperty("page", value);
                DeviceHandler.report(server, d, streamId, page(songs, ask).toString(), value);
                break;
            }
            case "stream_voice_set_clearcache":
                DeviceHandler.report(server, d, streamId, "1");
                break;
            case "stream_voice_alarm": {
                // the alarm voice and light: 1 on, 0 off (a scene action); a command without a value
                // (the voice screen's card) switches it
                CloudStore.Stream alarm = d.streams.get(streamId);
                String next = alarm != null && "1".equals(alarm.value) ? "0" : "1";
                DeviceHandler.report(server, d, streamId, "0".equals(value) || "1".equals(value) ? value : next);
                break;
            }
            default:
                break;
        }
    }

    /**
     * ctrl_music {id, type}: 0 asks for the current song, 1 / 6 un-collects, 2 collects, 3 next,
     * 4 plays the song id, 5 plays, otherwise pauses; id 0 is the current song. Reports cur_music.
     */
    private void music(CloudStore.Device d, JsonObject ctrl) {
        JsonArray songs = list(d, "music_history_list").getAsJsonArray("lists");
        JsonObject collects = list(d, "music_collect_list");
        JsonArray collected = collects.getAsJsonArray("lists");
        JsonObject cur = stateOf(d, "cur_music");
        int type = ctrl.get("type").getAsInt();
        int id = ctrl.get("id").getAsInt();
        if (id == 0 && cur.has("id")) id = cur.get("id").getAsInt();
        if (type == 3 && songs.size() > 0) {
            int at = indexOf(songs, id);
            id = songs.get((at + 1) % songs.size()).getAsJsonObject().get("id").getAsInt();
            type = 5;
        }
        JsonObject song = indexOf(songs, id) >= 0 ? songs.get(indexOf(songs, id)).getAsJsonObject()
                : indexOf(collected, id) >= 0 ? collected.get(indexOf(collected, id)).getAsJsonObject() : null;
        if (song != null) {
            if (type == 2 && indexOf(collected, id) < 0) collected.add(song.deepCopy());
            if ((type == 1 || type == 6) && indexOf(collected, id) >= 0) collected.remove(indexOf(collected, id));
            d.streams.put("music_collect_list", new CloudStore.Stream(collects.toString(), CloudStore.now()));
            int play = cur.has("play") ? cur.get("play").getAsInt() : 0;
            if (type == 4 || type == 5) play = 1;
            else if (type != 0 && type != 1 && type != 2) play = 0;
            cur = new JsonObject();
            cur.addProperty("id", id);
            cur.add("name", song.get("name"));
            cur.add("time", song.get("time"));
            cur.addProperty("collect", indexOf(collected, id) >= 0 ? 1 : 0);
            cur.addProperty("play", play);
        }
        report(d, "cur_music", cur);
        if (type == 1 || type == 2 || type == 6) report(d, "music_collect_list", collects);
    }

    /**
     * The now-playing commands: play (a SongPlayInfo; it goes to the front of what was played),
     * pause, next / previous (among the played items of the current function), collect /
     * uncollect (a SongPlayInfo, by song name), volume. Reports stream_voice_music_current.
     */
    private void player(CloudStore.Device d, String streamId, String value) {
        JsonArray played = array(d, "stream_voice_music_played");
        JsonObject cur = stateOf(d, "stream_voice_music_current");
        int at = find(played, cur);
        switch (streamId) {
            case "stream_voice_music_play": {
                JsonObject song = obj(value);
                if (find(played, song) >= 0) {
                    JsonObject kept = played.get(find(played, song)).getAsJsonObject();
                    song.addProperty("collect", intOf(kept, "collect"));
                    played.remove(find(played, song));
                }
                JsonArray moved = new JsonArray();
                moved.add(song);
                moved.addAll(played);
                played = moved;
                cur = song.deepCopy();
                cur.addProperty("playState", 1);
                if (intOf(song, "playCurrentPosition") <= 0) cur.addProperty("playCurrentPosition", 0);
                break;
            }
            case "stream_voice_music_pause":
                cur.addProperty("playState", 0);
                break;
            case "stream_voice_music_next":
            case "stream_voice_music_previous": {
                int step = "stream_voice_music_next".equals(streamId) ? 1 : -1;
                for (int i = 1; i <= played.size(); i++) {
                    int to = ((at + step * i) % played.size() + played.size()) % played.size();
                    JsonObject song = played.get(to).getAsJsonObject();
                    if (intOf(song, "function") == intOf(cur, "function")) {
                        int volume = intOf(cur, "playVolume");
                        cur = song.deepCopy();
                        cur.addProperty("playVolume", volume);
                        cur.addProperty("playState", 1);
                        cur.addProperty("playCurrentPosition", 0);
                        break;
                    }
                }
                break;
            }
            case "stream_voice_music_collect":
            case "stream_voice_music_uncollect": {
                int collect = "stream_voice_music_collect".equals(streamId) ? 1 : 0;
                JsonObject song = obj(value);
                int i = find(played, song);
                if (i >= 0) played.get(i).getAsJsonObject().addProperty("collect", collect);
                if (song.has("songName") && song.get("songName").equals(cur.get("songName"))) cur.addProperty("collect", collect);
                break;
            }
            case "stream_voice_volume_set":
                cur.addProperty("playVolume", Integer.parseInt(value));
                break;
            default:
                break;
        }
        d.streams.put("stream_voice_music_played", new CloudStore.Stream(played.toString(), CloudStore.now()));
        report(d, "stream_voice_music_current", cur);
    }

    /** Index of the item with the song's name, or -1. */
    private static int find(JsonArray songs, JsonObject song) {
        for (int i = 0; i < songs.size(); i++) {
            JsonElement name = songs.get(i).getAsJsonObject().get("songName");
            if (name != null && name.equals(song.get("songName"))) return i;
        }
        return -1;
    }

    /** The page {count, page (from 0)} of the list. */
    private static JsonArray page(JsonArray all, JsonObject ask) {
        int count = Math.max(1, intOf(ask, "count"));
        JsonArray out = new JsonArray();
        for (int i = intOf(ask, "page") * count; i < all.size() && out.size() < count; i++) out.add(all.get(i));
        return out;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static JsonArray array(CloudStore.Device d, String streamId) {
        CloudStore.Stream s = d.streams.get(streamId);
        try {
            return new JsonParser().parse(s == null ? "[]" : s.value).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static int indexOf(JsonArray list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsInt() == id) return i;
        }
        return -1;
    }

    private void report(CloudStore.Device d, String streamId, JsonObject value) {
        DeviceHandler.report(server, d, streamId, value.toString());
    }

    /** The board's {"lists": [...]} state of the stream. */
    private static JsonObject list(CloudStore.Device d, String streamId) {
        JsonObject o = stateOf(d, streamId);
        if (!o.has("lists") || !o.get("lists").isJsonArray()) o.add("lists", new JsonArray());
        return o;
    }

    private static JsonObject stateOf(CloudStore.Device d, String streamId) {
        CloudStore.Stream s = d.streams.get(streamId);
        return s == null ? new JsonObject() : obj(s.value);
    }

    private static JsonObject obj(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
