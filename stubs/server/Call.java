package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (one HTTP request as the handlers see it): the query string, a
 * form body and the top-level values of a JSON body all land in one parameter map, as the app
 * sends the same request classes both as forms and as JSON.
 */
final class Call {

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON body, or null when the body was not a JSON object. */
    final JsonObject json;
    /** The body as sent. */
    final String body;

    Call(String method, String path, String query, String contentType, String body) {
        this.method = method;
        this.path = path;
        addForm(query);
        JsonObject parsed = null;
        if (body != null && !body.isEmpty()) {
            if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
                addForm(body);
            } else if (contentType != null && contentType.contains("json")) {
                JsonElement e = new JsonParser().parse(body);
                if (e.isJsonObject()) {
                    parsed = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> m : parsed.entrySet()) {
                        if (m.getValue().isJsonPrimitive() && !params.containsKey(m.getKey())) {
                            params.put(m.getKey(), m.getValue().getAsString());
                        }
                    }
                }
            }
        }
        this.json = parsed;
        this.body = body;
    }

    private void addForm(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    String param(String name) {
        return params.get(name);
    }

    String token() {
        return param("token");
    }

    long longParam(String name) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- answers ----

    static Map<String, Object> ok() {
        return answer(CloudStore.OK, "成功");
    }

    static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> tokenInvalid() {
        return answer(CloudStore.TOKEN_INVALID, "token无效");
    }

    /** A non-JSON answer (e.g. an image). */
    static final class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
