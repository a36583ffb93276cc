// Part of the stand-in backend (see StubServer): start path and config.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.function.Function;

class StartApi extends Api {
    StartApi(State st) {
        super(st);
    }

    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        m.put("Other#getAppSystemConfig", this::config);
        m.put("Other#OpenImg", this::openImg);
        m.put("StartPage#home", this::home);
        m.put("Other#kJCYIndexPage", r -> ok(J.GSON.toJson(homeData(r, user(r)))));
        m.put("Version/index#getVersion", this::version);
        m.put(java.net.URI.create(J.s(J.obj(st.seed, "version"), "vpath")).getPath().substring(1), this::versionPackage);
        m.put("Project#getSubjectList", r -> ok(subjects(project(r))));
        m.put("Project#saveStudentDoSubject", this::saveSubject);
        m.put("Project#getStudentDoSubject", r -> {
            User u = need(r);
            return ok(J.o("do_subject", doSubject(u)));
        });
        m.put("icon#getList", this::icons);
        m.put("AppAds#getDownImg", this::downImg);
        m.put("Other#getXunlianyingList", r -> ok(J.o("shequn_ad", bySubject(st.seedList("banners"), subject(r)))));
        m.put("api/ad/adverts", this::adverts);
        m.put("api/other/public-get", r -> cok(J.o("serial_number", J.i(st.seed, "serial_number"))));
        m.put("Other#wxOnceMessage", r -> {
            need(r);
            return ok(J.o("scene", r.p("scene"), "template_id", r.p("template_id")));
        });
        m.put("Other#checkHadCommentApp", r -> ok(J.o("had_commect_app", need(r).doneEvents.contains("comment_app") ? 1 : 0)));
        m.put("Other#studentLikeApp", r -> {
            need(r).doneEvents.add("comment_app");
            return ok(J.o("had_commect_app", 1));
        });
        m.put("v1/app/log", r -> {
            st.log("app log: " + r.p("content"));
            return cok(J.o());
        });
    }

    private Resp config(Req r) {
        JsonElement c = J.obj(st.seed, "config").get(r.p("app_config", "CONFIG_FOR_APP_CPA"));
        if (c == null) return err(101, "没有该配置");
        return ok(c);
    }

    private Resp openImg(Req r) {
        JsonArray ads = bySubject(st.seedList("splash_ads"), -1);
        for (JsonElement e : ads) {
            JsonObject ad = e.getAsJsonObject();
            if (J.s(ad, "project_id").isEmpty() || J.s(ad, "project_id").equals(project(r)))
                return ok(J.o("url", J.s(ad, "url"), "pic_url", J.s(ad, "pic_url"), "isurl", J.i(ad, "isurl")));
        }
        return err(101, "暂无广告");
    }

    private Resp home(Req r) {
        User u = user(r);
        if ("cpa_xcx".equals(r.p("index_type"))) return ok(J.obj(st.seed, "mini_program"));
        return ok(homeData(r, u));
    }

    /** The home page data (StartPage act=home), computed from the user's state. */
    JsonObject homeData(Req r, User u) {
        JsonObject h = J.obj(st.seed, "home");
        int sub = subject(r);
        String exam = u != null && !u.examDate.isEmpty() ? u.examDate : J.s(h, "exam_date");
        int unread = 0;
        for (JsonElement e : st.seedList("sys_msgs"))
            if (u == null || !u.readMessages.contains("sys" + J.s(e.getAsJsonObject(), "sysId"))) unread++;
        int notes = 0;
        if (u != null) for (JsonObject n : st.notes) if (J.i(n, "student_id") == u.studentId) notes++;
        JsonArray guide = new JsonArray();
        for (JsonElement e : st.seedList("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "subjectId") == sub)
                guide.add(J.o("course_id", J.i(c, "courseId"), "subject_id", sub, "cover", J.s(c, "picUrl"),
                        "title", J.s(c, "courseName"), "summary", J.s(c, "desc")));
        }
        JsonObject cont = J.o();
        if (u != null) for (State.Paper p : st.runs)
            if (p.studentId == u.studentId && !p.done) cont = J.o("pdid", p.pdid, "type", p.etype);
        JsonArray news = st.seedList("news");
        return J.o("countdown_data", daysUntil(exam), "app_status", J.s(h, "app_status"),
                "item_num", u == null ? 0 : u.answers.size(),
                "is_sign", u != null && u.signDays.contains(today()) ? 1 : 0,
                "sign_num", u == null ? 0 : PointsApi.streak(u), "sign_count", u == null ? 0 : u.signDays.size(),
                "yhq_num", 0, "system_message_num", unread, "bdpic", J.s(h, "bdpic"),
                "push_live_set", u == null || u.pushLive ? 2 : 1, "layer", J.s(h, "layer"),
                "service_qq", J.s(h, "service_qq"), "note_num", notes,
                "advisory_url", J.obj(h, "advisory_url"), "guide_course", guide,
                "module_info_status", J.o("yicuotiji", u != null && !u.wrong.isEmpty() ? "y" : "n"),
                "continue_do", cont, "live_one", J.arr(h, "live_one"),
                "app_today_paper", J.obj(h, "app_today_paper"),
                "shequn_ad", bySubject(st.seedList("banners"), sub),
                "zixun_list", J.o("data", news, "Total", news.size()),
                "first_news", J.o("url", news.size() > 0 ? J.s(news.get(0).getAsJsonObject(), "arcurl") : ""));
    }

    static int daysUntil(String date) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
            return (int) Math.max(0, Math.ceil((t - System.currentTimeMillis()) / 86400000.0));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private Resp version(Req r) {
        JsonObject v = J.obj(st.seed, "version");
        boolean newer = J.i(v, "appVersion") > r.i("appVersion", 0);
        return ok(J.o("listReturn", J.with(v, "vtype", newer ? J.i(v, "vtype") : 0)));
    }

    /** The package of the offered version (vpath): a zip naming the version and its notes. */
    private Resp versionPackage(Req r) {
        JsonObject v = J.obj(st.seed, "version");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write((J.i(v, "appVersion") + "\n" + J.s(v, "vinfo")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Resp.bytes("application/vnd.android.package-archive", out.toByteArray());
    }

    JsonArray subjects(String project) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st.seedList("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (J.s(s, "project_id").equals(project))
                a.add(J.o("subject_id", J.i(s, "subject_id"), "subject_name", J.s(s, "subject_name"), "can_use", J.s(s, "can_use")));
        }
        return a;
    }

    /** do_subject: one or more subject ids of the project, comma separated (the subject tags chosen). */
    private Resp saveSubject(Req r) {
        User u = need(r);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String id : r.p("do_subject").split(",")) {
            id = id.trim();
            if (id.isEmpty() || ids.contains(id)) continue;
            JsonObject s = st.find("subjects", "subject_id", id);
            if (s == null || !J.s(s, "project_id").equals(project(r))) return err(101, "科目不存在");
            ids.add(id);
        }
        if (ids.isEmpty()) return err(101, "请选择科目");
        u.doSubject = String.join(",", ids);
        return ok(J.o("do_subject", u.doSubject));
    }

    /** icon act=getList: the bottom, home and study menus of the project, each sorted by "order". */
    private Resp icons(Req r) {
        JsonObject all = J.obj(st.seed, "icons");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"bottom_menu", "menu", "study_menu"}) {
            java.util.List<JsonObject> l = new java.util.ArrayList<>();
            for (JsonElement e : J.arr(all, key)) {
                JsonObject o = e.getAsJsonObject();
                if (J.s(o, "project_id").isEmpty() || J.s(o, "project_id").equals(project(r))) l.add(o);
            }
            l.sort(java.util.Comparator.comparingInt(o -> J.i(o, "order")));
            out.add(key, J.list(l));
        }
        return ok(out);
    }

    private Resp downImg(Req r) {
        for (JsonElement e : st.seedList("down_imgs")) {
            JsonObject o = e.getAsJsonObject();
            if (J.s(o, "type").equals(r.p("type", J.s(o, "type")))) return ok(o);
        }
        return err(101, "暂无图片");
    }

    /** api/ad/adverts: the ads of the positions in pa_ids ("26-27-"). */
    private Resp adverts(Req r) {
        JsonArray out = new JsonArray();
        for (String pos : r.p("pa_ids").split("-")) {
            if (pos.isEmpty()) continue;
            for (JsonElement e : bySubject(st.seedList("ads"), subject(r))) {
                JsonObject ad = e.getAsJsonObject();
                if (J.s(ad, "position_id").equals(pos)) out.add(ad);
            }
        }
        return cok(out);
    }

    /** Items with no subject_id or with the given one (-1 = all). */
    static JsonArray bySubject(JsonArray items, int subject) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (subject < 0 || !o.has("subject_id") || J.i(o, "subject_id") == subject) a.add(o);
        }
        return a;
    }
}
