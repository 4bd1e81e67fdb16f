/*
 * Answers each weather query from the nearest in-memory station, by squared latitude and longitude
 * distance; unlike the real service, it ignores the appid key and the units parameter, so no key
 * is refused and temp comes back as stored rather than in Kelvin by default.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the weather service WeatherManager asks (OpenWeatherMap's /data/2.5/weather, reached
 * through the setting weather.url): weather stations held in memory; a query (lat, lon) is answered
 * with the nearest station's temperature and humidity.
 */
public final class WeatherHandler {

    private static final Map<CloudServer, List<double[]>> STATIONS = new HashMap<>();

    WeatherHandler(CloudServer server) {
        List<double[]> stations = new ArrayList<>();
        STATIONS.put(server, stations);
        server.route("/data/2.5/weather", c -> nearest(stations, c));
    }

    /** A station at (lat, lon) reading temp (°C) and humidity (%). */
    public static void station(CloudServer server, double lat, double lon, double temp, double humidity) {
        List<double[]> stations = STATIONS.get(server);
        synchronized (stations) {
            stations.add(new double[]{lat, lon, temp, humidity});
        }
    }

    private static Object nearest(List<double[]> stations, Call c) {
        double lat, lon;
        try {
            lat = Double.parseDouble(c.param("lat"));
            lon = Double.parseDouble(c.param("lon"));
        } catch (RuntimeException e) {
            return error("400", "wrong latitude or longitude");
        }
        double[] best = null;
        synchronized (stations) {
            for (double[] s : stations) {
                if (best == null || dist(s, lat, lon) < dist(best, lat, lon)) best = s;
            }
        }
        if (best == null) return error("404", "city not found");
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("temp", best[2]);
        main.put("humidity", best[3]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("main", main);
        m.put("cod", 200);
        return m;
    }

    private static double dist(double[] s, double lat, double lon) {
        return (s[0] - lat) * (s[0] - lat) + (s[1] - lon) * (s[1] - lon);
    }

    private static Map<String, Object> error(String cod, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cod", cod);
        m.put("message", message);
        return m;
    }
}
