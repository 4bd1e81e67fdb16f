package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the maker's cloud (account part: /m/register, /m/vcode, /m/exists, /m/login,
 * /m/logout, /token/check, /token/keepalive, /m/info, /m/update, /m/updatep, /m/bind (push id); the safety password
 * /m/sc/exist, add, check, modifiy; alarm settings /memberext/find, update, remove). Passwords
 * arrive enciphered by the app (PasswordCipher), log-in and sign-up with an MD5
 * check over the request.
 */
public final class AccountHandler {

    private final CloudStore store;
    private final Random random = new Random();

    AccountHandler(CloudServer server) {
        this.store = server.store;
        server.route("/m/register", this::register);
        server.route("/m/vcode", this::verifyCode);
        server.route("/m/exists", this::exists);
        server.route("/m/login", this::login);
        server.route("/m/logout", this::logout);
        server.route("/token/check", this::checkToken);
        server.route("/token/keepalive", this::checkToken);
        server.route("/m/info", this::info);
        server.route("/m/update", this::update);
        server.route("/m/updatep", this::modifyPassword);
        server.route("/m/sc/exist", this::secondExist);
        server.route("/m/sc/add", this::secondAdd);
        server.route("/m/sc/check", this::secondCheck);
        server.route("/m/sc/modifiy", this::secondModify);
        server.route("/memberext/find", this::memberExtFind);
        server.route("/memberext/update", this::memberExtUpdate);
        server.route("/memberext/remove", this::memberExtRemove);
        server.route("/m/bind", this::bindPushId);
    }

    /** The push client id bound to the phone's account, or null. */
    public static String pushId(CloudServer server, String phone) {
        synchronized (server.store) {
            CloudStore.Account a = server.store.accounts.get(phone);
            return a == null ? null : a.pushId;
        }
    }

    /** A pass-through message to a bound push id, through the push service that gave it (GeTui, Xiaomi, Huawei); false if none did. */
    public static boolean push(String pushId, String message) {
        byte[] payload = message.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return com.igexin.sdk.PushManager.push(pushId, payload) || com.xiaomi.mipush.sdk.MiPushClient.push(pushId, message)
                || com.huawei.hms.support.api.push.HuaweiPush.push(pushId, payload);
    }

    /** BindOpenidRequest: token, openid (the push client id). */
    private Object bindPushId(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String openid = c.param("openid");
        if (openid == null || openid.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        a.pushId = openid;
        return Call.ok();
    }

    /** User as base.entity.User reads it. */
    static Map<String, Object> user(CloudStore.Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", a.id);
        u.put("loginname", a.phone);
        u.put("mobilephone", a.phone);
        u.put("realname", a.realname);
        u.put("email", a.email);
        u.put("address", a.address);
        u.put("icon", a.icon);
        return u;
    }

    /** SendVerifyCodeRequest: mobilephone, type, check = md5(mobilephone + type). */
    private Object verifyCode(Call c) {
        String phone = c.param("mobilephone");
        String type = c.param("type");
        if (phone == null || phone.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "手机号不能为空");
        if (!CloudStore.md5(phone + type).equals(c.param("check"))) return Call.answer(CloudStore.BAD_CHECK, "校验失败");
        boolean exists = store.accounts.containsKey(phone);
        if ("1".equals(type) && exists) return Call.answer(CloudStore.USER_EXISTS, "该手机号已注册");
        if ("2".equals(type) && !exists) return Call.answer(CloudStore.WRONG_PASSWORD, "该手机号未注册");
        // Only stores the six-digit code, where CloudServer.verifyCode reads it back; unlike the
        // real service, which texts the code to the phone, no SMS goes out here.
        store.verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Call.ok();
    }

    /** RegisterRequest: realname, password (enciphered), mobilephone, vcode, check. */
    private Object register(Call c) {
        String phone = c.param("mobilephone");
        String password = c.param("password");
        String realname = c.param("realname");
        String vcode = c.param("vcode");
        if (phone == null || phone.isEmpty() || password == null) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        if (!CloudStore.md5(realname + password + phone + vcode).equals(c.param("check"))) {
            return Call.answer(CloudStore.BAD_CHECK, "校验失败");
        }
        if (store.accounts.containsKey(phone)) return Call.answer(CloudStore.USER_EXISTS, "该手机号已注册");
        if (vcode == null || !vcode.equals(store.verifyCodes.get(phone))) return Call.answer(CloudStore.BAD_VCODE, "验证码错误");
        String plain = CloudStore.decryptPassword(password);
        if (plain == null) return Call.answer(CloudStore.BAD_PARAM, "密码格式错误");
        store.verifyCodes.remove(phone);
        CloudStore.Account a = store.newAccount(phone, plain);
        if (realname != null && !realname.isEmpty()) a.realname = realname;
        return Call.ok();
    }

    /** mobilephone -> UserIsExistsResponse.exist 1/0. */
    private Object exists(Call c) {
        Map<String, Object> m = Call.ok();
        m.put("exist", store.accounts.containsKey(c.param("mobilephone")) ? 1 : 0);
        return m;
    }

    /** LoginRequest: loginname, password (enciphered), check = md5(loginname + password), ... */
    private Object login(Call c) {
        String name = c.param("loginname");
        String password = c.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return Call.answer(CloudStore.BAD_PARAM, "用户名或密码为空");
        }
        if (!CloudStore.md5(name + password).equals(c.param("check"))) return Call.answer(CloudStore.BAD_CHECK, "校验失败");
        CloudStore.Account a = store.accounts.get(name);
        String plain = CloudStore.decryptPassword(password);
        if (a == null || plain == null || !plain.equals(a.password)) {
            return Call.answer(CloudStore.WRONG_PASSWORD, "帐号密码不匹配");
        }
        Map<String, Object> m = Call.ok();
        m.put("token", store.newToken(a));
        m.put("user", user(a));
        return m;
    }

