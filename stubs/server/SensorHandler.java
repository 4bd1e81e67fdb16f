package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (stream logs: /stream/logs/get), read by the sensor charts and
 * the device log. A device's log grows with its reports and the commands applied to it.
 */
final class SensorHandler {

    private final CloudStore store;

    SensorHandler(CloudServer server) {
        this.store = server.store;
        server.route("/stream/logs/get", this::logs);
    }

    /**
     * GetDeviceStreamsLogsRequest: feed_id, date (yyyyMMdd), pagenum (from 1; 0 also gives the
     * first page), pagesize. Answers GetDeviceStreamsLogsResponse.resultlist rows f_i, t, c, newest
     * first; c is the JSON list of LogContentInfo.
     */
    private Object logs(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        String date = c.param("date");
        if (date == null || !date.matches("\\d{8}")) return Call.answer(CloudStore.BAD_PARAM, "日期格式错误");
        long page = Math.max(1, c.longParam("pagenum"));
        long size = c.longParam("pagesize") > 0 ? c.longParam("pagesize") : 100;

        List<CloudStore.LogRow> day = new ArrayList<>();
        for (int i = d.logs.size() - 1; i >= 0; i--) {
            if (d.logs.get(i).time.startsWith(date)) day.add(d.logs.get(i));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (long i = (page - 1) * size; i < day.size() && i < page * size; i++) {
            CloudStore.LogRow row = day.get((int) i);
            List<Map<String, Object>> content = new ArrayList<>();
            for (Map.Entry<String, String> v : row.values.entrySet()) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("at", row.time);
                point.put("value", v.getValue());
                List<Object> points = new ArrayList<>();
                points.add(point);
                Map<String, Object> stream = new LinkedHashMap<>();
                stream.put("stream_id", v.getKey());
                stream.put("datapoints", points);
                content.add(stream);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("f_i", String.valueOf(d.feedId));
            r.put("t", row.time);
            r.put("c", new com.google.gson.Gson().toJson(content));
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }
}
