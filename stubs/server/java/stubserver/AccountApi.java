// Part of the stand-in backend (see StubServer): account (SMS codes, register,
// logins, password, bindings, profile).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.State.Sms;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

class AccountApi extends Api {
    static final int BAD_CODE = 11020011, NO_USER = 11020004, BAD_PASSWORD = 11020005, PHONE_TAKEN = 11020010,
            TOKEN_INVALID = 11020002, WECHAT_TAKEN = 11020012;

    AccountApi(State st) {
        super(st);
    }

    /**
     * Keys are either a Members act after '#' or a request path, and a second put with the same
     * key would replace the first handler.
     */
    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        m.put("Members#sendMessage", this::sendMessage);
        m.put("v1/msg/send", this::msgSend);
        m.put("v1/msg/login", this::msgLogin);
        m.put("api/member/apideaLogin", this::passwordLogin);
        m.put("v1/member/apidea-register", this::registerUser);
        m.put("api/member/otherLogin", this::otherLogin);
        m.put("api/member/bindGdStudent", this::bindGdStudent);
        m.put("api/member/gdaccount-bind-wchat", this::bindWechat);
        m.put("api/member/bindPhone", this::bindPhone);
        m.put("api/member/getGdSidAndToken", this::accessToken);
        m.put("api/v1/makeidentity", this::makeIdentity);
        m.put("api/v1/token/get", this::guestToken);
        // The student_id token picks the user, and the reply gives that user's stored WeChat id as
        // open_id.
        m.put("api/member/get-save-user-openid", r -> cok(J.o("list", J.o("open_id", needTok(r, "student_id").wechatId))));
        m.put("api/member/moreLogin", this::moreLogin);
        m.put("api/member/isvip", this::isVip);
        m.put("Members#forgetPassword", this::forgetPassword);
        m.put("Members#modifyPassword", this::modifyPassword);
        m.put("Members#modifyPhone", this::modifyPhone);
        m.put("Members#saveUserInfo", this::saveUserInfo);
        m.put("Members#uploadAvatar", this::uploadAvatar);
        m.put("activity_user", this::activityUser);
    }

    /**
     * The whole string must be 11 digits starting with 1, so "13800138000" passes while
     * "+8613800138000" fails; callers trim before calling.
     */
    static boolean validPhone(String p) {
        return p.matches("1\\d{10}");
    }

    /** Members act=sendMessage: tag 1 register/login/bind, tag 2 forgotten password. */
    private Resp sendMessage(Req r) {
        String phone = r.p("phone").trim();
        if (!validPhone(phone)) return err(101, "请输入正确的手机号");
        // Tag 1 stores a code under purpose "t1", which registration, binding and phone changes
        // check, and tag 2 stores one under "t2", which only forgetPassword checks.
        String tag = r.p("tag", "1");
        if (tag.equals("2") && st.byPhone(phone) == null) return err(102, "该手机号尚未注册");
        Sms s = st.sendSms(phone, "t" + tag);
        return ok(J.o("sessionId", s.session));
    }

    /** galaxy v1/msg/send: code for SMS login; the GDSSID names the sending. */
    private Resp msgSend(Req r) {
        String phone = r.p("phone").trim();
        if (!validPhone(phone)) return code(101, "请输入正确的手机号", null);
        // Purpose "login" is checked only by msgLogin, so these codes cannot register or bind.
        Sms s = st.sendSms(phone, "login");
        return cok(J.o("gdssid", s.session));
    }

    /** The login reply of v1/msg/login and apideaLogin (LoginBean). */
    static JsonObject loginData(User u) {
        // The reply has the shape {m_token, apidea_student_info: {user fields...,
        // gateway_token_info: {accesstoken}}}.
        JsonObject info = userJson(u);
        info.add("gateway_token_info", J.o("accesstoken", u.accessToken));
        return J.o("m_token", u.token, "apidea_student_info", info);
    }

    private Resp msgLogin(Req r) {
        String phone = r.p("phone").trim();
        if (!st.checkSms(phone, "login", r.p("code"), r.p("GDSSID")))
            return code(BAD_CODE, "验证码错误或已过期", null);
        User u = st.byPhone(phone);
        if (u == null) u = st.newUser(phone, "");
        return cok(loginData(st.login(u)));
    }

    private Resp passwordLogin(Req r) {
        User u = st.byPhone(r.p("user").trim());
        if (u == null) return code(NO_USER, "该账号不存在", null);
        if (u.password.isEmpty() || !u.password.equals(r.p("password")))
            return code(BAD_PASSWORD, "账号或密码错误", null);
        return cok(loginData(st.login(u)));
    }

    private Resp registerUser(Req r) {
        String phone = r.p("phone").trim();
        if (!validPhone(phone)) return code(101, "请输入正确的手机号", null);
        if (st.byPhone(phone) != null) return code(PHONE_TAKEN, "该手机号已注册，请直接登录", null);
        String pwd = r.p("password");
        // The checks run in this order: phone format, phone taken, password length, then the SMS
        // code.
        if (pwd.length() < 6) return code(101, "密码至少6位", null);
        // The SMS session comes from app_session_id and falls back to session_id.
        if (!st.checkSms(phone, "t1", r.p("code"), r.p("app_session_id", r.p("session_id"))))
            return code(BAD_CODE, "验证码错误或已过期", null);
        User u = st.login(st.newUser(phone, pwd));
        return cok(J.o("userInfo", userJson(u)));
    }

    /** The WeChat id the sign-in stand-in put in login_info. */
    static String wechatId(Req r) {
        String info = r.p("login_info");
        try {
            JsonObject o = JsonParser.parseString(info).getAsJsonObject();
            // The first non-empty key in this order wins. JSON that is not an object throws, and
            // that is caught below.
            for (String k : new String[]{"unionid", "openid", "userId", "id"})
                if (!J.s(o, k).isEmpty()) return J.s(o, k);
        } catch (RuntimeException ignored) {
            // not JSON: the whole text names the account
        }
        // This line is also reached when the JSON names none of the keys. For example, login_info
        // "abc" has hashCode 96354 = 0x17862, which gives "wx17862".
        return info.isEmpty() ? "" : "wx" + Integer.toHexString(info.hashCode());
    }

    private Resp otherLogin(Req r) {
        String wid = wechatId(r);
        if (wid.isEmpty()) return code(101, "授权信息缺失", null);
        User u = st.byWechat(wid);
        boolean fresh = u == null;
        if (fresh) {
            u = st.newUser("", "");
            u.wechatId = wid;
            try {
                String nick = J.s(JsonParser.parseString(r.p("login_info")).getAsJsonObject(), "nickname");
                if (!nick.isEmpty()) u.nickname = nick;
            } catch (RuntimeException ignored) {
                // keep the default nickname
            }
        }
        // a sign-in starts a session only where none stands: an account's existing session stays valid
        if (u.sessionId.isEmpty()) st.login(u);
        // A fresh WeChat account has no phone, so it always replies is_bind 0, and student_id
        // carries the token.
        boolean bound = !u.phone.isEmpty();
        return cok(J.o("app_user_info", userJson(u), "user_info", J.o("is_bind", bound ? 1 : 0,
                "student_id", u.token, "is_new", fresh ? "y" : "n", "unionid", wid)));
    }

    /** Moves the WeChat identity w into the phone account p (w's token stays valid). */
    private User merge(User w, User p) {
        // The two users are the same when binding gave the WeChat account the phone itself, and
        // then nothing moves.
        if (w == p) return p;
        p.wechatId = w.wechatId;
        p.token = w.token;
        p.accessToken = w.accessToken;
        // The new session id is a UUID with its dashes removed, which gives 32 hex characters.
        if (p.sessionId.isEmpty()) p.sessionId = UUID.randomUUID().toString().replace("-", "");
        // The WeChat-only user is dropped, so its old token now belongs to p.
        st.users.remove(w.studentId);
        return p;
    }

    private Resp bindGdStudent(Req r) {
        User w = needTok(r, "student_id");
        User p;
        // With bind_type "login" the phone account's password is checked; any other bind_type uses
        // an SMS code instead.
        if ("login".equals(r.p("bind_type"))) {
            p = st.byPhone(r.p("account").trim());
            if (p == null) return code(NO_USER, "该账号不存在", null);
            if (p.password.isEmpty() || !p.password.equals(r.p("password")))
                return code(BAD_PASSWORD, "账号或密码错误", null);
        } else {
            String phone = r.p("phone").trim();
            if (!st.checkSms(phone, "t1", r.p("code"), r.p("app_session_id", r.p("session_id"))))
                return code(BAD_CODE, "验证码错误或已过期", null);
            p = st.byPhone(phone);
            // If no one has the phone yet, the WeChat account takes the phone and, if it has none,
            // the request's password.
            if (p == null) {
                w.phone = phone;
                if (w.password.isEmpty()) w.password = r.p("password");
                p = w;
            }
        }
        if (p != w && !p.wechatId.isEmpty() && !p.wechatId.equals(w.wechatId))
            return code(WECHAT_TAKEN, "该账号已绑定其他微信", null);
        p = merge(w, p);
        return cok(J.o("app_user_info", userJson(p), "bindInfo", J.o("code", CODE_OK, "message", "绑定成功")));
    }

    private Resp bindWechat(Req r) {
        User w = needTok(r, "student_id");
        User u = st.users.get(r.i("gd_student_id", 0));
        // gd_student_id is the users key, and the caller must also present that account's current
        // session id.
        if (u == null || !u.sessionId.equals(r.p("apidea_session_id")))
            return code(EXPIRED, "登录已过期，请重新登录", null);
        // The bind is refused if the WeChat account already has a phone or if the target is tied
        // to a different WeChat id.
        if (w != u && (!w.phone.isEmpty() || (!u.wechatId.isEmpty() && !u.wechatId.equals(w.wechatId))))
            return code(WECHAT_TAKEN, "该微信已绑定其他账号", null);
        merge(w, u);
        // After the merge, u.token is the WeChat account's token.
        return cok(J.o("student_id", u.token, "is_bind", 1));
    }

    private Resp bindPhone(Req r) {
        User u = needTok(r, "student_id");
        String phone = r.p("phone").trim();
        User other = st.byPhone(phone);
        // A phone that is already u's own passes this check.
        if (other != null && other != u) return code(PHONE_TAKEN, "该手机号已绑定其他账号", null);
        if (!st.checkSms(phone, "t1", r.p("code"), ""))
            return code(BAD_CODE, "验证码错误或已过期", null);
        u.phone = phone;
        return cok(J.o("phone", phone));
    }

    private Resp accessToken(Req r) {
        // This uses byToken rather than needTok, so an unknown token gets its own TOKEN_INVALID
        // reply.
        User u = st.byToken(r.p("student_id"));
        if (u == null) return code(TOKEN_INVALID, "登录已失效，请重新登录", null);
        return cok(J.o("accesstoken", u.accessToken));
    }

    private Resp makeIdentity(Req r) {
        String id = UUID.randomUUID().toString().replace("-", "");
        // The id is kept so that guestToken accepts only ids issued here.
        st.guestIds.add(id);
        return Resp.json(J.o("GDSSID", id));
    }

    private Resp guestToken(Req r) {
        String id = r.p("GDSSID");
        if (!st.guestIds.contains(id)) return Resp.json(J.o("status", 553649434, "code", 553649434, "message", "无效的身份", "result", ""));
        // The same GDSSID always gets back its first token, which is "gs" followed by 32 hex
        // characters.
        String t = st.guestTokens.computeIfAbsent(id, k -> "gs" + UUID.randomUUID().toString().replace("-", ""));
        return Resp.json(J.o("status", 0, "code", 0, "message", "", "result", t));
    }

    private Resp moreLogin(Req r) {
        // This only looks the account up and starts no session.
        User u = st.byWechat(wechatId(r));
        if (u == null) return code(NO_USER, "该账号不存在", null);
        return cok(J.o("token", u.token));
    }

    private Resp isVip(Req r) {
        User u = needTok(r, "student_id");
        // only paid orders make a VIP, and orders here are never paid
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (JsonObject o : st.orders)
            if (J.i(o, "student_id") == u.studentId && J.i(o, "status") == 1) ids.add(J.i(o, "goods_id"));
        return cok(J.o("is_vip", ids.size() > 0 ? "y" : "n", "buy_ids", ids));
    }

    private Resp forgetPassword(Req r) {
        String phone = r.p("phone").trim();
        User u = st.byPhone(phone);
        if (u == null) return err(102, "该手机号尚未注册");
        String pwd = r.p("new_password");
        if (pwd.length() < 6) return err(101, "密码至少6位");
        if (!st.checkSms(phone, "t2", r.p("code"), r.p("app_session_id")))
            return err(103, "验证码错误或已过期");
        u.password = pwd;
        // Clearing the session makes bindWechat's session check fail for the old session and lets
        // otherLogin start a new one.
        u.sessionId = "";
        return ok("");
    }

    private Resp modifyPassword(Req r) {
        User u = need(r);
        // No SMS code is needed here, only the current password and the caller's session.
        if (!u.password.equals(r.p("old_password"))) return err(101, "原密码错误");
        if (r.p("new_password").length() < 6) return err(101, "新密码至少6位");
        u.password = r.p("new_password");
        return ok("");
    }

    private Resp modifyPhone(Req r) {
        User u = need(r);
        String phone = r.p("new_phone").trim();
        if (!validPhone(phone)) return err(101, "请输入正确的手机号");
        User other = st.byPhone(phone);
        // The phone-owner check comes before the SMS check, so a taken number is reported as
        // taken.
        if (other != null && other != u) return err(102, "该手机号已被其他账号使用");
        if (!st.checkSms(phone, "t1", r.p("code"), r.p("app_session_id")))
            return err(103, "验证码错误或已过期");
        u.phone = phone;
        return ok("");
    }

    private Resp saveUserInfo(Req r) {
        User u = need(r);
        // Only the fields that are present change. A nickname must be 1 to 16 UTF-16 units after
        // trimming.
        if (r.params.containsKey("nickname")) {
            String n = r.p("nickname").trim();
            if (n.isEmpty() || n.length() > 16) return err(101, "昵称长度应为1-16个字");
            u.nickname = n;
        }
        if (r.params.containsKey("city")) u.city = r.p("city").trim();
        return ok(userJson(u));
    }

    private Resp uploadAvatar(Req r) {
        User u = need(r);
        byte[] img = r.files.get("avatr_name");
        // If the named field is absent, any uploaded file is used instead.
        if (img == null && !r.files.isEmpty()) img = r.files.values().iterator().next();
        if (img == null || img.length == 0) return err(101, "请选择头像图片");
        // For example, studentId 12 and nextId 40 give "avatar/12-40.png", and the name ends in
        // .png whatever the bytes are.
        String path = "avatar/" + u.studentId + "-" + st.nextId() + ".png";
        st.uploads.put(path, img);
        u.avatar = img;
        u.img = st.images + path;
        return ok(J.o("img", u.img));
    }

    private Resp activityUser(Req r) {
        // The token must equal the MD5 of a fixed salt followed by x_timestamp, and the
        // timestamp's age is not checked.
        if (!md5("TOKEN_SALT_PLACEHOLDER" + r.p("x_timestamp")).equals(r.p("token")))
            return Resp.json(J.o("code", 101, "msg", "签名错误", "data", J.o()));
        // Without back_url, the reply uses an activity page built from activity_id, which defaults
        // to 0, with joined=1.
        String back = r.p("back_url", "http://m.studyapp.example/activity/" + r.p("activity_id", "0") + "?joined=1");
        return Resp.json(J.o("code", CODE_OK, "msg", "报名成功", "data", J.o("list", J.o("back_url", back))));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex characters.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this line does not run in practice.
            throw new IllegalStateException(e);
        }
    }
}