    private Object logout(Call c) {
        if (store.tokens.remove(c.token()) == null) return Call.tokenInvalid();
        return Call.ok();
    }

    private Object checkToken(Call c) {
        return store.byToken(c.token()) == null ? Call.tokenInvalid() : Call.ok();
    }

    /** UserInfoResponse.result. */
    private Object info(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<String, Object> m = Call.ok();
        m.put("result", user(a));
        return m;
    }

    /** UpdateUserInfoRequest: token, realname, email, address, icon (one not sent leaves as is). */
    private Object update(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        a.realname = pick(c.param("realname"), a.realname);
        a.email = pick(c.param("email"), a.email);
        a.address = pick(c.param("address"), a.address);
        a.icon = pick(c.param("icon"), a.icon);
        return Call.ok();
    }

    /**
     * ModifyPwdRequest: phone, op/np (enciphered), vcode, check. With op: check = md5(phone + old
     * + new + vcode) and the old password must match; without: check = md5(phone + new + vcode)
     * and the SMS code must match.
     */
    private Object modifyPassword(Call c) {
        String phone = c.param("phone");
        CloudStore.Account a = phone == null ? null : store.accounts.get(phone);
        if (a == null) return Call.answer(CloudStore.WRONG_PASSWORD, "该手机号未注册");
        String vcode = c.param("vcode") == null ? "" : c.param("vcode");
        String np = CloudStore.decryptPassword(c.param("np"));
        if (np == null) return Call.answer(CloudStore.BAD_PARAM, "密码格式错误");
        String opText = c.param("op");
        if (opText != null && !opText.isEmpty()) {
            String op = CloudStore.decryptPassword(opText);
            if (op == null || !CloudStore.md5(phone + op + np + vcode).equals(c.param("check"))) {
                return Call.answer(CloudStore.BAD_CHECK, "校验失败");
            }
            if (!op.equals(a.password)) return Call.answer(CloudStore.WRONG_PASSWORD, "原密码错误");
        } else {
            if (!CloudStore.md5(phone + np + vcode).equals(c.param("check"))) return Call.answer(CloudStore.BAD_CHECK, "校验失败");
            if (!vcode.equals(store.verifyCodes.get(phone))) return Call.answer(CloudStore.BAD_VCODE, "验证码错误");
            store.verifyCodes.remove(phone);
        }
        a.password = np;
        return Call.ok();
    }

    /** SecondExistResponse.exist 1/0. */
    private Object secondExist(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<String, Object> m = Call.ok();
        m.put("exist", a.secondPassword != null ? 1 : 0);
        return m;
    }

    /** SecondAddRequest: pass (new safety password), userpass (account password), enciphered. */
    private Object secondAdd(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String pass = CloudStore.decryptPassword(c.param("pass"));
        String userpass = CloudStore.decryptPassword(c.param("userpass"));
        if (pass == null || pass.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "密码格式错误");
        if (!a.password.equals(userpass)) return Call.answer(CloudStore.WRONG_PASSWORD, "帐号密码错误");
        a.secondPassword = pass;
        return Call.ok();
    }

    /** SecondCheckRequest: timestamp, pass = enciphered (safety password + timestamp). */
    private Object secondCheck(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        if (a.secondPassword == null) return Call.answer(CloudStore.NO_DATA, "未设置安全密码");
        String pass = CloudStore.decryptPassword(c.param("pass"));
        if (pass == null || !pass.equals(a.secondPassword + c.param("timestamp"))) {
            return Call.answer(CloudStore.WRONG_PASSWORD, "安全密码错误");
        }
        return Call.ok();
    }

    /** SecondModifiyRequest: type 1 (opass: old safety password) or 2 (opass: account password). */
    private Object secondModify(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String opass = CloudStore.decryptPassword(c.param("opass"));
        String npass = CloudStore.decryptPassword(c.param("npass"));
        if (npass == null || npass.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "密码格式错误");
        String expected = "2".equals(c.param("type")) ? a.password : a.secondPassword;
        if (expected == null || !expected.equals(opass)) return Call.answer(CloudStore.WRONG_PASSWORD, "原密码错误");
        a.secondPassword = npass;
        return Call.ok();
    }

    /** UpdateMemberExtResponse.ext, absent until the settings were saved once. */
    private Object memberExtFind(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<String, Object> m = Call.ok();
        if (a.memberExt != null) m.put("ext", a.memberExt);
        return m;
    }

    /** UpdateMemberExtRequest: isalarm, isvibrate, issound, noticesound, isshock. */
    private Object memberExtUpdate(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("id", String.valueOf(a.id));
        for (String key : new String[] { "isalarm", "isvibrate", "issound", "isshock" }) {
            ext.put(key, (int) c.longParam(key) < 0 ? 0 : (int) c.longParam(key));
        }
        ext.put("noticesound", c.param("noticesound"));
        a.memberExt = ext;
        Map<String, Object> m = Call.ok();
        m.put("ext", ext);
        return m;
    }

    private Object memberExtRemove(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        if (a.memberExt == null) return Call.answer(CloudStore.NO_DATA, "没有数据");
        a.memberExt = null;
        return Call.ok();
    }

    private static String pick(String value, String old) {
        return value == null ? old : value;
    }
}
