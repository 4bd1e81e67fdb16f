package server;

import java.util.Map;

/**
 * Stand-in for the maker's cloud (app version check, /app/version): answers the newest release
 * held for the request's ostype and category, or "no data" when none is held.
 */
final class AppVersionHandler {

    private final CloudServer server;
    private final CloudStore store;

    AppVersionHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        server.route("/app/version", this::version);
    }

    /** CheckAppVersionRequest: ostype, category, oldversioncode -> CheckAppVersionResponse. */
    private Object version(Call c) {
        CloudStore.Release newest = null;
        for (CloudStore.Release r : store.releases) {
            if (r.ostype.equals(c.param("ostype")) && r.category.equals(c.param("category"))
                    && (newest == null || r.versioncode > newest.versioncode)) {
                newest = r;
            }
        }
        if (newest == null) return Call.answer(CloudStore.NO_DATA, "没有数据");
        Map<String, Object> m = Call.ok();
        m.put("versioncode", String.valueOf(newest.versioncode));
        m.put("versionname", newest.versionname);
        m.put("originalname", "app-" + newest.versionname + ".apk");
        m.put("necessary", newest.necessary);
        m.put("remark", newest.remark);
        m.put("appsize", "0");
        m.put("createDate", newest.createDate);
        m.put("resourceurl", server.url() + "/app/download/app-" + newest.versionname + ".apk");
        return m;
    }
}
