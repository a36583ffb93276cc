// Part of the stand-in backend (see StubServer): envelopes and login checks shared by the areas.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Function;

abstract class Api {
    static final int OK = 100, CODE_OK = 11999999, EXPIRED = 104;
    final State st;

    Api(State st) {
        this.st = st;
    }

    abstract void register(Map<String, Function<Req, Resp>> routes);

    // ---- envelopes ----

    /** Status envelope {status, ret, data}. */
    static Resp status(int status, String ret, Object data) {
        return Resp.json(J.o("status", status, "ret", ret, "data", data == null ? "" : data));
    }

    static Resp ok(Object data) {
        return status(OK, "成功", data);
    }

    static Resp err(int status, String ret) {
        return status(status, ret, "");
    }

    /** Code envelope {code, message, data}. */
    static Resp code(int code, String message, Object data) {
        return Resp.json(J.o("code", code, "message", message, "data", data == null ? new JsonObject() : data));
    }

    static Resp cok(Object data) {
        return code(CODE_OK, "成功", data);
    }

    /** Gateway envelope {status, code, message, result}. */
    static Resp gw(int status, String message, Object result) {
        return Resp.json(J.o("status", status, "code", status, "message", message, "result", result));
    }

    // ---- login state ----

    /** apidea calls: student_id + session_id. Null when logged out; 104 when the session is stale. */
    User user(Req r) {
        int sid = r.i("student_id", 0);
        if (sid == 0) return null;
        User u = st.users.get(sid);
        String session = r.p("session_id", r.p("apidea_session_id"));
        if (u == null || u.sessionId.isEmpty() || !u.sessionId.equals(session))
            throw new Fail(err(EXPIRED, "登录已过期，请重新登录"));
        return u;
    }

    User need(Req r) {
        User u = user(r);
        if (u == null) throw new Fail(err(EXPIRED, "请先登录"));
        return u;
    }

    /** mtiku/galaxy calls: the m_token under one of the keys. Null when none is given. */
    User tok(Req r, String... keys) {
        for (String k : keys) {
            String t = r.p(k);
            if (t.isEmpty() || t.equals("0")) continue;
            User u = st.byToken(t);
            if (u == null) throw new Fail(code(EXPIRED, "登录已过期，请重新登录", null));
            return u;
        }
        return null;
    }

    User needTok(Req r, String... keys) {
        User u = tok(r, keys);
        if (u == null) throw new Fail(code(EXPIRED, "请先登录", null));
        return u;
    }

    /** apigateway calls: header "Authentication: Basic <access token>". */
    User gwUser(Req r) {
        String h = r.headers.getOrDefault("authentication", "");
        if (h.startsWith("Basic ")) h = h.substring(6);
        return st.byAccessToken(h.trim());
    }

    static String project(Req r) {
        return r.p("project_id", "8");
    }

    static int subject(Req r) {
        return r.i("subject_id", 37);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String date(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secs * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** UserInfo JSON as UserInfo(JSONObject) and the Gson UserInfo read it. */
    static JsonObject userJson(User u) {
        return J.o("membersId", u.membersId, "studentId", u.studentId, "nickname", u.nickname,
                "sessionId", u.sessionId, "uid", u.uid, "img", u.img, "phone", u.phone, "email", u.email,
                "city", u.city, "has_phone", u.phone.isEmpty() ? 0 : 1, "do_subject", doSubject(u),
                "user_other_data", J.o("do_subject", doSubject(u), "no_path_subject", J.a()));
    }

    /** The chosen subject ids ("37,38"), or "" before the user has chosen one. */
    static String doSubject(User u) {
        return u.doSubject;
    }
}
