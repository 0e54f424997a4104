/*
 * Stands in for the game's account server (the "/V4s/..." and "/sdk/open" endpoints): accounts with
 * MD5 passwords, sessions, SMS codes, picture captchas and mobile code keys, kept in memory.
 * Statuses as the shared design fixes them.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

final class AccountStore {

    /** Answers the request with a failure status and its text. */
    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String desc) {
            super(desc, null, false, false);
            this.status = status;
        }
    }

    /** Type 0 guest, 1 mobile bound to an account, 2 named account, 10 mobile account, 11 QQ/WeChat. */
    static final class Account {
        String username, password, mobile, uuid = hex(16), nickname, openId;
        int type;
    }

    static final class Session {
        final String id = hex(16), key = hex(16);
        final Account account;
        String token = hex(16);
        int sequence;
        long used = System.currentTimeMillis();

        Session(Account account) {
            this.account = account;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long SESSION_LIFE = 7L * 24 * 3600 * 1000;
    private static final String NAME = "[a-z][a-z0-9]{4,19}", MD5 = "[0-9a-f]{32}";

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();             // mobile -> last code sent
    final Map<String, String> captchas = new HashMap<>();        // captcha key -> last code drawn
    final Map<String, String> actions = new HashMap<>();         // username -> Action JSON
    private final Map<String, String> codeKeys = new HashMap<>(); // mobile_code_key -> its mobile
    private final Map<String, Integer> failures = new HashMap<>(); // login name -> wrong passwords
    private final Set<String> captchaDevices = new HashSet<>();  // device_id whose register was refused
    private final Map<String, Supplier<Map<String, Object>>> appSigned = Map.of(
            "/V4s/login", this::login, "/V4s/tLogin", this::tLogin, "/V4s/verifyBySms", this::verifyBySms,
            "/V4s/register", this::register, "/V4s/checkAccount", this::checkAccount,
            "/V4s/getUserTypeByMobile", this::userTypeByMobile, "/V4s/sendCode", this::sendCode,
            "/V4s/checkCode", this::checkCode, "/V4s/resetPassword", this::resetPassword, "/sdk/open", this::open);
    private Map<String, String> p;

    /** Handles an account request; null when the path is not one of them. */
    Map<String, Object> call(String path, Map<String, String> params, String body) {
        p = params;
        switch (path) {
            case "/V4s/verify":
                Session s = accept(session(before(body, "&sign="), arg("sign")));
                s.token = hex(16);
                return ok("登录成功", sessionData(s));
            case "/V4s/changeAccount":
                s = session(before(body, "&sign="), arg("sign"));
                Map<String, Object> reply = changeAccount(s.account);
                accept(s);
                return reply;
            case "/V4s/bindMobile":
                s = session(before(body, "&sign="), arg("sign"));
                reply = bindMobile(s.account);
                accept(s);
                return reply;
            default:
                Supplier<Map<String, Object>> handler = appSigned.get(path);
                if (handler == null) {
                    return null;
                }
                checkAppSign(params, body);
                return handler.get();
        }
    }

    /** Requests signed by Tools.completeRequest(params): the key is the app_id they carry. */
    void checkAppSign(Map<String, String> params, String body) {
        if (!md5(before(body, "&sign=") + params.get("app_id")).equals(params.get("sign"))) {
            throw new Refused(15, "签名错误");
        }
    }

    /** The toolbar's service page: signed with the session key as "ticket" (see ToolBarItemClickListener). */
    Account service(Map<String, String> params, String signed) {
        p = params;
        return accept(session(signed, arg("ticket"))).account;
    }

    Account add(String username, String passwordMd5, String mobile, int type) {
        Account a = new Account();
        a.username = username;
        a.password = passwordMd5;
        a.mobile = mobile;
        a.type = type;
        accounts.add(a);
        return a;
    }

    String captcha(String key) {
        String code = digits(4);
        captchas.put(key, code);
        System.out.println("CAPTCHA " + key + " " + code);
        return code;
    }

    private Map<String, Object> login() {
        String name = arg("username");
        Account a = find(name);
        if (a == null) {
            throw new Refused(2, "账号不存在");
        }
        int failed = failures.getOrDefault(name, 0);
        if (failed >= 3 && !captchaOk()) {
            throw new Refused(19, "请输入正确的图形验证码");
        }
        if (a.password == null || !a.password.equals(arg("password"))) {
            failures.put(name, failed + 1);
            throw new Refused(3, "密码错误");
        }
        failures.remove(name);
        return ok("登录成功", sessionData(newSession(a)));
    }

    /** Guest login with the plain password the guest register gave. */
    private Map<String, Object> tLogin() {
        Account a = null;
        for (Account x : accounts) {
            if (x.username != null && x.username.equals(arg("username"))) {
                a = x;
            }
        }
        if (a == null) {
            throw new Refused(2, "账号不存在");
        }
        if (a.type != 0) {
            throw new Refused(201, "账号已存在");
        }
        if (!a.password.equals(md5(arg("password")))) {
            throw new Refused(3, "密码错误");
        }
        return ok("登录成功", sessionData(newSession(a)));
    }

    private Map<String, Object> verifyBySms() {
        String mobile = arg("mobile");
        keyFor(mobile);
        Account a = byMobile(mobile);
        if (a == null) {
            throw new Refused(2, "账号不存在");
        }
        codeKeys.remove(arg("mobile_code_key"));
        return ok("登录成功", sessionData(newSession(a)));
    }

    private Map<String, Object> register() {
        switch (arg("type")) {
            case "0":
                String name;
                do {
                    name = "yz" + digits(8);
                } while (find(name) != null);
                String password = hex(4);
                add(name, md5(password), null, 0);
                return ok("注册成功", user(name, password));
            case "2":
                String device = arg("device_id");
                if (captchaDevices.contains(device) && !captchaOk()) {
                    throw new Refused(19, "请输入正确的图形验证码");
                }
                captchaDevices.add(device);
                checkName(arg("username"), null);
                checkPassword();
                captchaDevices.remove(device);
                add(arg("username"), arg("password"), null, 2);
                return ok("注册成功", user(arg("username"), arg("password")));
            case "10":
                String mobile = arg("username");
                keyFor(mobile);
                if (find(mobile) != null) {
                    throw new Refused(8, "手机号已被注册");
                }
                codeKeys.remove(arg("mobile_code_key"));
                String plain = hex(4);
                add(mobile, md5(plain), mobile, 10);
                return ok("注册成功", user(mobile, plain));
            default:
                throw new Refused(4, "参数错误");
        }
    }

    private Map<String, Object> checkAccount() {
        Account a = find(arg("username"));
        if (a != null && a.mobile != null && "1".equals(arg("send_sms"))) {
            sendSms(a.mobile);
        }
        return ok("ok", status(a));
    }

    private Map<String, Object> userTypeByMobile() {
        return ok("ok", status(byMobile(arg("mobile"))));
    }

    private Map<String, Object> sendCode() {
        if (!arg("mobile").matches("1\\d{10}")) {
            throw new Refused(4, "请输入正确的手机号");
        }
        sendSms(arg("mobile"));
        return ok("发送成功", null);
    }

    private Map<String, Object> checkCode() {
        String code = sms.get(arg("mobile"));
        if (code == null || !code.equals(arg("code"))) {
            throw new Refused(5, "验证码错误");
        }
        String key = hex(16);
        codeKeys.put(key, arg("mobile"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobileCodeKey", key);
        return ok("验证成功", data);
    }

    /** Upgrade: type "2" names the account (name + MD5 password), type "1" gives it the key's mobile. */
    private Map<String, Object> changeAccount(Account a) {
        String type = arg("type"), name = arg("username");
        if (!a.uuid.equals(arg("uuid")) || !("1".equals(type) || "2".equals(type))) {
            throw new Refused(4, "参数错误");
        }
        String mobile = null;
        if ("1".equals(type) || !arg("mobile_code_key").isEmpty()) {
            mobile = keyFor("1".equals(type) ? name : codeKeys.get(arg("mobile_code_key")));
            Account other = find(mobile);
            if (other != null && other != a) {
                throw new Refused(8, "手机号已被注册");
            }
        }
        if ("2".equals(type)) {
            checkName(name, a);
        }
        checkPassword();
        codeKeys.remove(arg("mobile_code_key"));
        if (mobile != null) {
            a.mobile = mobile;
        }
        if ("2".equals(type)) {
            a.username = name;
        }
        a.password = arg("password");
        a.type = "2".equals(type) ? 2 : 1;
        return ok("升级成功", null);
    }

    private Map<String, Object> bindMobile(Account a) {
        String mobile = keyFor(arg("mobile"));
        Account other = find(mobile);
        if (other != null && other != a) {
            throw new Refused(8, "手机号已被注册");
        }
        codeKeys.remove(arg("mobile_code_key"));
        a.mobile = mobile;
        a.type = 1;
        return ok("绑定成功", null);
    }

    private Map<String, Object> resetPassword() {
        Account a = find(arg("username"));
        if (a == null) {
            throw new Refused(2, "账号不存在");
        }
        if (a.mobile == null || !a.mobile.equals(codeKeys.get(arg("mobile_code_key")))) {
            throw new Refused(6, "mobile_code_key 无效");
        }
        checkPassword();
        codeKeys.remove(arg("mobile_code_key"));
        a.password = arg("password");
        return ok("密码修改成功", null);
    }

    /** QQ (token = base64 of {"access_token"}) or WeChat ({"code","state"}): one type-11 account per token. */
    private Map<String, Object> open() {
        String type = arg("type"), field = "qq".equals(type) ? "access_token" : "weixin".equals(type) ? "code" : null;
        String id = null;
        try {
            JsonObject token = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(arg("token")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (field != null && token.has(field) && !token.get(field).getAsString().isEmpty()) {
                id = type + ":" + token.get(field).getAsString();
            }
        } catch (RuntimeException e) {
            // not base64 JSON: refused below
        }
        if (id == null) {
            throw new Refused(4, "参数错误");
        }
        Account a = null;
        for (Account x : accounts) {
            if (id.equals(x.openId)) {
                a = x;
            }
        }
        if (a == null) {
            a = add(null, null, null, 11);
            a.username = a.uuid;
            a.openId = id;
            a.nickname = "玩家" + md5(id).substring(0, 6);
        }
        return ok("登录成功", sessionData(newSession(a)));
    }

    /**
     * The session of "sessionId": known (else 18), signed with its key (else 15), sequence raised (else 17).
     * The sequence is kept only once the request is accepted, as the client keeps it only on success.
     */
    private Session session(String signed, String sign) {
        Session s = sessions.get(arg("sessionId"));
        long now = System.currentTimeMillis();
        if (s == null || now - s.used > SESSION_LIFE) {
            sessions.remove(arg("sessionId"));
            throw new Refused(18, "登录状态过期");
        }
        if (!md5(signed + s.key).equals(sign)) {
            throw new Refused(15, "签名错误");
        }
        int sequence;
        try {
            sequence = Integer.parseInt(arg("sequence"));
        } catch (NumberFormatException e) {
            throw new Refused(4, "参数错误");
        }
        if (sequence <= s.sequence) {
            throw new Refused(17, "请求序号错误");
        }
        return s;
    }

    private Session accept(Session s) {
        s.sequence = Integer.parseInt(arg("sequence"));
        s.used = System.currentTimeMillis();
        return s;
    }

    private Session newSession(Account a) {
        Session s = new Session(a);
        sessions.put(s.id, s);
        return s;
    }

    private Map<String, Object> sessionData(Session s) {
        Account a = s.account;
        String action = actions.get(a.username);
        if (action == null && a.mobile != null) {
            action = actions.get(a.mobile);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", a.uuid);
        d.put("sessionId", s.id);
        d.put("sessionKey", s.key);
        d.put("token", s.token);
        d.put("type", a.type);
        d.put("sequence", s.sequence);
        d.put("nickname", a.nickname);
        d.put("action", JsonParser.parseString(action != null ? action : "{\"upgrade\":false,\"bind\":false}"));
        return d;
    }

    private static Map<String, Object> status(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("exist", a != null);
        d.put("bind", a != null && a.mobile != null);
        d.put("mobile", a == null ? null : a.mobile);
        d.put("type", a == null ? 0 : a.type);
        return d;
    }

    private static Map<String, Object> user(String username, String password) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("username", username);
        d.put("password", password);
        return d;
    }

    /** The mobile of a mobile_code_key issued for that mobile and not used yet (else 6). */
    private String keyFor(String mobile) {
        String key = arg("mobile_code_key");
        if (mobile == null || !mobile.equals(codeKeys.get(key))) {
            throw new Refused(6, "mobile_code_key 无效");
        }
        return mobile;
    }

    private void checkName(String name, Account self) {
        if (!name.matches(NAME)) {
            throw new Refused(4, "账号须为5-20位小写字母和数字，且字母开头");
        }
        Account other = find(name);
        if (other != null && other != self) {
            throw new Refused(7, "账号已存在");
        }
    }

    private void checkPassword() {
        if (!arg("password").matches(MD5)) {
            throw new Refused(4, "参数错误");
        }
    }

    private boolean captchaOk() {
        String code = captchas.get(arg("captcha_key"));
        return code != null && code.equals(arg("captcha"));
    }

    private void sendSms(String mobile) {
        String code = digits(6);
        sms.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
    }

    /** By user name, else bound mobile, else uuid. */
    private Account find(String who) {
        for (Account a : accounts) {
            if (who.equals(a.username)) {
                return a;
            }
        }
        Account a = byMobile(who);
        if (a == null) {
            for (Account x : accounts) {
                if (who.equals(x.uuid)) {
                    a = x;
                }
            }
        }
        return a;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private String arg(String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    static Map<String, Object> ok(String desc, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("desc", desc);
        reply.put("data", data);
        return reply;
    }

    /** The raw text before the last mark (the part a signature covers). */
    static String before(String text, String mark) {
        int i = text.lastIndexOf(mark);
        return i < 0 ? "" : text.substring(0, i);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }
}
