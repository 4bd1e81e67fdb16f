package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the maker's cloud (splash and background images: /c/imgMsg answers the newest
 * image held for the asked type, its picture is served under /c/img/).
 */
final class SplashHandler {

    private final CloudStore store;

    SplashHandler(CloudServer server) {
        this.store = server.store;
        server.route("/c/imgMsg", this::imgMsg);
        server.route("/c/img", this::image);
    }

    /** t (request time), type -> ImgMsgResponse url (relative to the base url) and address. */
    private Object imgMsg(Call c) {
        int type = (int) c.longParam("type");
        for (int i = store.ads.size() - 1; i >= 0; i--) {
            CloudStore.Ad ad = store.ads.get(i);
            if (ad.type == type) {
                Map<String, Object> m = Call.ok();
                m.put("url", ad.path());
                m.put("address", ad.address);
                return m;
            }
        }
        return Call.answer(CloudStore.NO_DATA, "没有数据");
    }

    private Object image(Call c) {
        for (CloudStore.Ad ad : store.ads) {
            if (ad.path().equals(c.path)) return new Call.Raw("image/png", ad.png);
        }
        return new Call.Raw("image/png", null);
    }

    /** A plain one-colour 64x64 PNG, its colour taken from the seed. */
    static byte[] png(int seed) {
        int w = 64, h = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(seed >> 16);
                    raw.write(seed >> 8);
                    raw.write(seed);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] { 8, 2, 0, 0, 0 });
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
