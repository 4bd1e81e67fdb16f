package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the camera maker's (Yoosee) account service, served under /yoosee/: log-in by account
 * and MD5 of the password. A user's camera account is "86-" + the phone of the user's account here,
 * with the same password; each log-in opens a session with a user id and two P2P verify codes.
 * App-made e-mail accounts are not registered here, so their log-in finds no user.
 */
final class YooseeHandler {

    /** Error codes of the account service. */
    static final String WRONG_PASSWORD = "10902003";
    static final String NO_USER = "10902011";

    private final CloudStore store;
    private int nextSession = 1;

    YooseeHandler(CloudServer server) {
        this.store = server.store;
        server.route("/yoosee/Users/LoginCheck.ashx", this::login);
    }

    /** LoginResult: error_code, UserID, P2PVerifyCode1/2, SessionID. */
    private Object login(Call c) {
        String user = c.param("User");
        String pwd = c.param("Pwd");
        Map<String, Object> m = new LinkedHashMap<>();
        String phone = user != null && user.startsWith("86-") ? user.substring(3) : null;
        CloudStore.Account a = phone == null ? null : store.accounts.get(phone);
        if (a == null) {
            m.put("error_code", NO_USER);
            return m;
        }
        if (pwd == null || !pwd.equals(md5(a.password))) {
            m.put("error_code", WRONG_PASSWORD);
            return m;
        }
        String userId = String.valueOf(a.id | 0x80000000);
        int session = nextSession++;
        String sessionId = String.valueOf(session * 7919 + a.id);
        m.put("error_code", "0");
        m.put("UserID", userId);
        m.put("P2PVerifyCode1", String.valueOf(Math.abs((userId + sessionId).hashCode() % 100000)));
        m.put("P2PVerifyCode2", String.valueOf(Math.abs((sessionId + userId).hashCode() % 100000)));
        m.put("SessionID", sessionId);
        return m;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
