// Part of the stand-in backend (see StubServer): mock papers and their
// submission, points ("bonus points"), sign-in, study time.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.State.Paper;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class PointsApi extends Api {
    static final int ALREADY_DONE = 11120010, NOT_ENOUGH = 11120011, ADVISE_TIME = 3600;
    /** The app's task keys (TaskKeys.dailyTaskKeys) for signing in and doing the daily practice. */
    static final String SIGN = "daily_clock-guo-lv", PRACTICE = "daily_practice";
    final TikuApi tiku;

    PointsApi(State st, TikuApi tiku) {
        super(st);
        this.tiku = tiku;
    }

    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        String b = "api/bonuspoints/";
        m.put(b + "app-paper", this::appPapers);
        m.put(b + "submit-mock", this::submitMock);
        m.put(b + "add", r -> {
            User u = needTok(r, "student_flag");
            Integer got = earn(u, r.p("event"), r.p("change_id"));
            if (got == null) return code(ALREADY_DONE, "该任务今日已完成", J.o("total", u.points));
            return cok(J.o("total", u.points, "num", got));
        });
        m.put(b + "use", this::use);
        m.put(b + "details", this::details);
        m.put(b + "sign", r -> {
            User u = needTok(r, "student_flag");
            Integer got = sign(u);
            return cok(J.o("bonus_points_number", got == null ? 0 : got,
                    "hint_message", got == null ? "今天已经签到过了" : "签到成功，获得" + got + "积分", "sign", 1));
        });
        m.put(b + "status-list", this::statusList);
        m.put(b + "surplus", r -> cok(J.o("total", byIdOrToken(r, "gd_student_id").points)));
        m.put(b + "subscribe-course", this::subscribed);
        m.put("Sign#signIn", r -> {
            User u = need(r);
            Integer got = sign(u);
            if (got == null) return err(102, "今天已经签到过了");
            return ok(J.o("sign", 1, "coin_num", String.valueOf(u.points), "coin_msg", "签到成功，获得" + got + "积分",
                    "coin_get", String.valueOf(got)));
        });
        m.put("Sign#getSignInfo", r -> {
            User u = need(r);
            return ok(J.o("cont_sign", streak(u), "count_sign", u.signDays.size(), "is_sign", u.signDays.contains(today()) ? 1 : 0));
        });
        m.put("Sign#calender", this::calendar);
        m.put("Sign#rank", this::rank);
        m.put("Sign#", this::signWeek);
        m.put("Sign", this::signWeek);
        m.put("DoTime#saveDoTime", this::saveDoTime);
        m.put("DoTime#getStudentDoTimeInfo", r -> ok(doTimeInfo(need(r))));
        m.put("v1/cpa/get-study-curve", this::studyCurve);
    }

    /** Days signed in a row, ending today (or yesterday when today is not signed yet). */
    static int streak(User u) {
        LocalDate d = LocalDate.now();
        if (!u.signDays.contains(d.toString())) d = d.minusDays(1);
        int n = 0;
        while (u.signDays.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    User byIdOrToken(Req r, String key) {
        User u = st.users.get(r.i(key, 0));
        if (u == null) u = needTok(r, key);
        return u;
    }

    JsonObject rule(String event) {
        return st.find("points_tasks", "event", event);
    }

    void log(User u, int handleType, int num, String desc) {
        u.pointsLog.add(J.o("handle_type", handleType, "num", num, "event_desc", desc, "regdate", date(now()), "subject", desc));
    }

    /** Points for a task event; null when the event is unknown or already done (today, for daily ones). */
    synchronized Integer earn(User u, String event, String changeId) {
        JsonObject rule = rule(event);
        if (rule == null) return null;
        boolean daily = rule.get("daily") != null && rule.get("daily").getAsBoolean();
        String key = event + (daily ? ":" + today() : "") + (changeId.isEmpty() ? "" : ":" + changeId);
        if (!u.doneEvents.add(key)) return null;
        int n = J.i(rule, "points");
        u.points += n;
        log(u, 1, n, J.s(rule, "name"));
        return n;
    }

    /** Signs today in; the points gained, or null when already signed. */
    synchronized Integer sign(User u) {
        if (!u.signDays.add(today())) return null;
        Integer got = earn(u, SIGN, "");
        return got == null ? 0 : got;
    }

    private Resp use(Req r) {
        User u = needTok(r, "student_flag");
        String kind = kind(r.p("event"));
        String key = "exchange:" + kind + ":" + r.p("change_id");
        if (u.doneEvents.contains(key)) return cok(J.o("total", u.points));
        int cost = J.i(st.seed, "exchange_points");
        synchronized (this) {
            if (u.points < cost) return code(NOT_ENOUGH, "积分不足", J.o("total", u.points));
            u.points -= cost;
            u.doneEvents.add(key);
            log(u, 2, cost, "兑换" + r.p("change_name"));
        }
        if ("course".equals(kind)) u.subscribed.add(r.i("change_id", 0));
        return cok(J.o("total", u.points));
    }

    /** What a spend event (TaskKeys.columnKeys) exchanges: "paper", "course", or the event itself. */
    static String kind(String event) {
        return "real_paper".equals(event) ? "paper" : "special_column".equals(event) ? "course" : event;
    }

    private Resp details(Req r) {
        User u = needTok(r, "student_flag");
        int flag = r.i("flag", 0);
        List<JsonObject> l = new ArrayList<>();
        for (int i = u.pointsLog.size() - 1; i >= 0; i--) {
            JsonObject o = u.pointsLog.get(i);
            if (flag <= 0 || J.i(o, "handle_type") == flag) l.add(o);
        }
        return cok(J.o("list", J.list(TikuApi.page(l, r.i("page", 1)))));
    }

    private Resp statusList(Req r) {
        User u = byIdOrToken(r, "gd_student_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedList("points_tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean daily = t.get("daily").getAsBoolean();
            String ev = J.s(t, "event");
            boolean done = u.doneEvents.stream().anyMatch(k -> k.equals(ev) || k.startsWith(ev + ":") && (!daily || k.contains(today())));
            out.add(J.o("event", ev, "desc", J.s(t, "name"), "min", J.i(t, "points"), "max", J.i(t, "points"), "status", done));
        }
        return cok(J.o("list", out));
    }

    private Resp appPapers(Req r) {
        User u = tok(r, "student_flag", "student_id");
        if (u == null) u = new User();
        JsonArray out = new JsonArray();
        int offset = r.i("offset", 0), sub = offset > 0 ? subject(r) : -1;
        for (JsonElement e : st.seedList("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (sub > 0 && J.i(p, "subject_id") != sub) continue;
            JsonObject o = tiku.mockPaper(u, p);
            o.addProperty("id", J.s(p, "paper_id"));
            o.addProperty("subject_id", J.s(p, "subject_id"));
            o.addProperty("status", J.s(o, "isexam"));
            o.addProperty("takes", J.s(o, "answer_time"));
            o.addProperty("bpNum", J.i(st.seed, "exchange_points"));
            o.addProperty("service_type", "paper");
            o.addProperty("points_yet_exchange", u.doneEvents.contains("exchange:paper:" + J.s(p, "paper_id")));
            out.add(o);
        }
        return cok(J.o("list", out, "need_exchange_num", J.i(st.seed, "exchange_points")));
    }

    /** submit-mock: List=[{rt, ualist{itemId: answer}, regdate, submit_type, pdid}] */
    private Resp submitMock(Req r) {
        User u = needTok(r, "student_flag");
        JsonArray list = JsonParser.parseString(r.p("List", "[]")).getAsJsonArray();
        JsonObject result = J.o();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Map<Integer, String> answers = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> a : J.obj(o, "ualist").entrySet())
                if (a.getKey().matches("\\d+") && !a.getValue().isJsonNull())
                    answers.put(Integer.parseInt(a.getKey()), a.getValue().getAsString());
            long regdate = 0;
            try {
                regdate = Long.parseLong(J.s(o, "regdate"));
            } catch (NumberFormatException ignored) {
                // no time given: the server's time counts
            }
            Paper p = tiku.submit(u, J.i(o, "pdid"), answers, regdate);
            result = J.o("pdid", p.pdid, "pdlid", p.pdlid, "score", p.score, "right_num", p.right);
        }
        if (r.i("etype", 0) == 21) {
            Integer got = earn(u, PRACTICE, "");
            result.addProperty("bonus_points_number", got == null ? 0 : got);
            result.addProperty("hint_message", got == null ? "今日练习已完成" : "完成练习，获得" + got + "积分");
        }
        return cok(result);
    }

    private Resp subscribed(Req r) {
        User u = needTok(r, "student_flag");
        JsonArray out = new JsonArray();
        for (int id : u.subscribed) {
            JsonObject c = st.find("courses", "courseId", String.valueOf(id));
            if (c == null) continue;
            // CourseDetail.updateFrom reads part_info as one object: the course's first lesson
            JsonObject d = CourseApi.detail(u, c);
            JsonArray parts = J.arr(d, "part_info");
            d.add("part_info", parts.size() == 0 ? J.o() : J.with(parts.get(0).getAsJsonObject(), "project_id", J.i(d, "project_id")));
            out.add(d);
        }
        return cok(J.o("need_exchange_num", J.i(st.seed, "exchange_points"), "course_list", out));
    }

    private Resp calendar(Req r) {
        User u = need(r);
        String from = r.p("start_month").replaceAll("\\D", ""), to = r.p("end_month").replaceAll("\\D", "");
        JsonArray signs = new JsonArray(), points = new JsonArray();
        for (String d : u.signDays) {
            String ym = d.replace("-", "").substring(0, 6);
            if ((from.length() < 6 || ym.compareTo(from.substring(0, 6)) >= 0) && (to.length() < 6 || ym.compareTo(to.substring(0, 6)) <= 0)) {
                signs.add(J.o("today", d));
                points.add(J.o("date", d));
            }
        }
        // No first sign and no last activity are left out: the app then starts the calendar at
        // the asked month and ends it with the year.
        JsonObject signInfo = J.o("sign_list", signs);
        if (!u.signDays.isEmpty()) signInfo.add("first_sign", J.o("today", u.signDays.iterator().next()));
        return ok(J.o("sign_info", signInfo, "about_point", points, "activity_info", J.o("activity_list", J.a())));
    }

    private Resp rank(Req r) {
        user(r);
        List<User> l = new ArrayList<>(st.users.values());
        l.sort((a, b) -> b.signDays.size() != a.signDays.size() ? b.signDays.size() - a.signDays.size() : streak(b) - streak(a));
        JsonArray out = new JsonArray();
        for (User x : l.subList(0, Math.min(l.size(), r.i("offset", 10))))
            out.add(J.o("student_id", x.studentId, "nickname", x.nickname, "img", x.img, "num", x.signDays.size(),
                    "cont_sign", streak(x), "rank", out.size() + 1));
        return ok(J.o("list", out));
    }

    /** Sign act="" : this week's days with the user's sign state. */
    private Resp signWeek(Req r) {
        User u = need(r);
        JsonArray out = new JsonArray();
        LocalDate d = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        for (int i = 0; i < 7; i++, d = d.plusDays(1)) {
            boolean signed = u.signDays.contains(d.toString());
            out.add(J.o("clock_status", signed ? 1 : 0, "num", signed ? J.i(rule(SIGN), "points") : 0,
                    "date", d.toString(), "times", 1));
        }
        return ok(J.o("list", out, "activity_info", J.o("activity_list", J.a())));
    }

    private Resp saveDoTime(Req r) {
        User u = need(r);
        int n = 0;
        for (JsonElement e : JsonParser.parseString(r.p("do_time_data", "[]")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (J.i(o, "times") <= 0) continue;
            u.doTimes.add(J.o("regdate", J.s(o, "regdate"), "times", J.i(o, "times"), "type", J.s(o, "type"),
                    "subject_id", J.s(o, "subject_id")));
            n++;
        }
        return ok(J.o("num", n));
    }

    /** Seconds per day (yyyy-MM-dd) of the user's study time. */
    static Map<String, Long> perDay(User u) {
        Map<String, Long> m = new LinkedHashMap<>();
        for (JsonObject o : u.doTimes) {
            String d = J.s(o, "regdate");
            if (d.matches("\\d{9,}")) d = date(Long.parseLong(d) > 99999999999L ? Long.parseLong(d) / 1000 : Long.parseLong(d));
            m.merge(d.length() >= 10 ? d.substring(0, 10) : d, (long) J.i(o, "times"), Long::sum);
        }
        return m;
    }

    static long total(User u) {
        return perDay(u).values().stream().mapToLong(Long::longValue).sum();
    }

    JsonObject doTimeInfo(User u) {
        Map<String, Long> days = perDay(u);
        JsonArray list = new JsonArray();
        for (LocalDate d = LocalDate.now().minusDays(6); !d.isAfter(LocalDate.now()); d = d.plusDays(1))
            list.add(J.o("todaydate", d.toString(), "times", days.getOrDefault(d.toString(), 0L)));
        long mine = total(u), max = 0, sum = 0;
        int less = 0;
        for (User x : st.users.values()) {
            long t = total(x);
            max = Math.max(max, t);
            sum += t;
            if (t < mine) less++;
        }
        int n = st.users.size();
        return J.o("do-list", list, "do-all", J.o("times", mine), "advise-time", ADVISE_TIME,
                "average-time", n == 0 ? 0 : sum / n, "max-time", max, "beat", n <= 1 ? 100 : less * 100 / (n - 1));
    }

    private Resp studyCurve(Req r) {
        User u = st.byToken(r.p("student_id"));
        if (u == null) return code(11020002, "登录已失效，请重新登录", null);
        JsonObject info = doTimeInfo(u);
        Map<String, Long> days = perDay(u);
        JsonArray list = new JsonArray();
        for (LocalDate d = LocalDate.now().minusDays(6); !d.isAfter(LocalDate.now()); d = d.plusDays(1))
            list.add(J.o("clock_status", u.signDays.contains(d.toString()) ? 1 : 0, "date", d.toString(),
                    "curve", J.o("times", days.getOrDefault(d.toString(), 0L))));
        return cok(J.o("max-time", info.get("max-time"), "average-time", info.get("average-time"),
                "advise-time", ADVISE_TIME, "do-all", info.get("do-all"), "do_list", list,
                "clock_status", u.signDays.contains(today()) ? 1 : 0, "date", today(),
                "curve", J.o("times", days.getOrDefault(today(), 0L))));
    }
}
