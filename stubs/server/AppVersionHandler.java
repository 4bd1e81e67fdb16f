package server;

import java.util.Map;

/**
 * Stand-in for the maker's cloud (app version check, /app/version): answers the newest release
 * held for the request's ostype and category, or "no data" when none is held; /app/download
 * serves a release's package (made from what the release holds: there is no real APK here).
 */
final class AppVersionHandler {

    private final CloudServer server;
    private final CloudStore store;

    AppVersionHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        server.route("/app/version", this::version);
        server.route("/app/download", this::download);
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
        m.put("appsize", apk(newest).length / 1024 + "KB");
        m.put("createDate", newest.createDate);
        m.put("resourceurl", server.url() + "/app/download?versioncode=" + newest.versioncode);
        return m;
    }

    /** versioncode -> the release's package bytes, 404 when no such release is held. */
    private Object download(Call c) {
        for (CloudStore.Release r : store.releases) {
            if (r.versioncode == c.longParam("versioncode")) return new Call.Raw("application/vnd.android.package-archive", apk(r));
        }
        return new Call.Raw("application/octet-stream", null);
    }

    /** About 64 KB: name and remark repeated, so a download reports progress in steps. */
    static byte[] apk(CloudStore.Release r) {
        byte[] line = ("PK " + r.versionname + " " + r.remark + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] out = new byte[64 * 1024];
        for (int i = 0; i < out.length; i++) out[i] = line[i % line.length];
        return out;
    }
}
