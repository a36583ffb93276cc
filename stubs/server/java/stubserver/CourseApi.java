// Part of the stand-in backend (see StubServer): courses and lessons, video
// keys, goods and columns, learn home, live list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.function.Function;

/**
 * Serves the course, lesson, video key, goods, learn-home and live routes from the seed lists in
 * State, joined with per-user data: subscribed course ids, string marks for progress, choices and
 * bookings, and the paid orders in st.orders. Handlers build the JSON the app reads through
 * courseJson, detail, goodsJson and the section, item and catalogue helpers, and answer in the
 * status, code or gateway envelope depending on the route. Goods and lesson times are seed day
 * offsets counted from today, and native live times are second offsets counted from when this
 * object was created. keyIv hashes the source id with AccountApi.md5 and encrypts the result with
 * AES/CBC under the halves of the request token. handoutPdf writes a one-page PDF by hand.
 */
class CourseApi extends Api {
    final TikuApi tiku;

    CourseApi(State st, TikuApi tiku) {
        super(st);
        this.tiku = tiku;
    }

    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        m.put("Course#CourseList", this::courseList);
        m.put("Course#getCourseSubject", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st.seedList("subjects"))
                a.add(J.o("sid", J.i(e.getAsJsonObject(), "subject_id"), "sname", J.s(e.getAsJsonObject(), "subject_name")));
            return ok(J.o("course-subject", a));
        });
        m.put("Course#tikuOpenCourse", r -> subscribe(r, "open_course_id"));
        m.put("TkCourse#courseSub", r -> subscribe(r, "course_id"));
        m.put("TkCourse#getCourseList", r -> tkList(r, false));
        m.put("TkCourse#getCourseSubList", r -> tkList(r, true));
        m.put("TkCourse#getCourseInfo", r -> {
            JsonObject c = course(r.p("course_id"));
            return c == null ? err(101, "课程不存在") : ok(detail(user(r), c));
        });
        m.put("TkCourse#getCourseAppraisalList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : st.comments)
                if (J.s(c, "target").equals("course") && J.s(c, "content_id").equals(r.p("course_id"))) a.add(c);
            return ok(J.o("appraisal_list", a));
        });
        m.put("TkCourse#getSewiseKey", r -> {
            need(r);
            return ok(J.o("key_iv", keyIv(r.p("sourceid"), r.p("token"))));
        });
        m.put("CourseLearning#getSewiseKey", this::learningKey);
        m.put("Tiku#getSewiseKey", this::learningKey);
        for (String act : new String[]{"getCourseInfoForTiku", "getCourseInfo"}) m.put("Course#" + act, this::courseInfo);
        m.put("Course#CourseListOvertime", r -> {
            User u = need(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : st.seedList("courses"))
                if (u.subscribed.contains(J.i(e.getAsJsonObject(), "courseId"))) a.add(courseJson(u, e.getAsJsonObject()));
            return ok(J.o("courseList", a));
        });
        m.put("DownLog#synchroDownLog", r -> {
            User u = need(r);
            u.marks.add("downlog:" + r.p("course_list") + r.p("live_list"));
            return ok("");
        });
        m.put("resource-api/getsewisekey", r -> {
            if (gwUser(r) == null) return gw(EXPIRED, "请先登录", "");
            return gw(0, "", keyIv(r.p("source_id"), r.p("token")));
        });
        m.put("study-api/resource/*", this::resource);
        m.put("study-api/course/*", r -> {
            User u = gwUser(r);
            if (u == null) return gw(553649434, "请先登录", null);
            u.marks.add("progress:" + r.p("cs_item_id") + ":" + r.p("status"));
            return gw(0, "", J.o());
        });
        m.put("study-api/study/position", r -> {
            User u = gwUser(r);
            if (u == null) return gw(553649434, "请先登录", null);
            u.marks.add("position:" + r.p("course_id") + ":" + r.p("resource_id"));
            return gw(0, "", J.o());
        });
        m.put("common#v1/column/orderlist", this::myColumns);
        m.put("common#v1/column/goodslist", this::columnGoods);
        m.put("v1/goods/details", r -> {
            JsonObject g = st.find("goods", "goods_id", r.p("goods_id"));
            if (g == null) return code(101, "商品不存在", null);
            return cok(J.o("info", goodsJson(tok(r, "student_id"), g)));
        });
        m.put("v1/list/index", this::learnIndex);
        m.put("v1/cpa-personal/get", r -> cok(personal(needTok(r, "student_id"))));
        m.put("v1/cpa-personal/modify", r -> {
            // new_value = {"handout": ["401", ...], ...}; handle_type "add" chooses them, "minus" drops them.
            User u = needTok(r, "student_id");
            JsonObject value;
            try {
                value = com.google.gson.JsonParser.parseString(r.p("new_value", "{}")).getAsJsonObject();
            } catch (RuntimeException e) {
                return code(101, "参数错误", null);
            }
            boolean add = !"minus".equals(r.p("handle_type"));
            for (String sign : value.keySet()) {
                if (!sign.equals("handout") && !sign.equals("method_course") && !sign.equals("xly")) return code(101, "参数错误", null);
                if (!value.get(sign).isJsonArray()) continue;
                for (JsonElement id : value.getAsJsonArray(sign)) {
                    if (add) u.marks.add("personal:" + sign + ":" + id.getAsString());
                    else u.marks.remove("personal:" + sign + ":" + id.getAsString());
                }
            }
            return cok(personal(u));
        });
        m.put("v1/live/list", this::liveList);
        m.put("TkZhibo#getList", this::zhiboList);
        m.put("TkZhibo#getInfo", r -> {
            JsonObject z = zhibo(r.p("zhibo_id"));
            return z == null ? err(101, "直播不存在") : ok(zhiboJson(user(r), z, true));
        });
        m.put("TkZhibo#book", this::zhiboBook);
        m.put("common#tool/system-value", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st.seedList("ads"))
                a.add(J.o("pic", J.s(e.getAsJsonObject(), "pic_url"), "url", J.s(e.getAsJsonObject(), "url"), "umeng_key", r.p("the_key")));
            return cok(J.o("list", a));
        });
    }

    JsonObject course(String id) {
        return st.find("courses", "courseId", id);
    }

    /** Course as model/Course reads it. */
    static JsonObject courseJson(User u, JsonObject c) {
        JsonObject first = J.arr(c, "lessons").size() > 0 ? J.arr(c, "lessons").get(0).getAsJsonObject() : J.o();
        boolean sub = u != null && u.subscribed.contains(J.i(c, "courseId"));
        return J.o("courseId", J.i(c, "courseId"), "path", "", "price", J.s(c, "price"), "appPrice", J.s(c, "appPrice"),
                "isBuy", 0, "isPurchase", "n", "istasks", sub ? "y" : "n", "teacherName", J.s(c, "teacherName"),
                "studentsNum", J.i(c, "studentsNum"), "video", J.s(first, "vid"),
                "video_sewise", J.o("sourceid", J.s(first, "vid"), "enctype", 1), "sourceid", J.s(first, "vid"), "enctype", 1,
                "picUrl", J.s(c, "picUrl"), "isBig", "n", "content", J.s(c, "content"), "courseName", J.s(c, "courseName"),
                "projectId", J.s(c, "projectId"), "subjectId", J.s(c, "subjectId"), "isApp", "y", "liveId", "",
                "type_id", J.i(c, "type_id"), "isissue", "y", "is_favorite", 0, "type", 1, "desc", J.s(c, "desc"),
                "special_service", J.s(c, "special_service"), "crowd", J.s(c, "crowd"));
    }

    /** CourseDetail (question-bank course) with its lessons as parts. */
    static JsonObject detail(User u, JsonObject c) {
        JsonArray parts = new JsonArray();
        int n = 0;
        for (JsonElement e : J.arr(c, "lessons")) {
            JsonObject l = e.getAsJsonObject();
            parts.add(J.o("part_id", J.i(l, "missionId"), "name", J.s(l, "missionName"), "num", ++n,
                    "teacher_name", J.s(c, "teacherName"), "end_date", goodsTime(l, "end_days"),
                    "app_video", J.o("vid", J.s(l, "vid"), "sewise", J.o("enctype", 1, "sourceid", J.s(l, "vid")))));
        }
        JsonObject first = parts.size() > 0 ? parts.get(0).getAsJsonObject() : J.o("part_id", 0, "app_video", J.o());
        boolean sub = u != null && u.subscribed.contains(J.i(c, "courseId"));
        return J.o("tk_course_id", J.i(c, "courseId"), "project_id", J.i(c, "projectId"), "subject_id", J.i(c, "subjectId"),
                "is_update", 0, "part_id", J.i(first, "part_id"), "sub_num", J.i(c, "studentsNum") + (sub ? 1 : 0),
                "part_num", parts.size(), "has_sub", sub ? 1 : 0, "start_date", 0, "end_date", 0,
                "app_cover_thumb", J.s(c, "picUrl"), "app_thumb", J.s(c, "picUrl"), "name", J.s(c, "courseName"),
                "teacher_name", J.s(c, "teacherName"), "summary", J.s(c, "desc"),
                "share_url", "http://m.studyapp.example/course/" + J.i(c, "courseId"), "part_info", parts,
                "app_video", J.obj(first, "app_video"), "vid", J.s(J.obj(first, "app_video"), "vid"),
                "sewise", J.obj(J.obj(first, "app_video"), "sewise"), "enctype", 1,
                "sourceid", J.s(J.obj(first, "app_video"), "vid"),
                "points_yet_exchange", u != null && u.doneEvents.contains("exchange:course:" + J.i(c, "courseId")));
    }

    private Resp courseList(Req r) {
        User u = user(r);
        JsonArray a = new JsonArray();
        for (JsonElement e : st.seedList("courses"))
            if (J.s(e.getAsJsonObject(), "projectId").equals(project(r))) a.add(courseJson(u, e.getAsJsonObject()));
        return ok(J.o("listCourse", a));
    }

    private Resp subscribe(Req r, String key) {
        User u = need(r);
        if (course(r.p(key)) == null) return err(101, "课程不存在");
        // sub_course "0" unsubscribes (CourseSubRequest); the open course call sends none
        if ("0".equals(r.p("sub_course"))) u.subscribed.remove(r.i(key, 0));
        else u.subscribed.add(r.i(key, 0));
        return ok(J.o("has_sub", u.subscribed.contains(r.i(key, 0)) ? 1 : 0));
    }

    private Resp tkList(Req r, boolean mine) {
        User u = mine ? need(r) : user(r);
        JsonArray a = new JsonArray();
        for (JsonElement e : st.seedList("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "subjectId") != subject(r) && !mine) continue;
            if (mine && !u.subscribed.contains(J.i(c, "courseId"))) continue;
            a.add(detail(u, c));
        }
        return ok(J.o("course_list", a));
    }

    /** "key|iv" of a video source, AES/CBC encrypted with the halves of the request token, Base64. */
    static String keyIv(String sourceId, String token) {
        String plain = AccountApi.md5("video-key:" + sourceId).substring(0, 16) + "|" + AccountApi.md5("video-iv:" + sourceId);
        StringBuilder b = new StringBuilder(plain);
        while (b.length() % 16 != 0) b.append(' ');
        if (token == null || token.length() < 32) token = AccountApi.md5(token == null ? "" : token);
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            int h = token.length() / 2;
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(token.substring(0, h).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(token.substring(h).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(b.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Resp learningKey(Req r) {
        User u = need(r);
        String expect = AccountApi.md5(r.p("course_id") + r.p("live_id") + u.studentId + r.p("sourceid"));
        if (!r.p("sewise_token").isEmpty() && !expect.equals(r.p("sewise_token"))) return err(101, "校验失败");
        String k = keyIv(r.p("sourceid"), r.p("token"));
        return ok(J.o("key_iv", k, "sewise", J.o("key_iv", k)));
    }

    /** Course info with series / chapters / missions (lessons) and the user's progress. */
    private Resp courseInfo(Req r) {
        User u = need(r);
        JsonObject c = course(r.p("course_id"));
        if (c == null) return err(101, "课程不存在");
        JsonObject chapters = new JsonObject();
        JsonObject next = null;
        // listentest "1" unlocks a lesson (Lesson.free false: downloadable); "0" leaves it for buyers only
        String unlocked = boughtCourse(u, J.s(c, "courseId")) ? "1" : "0";
        for (JsonElement e : J.arr(c, "lessons")) {
            JsonObject l = e.getAsJsonObject();
            String ch = J.s(l, "chapter");
            if (!chapters.has(ch))
                chapters.add(ch, J.o("chapterId", chapters.size() + 1, "chapterName", ch, "listMission", J.a()));
            boolean done = u.marks.contains("progress:" + J.i(l, "missionId") + ":2");
            JsonObject mission = J.o("missionId", J.i(l, "missionId"), "partpath", "", "missionName", J.s(l, "missionName"),
                    "missionType", 1, "status", done ? 2 : 0, "listentest", unlocked,
                    "sewise", J.o("enctype", 1, "sourceid", J.s(l, "vid")), "listKnowledge", J.a(),
                    "listPractise", J.o("paperId", J.s(l, "paperId"), "projectId", J.s(c, "projectId"), "subjectId", J.s(c, "subjectId")));
            J.arr(chapters.getAsJsonObject(ch), "listMission").add(mission);
            if (next == null && !done) next = J.o("missionId", J.i(l, "missionId"), "missionName", J.s(l, "missionName"));
        }
        JsonArray list = new JsonArray();
        chapters.entrySet().forEach(en -> list.add(en.getValue()));
        JsonObject info = J.o("crowd", J.s(c, "crowd"), "courseId", J.i(c, "courseId"), "is_tk_specific", 1,
                "listSeries", J.a(J.o("seriesId", 1, "seriesName", J.s(c, "courseName"), "listChapter", list)));
        // the course's own fields, for the course detail screen (CourseDetailRequest)
        for (String k : new String[]{"courseName", "desc", "special_service", "picUrl", "price", "appPrice",
                "teacherName", "content", "projectId", "subjectId"})
            info.addProperty(k, J.s(c, k));
        info.addProperty("studentsNum", J.i(c, "studentsNum"));
        info.addProperty("type_id", J.i(c, "type_id"));
        info.addProperty("isPurchase", boughtCourse(u, J.s(c, "courseId")) ? "1" : "0");
        JsonArray ls = J.arr(c, "lessons");
        if (ls.size() > 0) {
            // the small window builds the address from the video id (ApiUrls.getBokeccVideoUrl)
            info.addProperty("video", J.s(ls.get(0).getAsJsonObject(), "vid"));
        }
        return ok(J.o("courseInfo", info, "studyStatus", J.o("next", next == null ? J.o() : next)));
    }

    private Resp resource(Req r) {
        User u = gwUser(r);
        if (u == null) return gw(553649434, "请先登录", null);
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonArray videos = new JsonArray();
        for (JsonElement e : st.seedList("courses"))
            for (JsonElement l : J.arr(e.getAsJsonObject(), "lessons")) {
                JsonObject o = l.getAsJsonObject();
                if (J.s(o, "missionId").equals(id) || J.s(e.getAsJsonObject(), "courseId").equals(id))
                    videos.add(J.o("title", J.s(o, "missionName"), "live_id", J.i(o, "missionId"), "nowStatus", 3,
                            "url", J.o("sewise_source_id", J.s(o, "vid"), "sewise_encrypt_type", 1).toString()));
            }
        if (videos.size() == 0) return gw(404, "资源不存在", null);
        return gw(0, "", J.o("resource", J.o("discriminator", "legacy_live", "live", J.o("video_list", videos))));
    }

    /** Whether the user has a paid order for goods of the course. */
    private boolean boughtCourse(User u, String courseId) {
        for (JsonObject o : st.orders) {
            if (J.i(o, "student_id") != u.studentId || J.i(o, "status") != 1) continue;
            JsonObject g = st.find("goods", "goods_id", J.s(o, "goods_id"));
            if (g != null && J.s(g, "course_id").equals(courseId)) return true;
        }
        return false;
    }

    JsonObject goodsJson(User u, JsonObject g) {
        JsonObject c = course(J.s(g, "course_id"));
        boolean bought = false;
        if (u != null) for (JsonObject o : st.orders)
            bought |= J.i(o, "student_id") == u.studentId && J.s(o, "goods_id").equals(J.s(g, "goods_id")) && J.i(o, "status") == 1;
        JsonArray content = new JsonArray();
        if (c != null) for (JsonElement e : J.arr(c, "lessons")) {
            // one product content per lesson; its course item carries the lesson's video (the first is an audition)
            JsonObject l = e.getAsJsonObject();
            JsonObject res = J.o("id", J.i(l, "missionId"), "title", J.s(l, "missionName"), "discriminator", "video",
                    "duration", J.i(l, "duration"), "sewise", J.o("source_id", J.s(l, "vid"), "encrypt_type", 1));
            // the catalogue reads the items as course_items, the download list (DownloadDataCtrl) as result
            JsonArray items = J.a(J.o("item_id", J.i(l, "missionId"),
                    "name", J.s(l, "missionName"), "father_name", J.s(l, "chapter"), "audition", content.size() == 0 ? 1 : 0, "resource", res));
            content.add(J.o("id", J.i(l, "missionId"), "info", J.s(l, "missionName"), "course_items", items, "result", items));
        }
        if (c != null) {
            // the course's handout (a PDF the server makes, see StubServer), for buyers
            JsonObject note = J.o("id", J.i(g, "goods_id") * 10, "title", J.s(c, "courseName") + "讲义", "discriminator", "lecture_note",
                    "path", "http://files.studyapp.example/handout/" + J.s(g, "goods_id") + ".pdf");
            content.add(J.o("id", J.i(g, "goods_id") * 10, "info", J.s(note, "title"), "course_items",
                    J.a(J.o("item_id", J.i(g, "goods_id") * 10, "name", J.s(note, "title"), "audition", 0, "resource", note))));
        }
        return J.o("id", J.i(g, "goods_id"), "title", J.s(g, "title"), "summary", c == null ? "" : J.s(c, "desc"),
                "teacher_avatar", st.images + "teacher/" + J.s(g, "course_id") + ".png",
                "teacher_name", c == null ? "" : J.s(c, "teacherName"), "vertical_img", c == null ? "" : J.s(c, "picUrl"),
                "horizontal_img", c == null ? "" : J.s(c, "picUrl"), "buy_num", 0, "buy_num_false", c == null ? 0 : J.i(c, "studentsNum"),
                "price", J.s(g, "price"), "show_price", J.s(g, "show_price"), "point_price", J.i(g, "point_price"),
                "is_buy", bought, "column_id", J.i(g, "column_id"), "goods_id", J.i(g, "goods_id"),
                "project_id", J.i(g, "project_id"), "subject_id", J.i(g, "subject_id"), "start_time", goodsTime(g, "start_days"), "end_time", goodsTime(g, "end_days"),
                "course_times", c == null ? 0 : J.arr(c, "lessons").size(),
                "summary_url", "http://m.studyapp.example/goods/" + J.s(g, "goods_id"), "subhead", c == null ? "" : J.s(c, "content"),
                "homework", J.s(g, "homework"), "product_info", J.a(J.o("product_content", content)),
                "share_info", J.o("title", J.s(g, "title"), "url", "http://m.studyapp.example/goods/" + J.s(g, "goods_id")),
                "salesman_info", J.o("wechat_id", "studyapp_" + J.s(g, "goods_id"), "qr_url",
                        st.images + "qr/" + J.s(g, "goods_id") + ".png", "status", 1));
    }

    /** A time of a seed goods or lesson (seconds): its seed day under key, counted from today. */
    static long goodsTime(JsonObject g, String key) {
        return now() / 86400 * 86400 + J.i(g, key) * 86400L;
    }

    private Resp myColumns(Req r) {
        User u = st.byToken(r.p("student_id"));
        if (u == null) u = st.users.get(r.i("gd_student_id", 0));
        if (u == null) return code(EXPIRED, "请先登录", null);
        JsonArray a = new JsonArray();
        for (JsonObject o : st.orders)
            if (J.i(o, "student_id") == u.studentId && J.i(o, "status") == 1) {
                JsonObject g = st.find("goods", "goods_id", J.s(o, "goods_id"));
                // status 1 lists the goods still under way, 0 those whose course has ended
                if (g != null && "1".equals(r.p("status")) == goodsTime(g, "end_days") > now()) a.add(goodsJson(u, g));
            }
        return cok(a);
    }

    private Resp columnGoods(Req r) {
        JsonArray goods = new JsonArray();
        User u = null;
        try {
            u = tok(r, "student_id");
        } catch (StubServer.Fail ignored) {
            // a stale token only hides what was bought
        }
        for (JsonElement e : st.seedList("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (J.s(g, "column_id").equals(r.p("column_id"))) goods.add(goodsJson(u, g));
        }
        return cok(J.o("info", J.o("id", r.i("column_id", 0), "title", "精品课程", "subhead", "名师系统讲解",
                "vertical_img", st.images + "column/" + r.p("column_id") + ".png",
                "buy_num", 0, "buy_num_false", goods.size() * 100, "goods_list", goods)));
    }

    /** Learn home (LearnBean): chapters, courses and papers of the subject, from the state. */
    /**
     * v1/list/index. class_sign "personal_tailor": the handout, method course and training camp
     * catalogues to choose from; "my_course": the catalogue of one category (sign); any other (the
     * home feed, "easy_learn"): the feed's sections, whose loaded parts the app fetches afterwards
     * (advert, live, special column, registered papers). is_check marks what the user has chosen
     * (cpa-personal/modify); the feed's course and camp sections hold only chosen items.
     */
    private Resp learnIndex(Req r) {
        User u = tok(r, "student_id");
        // subject_ids (the plan screens pass the chosen subjects, "37,38"), else the user's first chosen subject.
        String subs = r.p("subject_ids", u == null ? "" : u.doSubject);
        int sub;
        try {
            sub = Integer.parseInt(subs.split(",")[0].trim());
        } catch (NumberFormatException e) {
            sub = 37;
        }
        String classSign = r.p("class_sign");
        JsonArray list = new JsonArray();
        if ("personal_tailor".equals(classSign)) {
            for (String sign : new String[]{"handout", "method_course", "xly"})
                list.add(section(sign, sectionName(sign), catalogue(u, sign, sub, false), 0));
        } else if ("my_course".equals(classSign) && r.p("sign").isEmpty()) {
            // My courses (/study/course): the column section, whose goods the app fills from the
            // user's orders, and the mock papers the user has taken.
            JsonArray papers = new JsonArray();
            for (JsonElement e : st.seedList("papers")) {
                JsonObject p = e.getAsJsonObject();
                if (u == null || J.i(p, "subject_id") != sub) continue;
                JsonObject o = tiku.mockPaper(u, p);
                if (J.i(o, "isexam") > 0) papers.add(J.with(o, "id", J.s(p, "paper_id"), "bpNum", J.i(st.seed, "exchange_points"),
                        "points_yet_exchange", u.doneEvents.contains("exchange:paper:" + J.s(p, "paper_id"))));
            }
            list.add(section("special_column", "我的课程", new JsonArray(), 0));
            list.add(J.with(section("register_paper", "我的模考", new JsonArray(), 0), "paper_list", papers));
        } else if ("my_course".equals(classSign)) {
            String sign = r.p("sign", "handout");
            list.add(section(sign, sectionName(sign), catalogue(u, sign, sub, false), 0));
        } else {
            list.add(section("learn_record", "学习记录", new JsonArray(), 0));
            list.add(section("advert", "广告", new JsonArray(), 26));
            JsonArray chapters = new JsonArray();
            for (JsonElement e : st.seedList("chapters")) {
                JsonObject c = e.getAsJsonObject();
                if (J.i(c, "subject_id") != sub || J.i(c, "pid") != 0) continue;
                int num = tiku.topItems(tiku.subtree(J.i(c, "icid")), sub).size();
                chapters.add(item(J.i(c, "icid"), "openNative", "tiku", J.s(c, "title"), "", "", num, 1,
                        "app://app.example/tiku/index", 0, "learn_chapter"));
            }
            list.add(section("tiku", "题库", chapters, 0));
            list.add(section("live", "直播", new JsonArray(), 0));
            list.add(J.with(section("handout", "我的讲义", catalogue(u, "handout", sub, false), 0), "acition_type", "edit", "acition_name", "编辑"));
            list.add(J.with(section("method_course", "方法课", catalogue(u, "method_course", sub, true), 0), "acition_type", "edit", "acition_name", "编辑"));
            list.add(section("xly", "训练营", catalogue(u, "xly", sub, true), 0));
            int column = 0;
            for (JsonElement e : st.seedList("goods"))
                if (J.i(e.getAsJsonObject(), "subject_id") == sub) column = J.i(e.getAsJsonObject(), "column_id");
            list.add(section("special_column", "特色专栏", new JsonArray(), column));
            list.add(section("register_paper", "模考大赛", new JsonArray(), 0));
        }
        return cok(J.o("name", "学习", "list", list));
    }

    static String sectionName(String sign) {
        return "handout".equals(sign) ? "讲义" : "method_course".equals(sign) ? "方法课" : "xly".equals(sign) ? "训练营" : sign;
    }

    static JsonObject section(String sign, String name, JsonArray items, int serviceId) {
        return J.o("acition_name", "", "id", 0, "acition_type", "", "name", name, "sign", sign, "route_url", "",
                "list", items, "paper_list", J.a(), "service_id", serviceId, "umeng_key", "learn_" + sign);
    }

    static JsonObject item(int id, String type, String serviceType, String title, String img, String url, long num,
            int check, String route, int goodsId, String umeng) {
        return J.o("id", id, "type", type, "num", num, "is_check", check, "service_type", serviceType, "route_url", route,
                "title", title, "img_url", img, "url", url, "desc", "", "price", "0", "count_down_time", 0,
                "start_time", 0, "end_time", 0, "state", 1, "goods_id", goodsId, "umeng_key", umeng);
    }

    /**
     * The items of a category for the subject: handouts are the subject's exam-point books, method courses
     * its course goods, training camps its courses (H5). chosenOnly leaves out what the user has
     * not chosen.
     */
    JsonArray catalogue(User u, String sign, int sub, boolean chosenOnly) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st.seedList("handout".equals(sign) ? "books" : "method_course".equals(sign) ? "goods" : "courses")) {
            JsonObject o = e.getAsJsonObject();
            int id, goods = 0;
            String title, img = "", url = "", type = "openNative", service = sign;
            if ("handout".equals(sign)) {
                if (J.i(o, "subject_id") != sub) continue;
                id = J.i(o, "book_id");
                title = J.s(o, "name");
                img = J.s(o, "cover_url");
            } else if ("method_course".equals(sign)) {
                if (J.i(o, "subject_id") != sub) continue;
                id = J.i(o, "goods_id");
                goods = id;
                title = J.s(o, "title");
                JsonObject c = course(J.s(o, "course_id"));
                img = c == null ? "" : J.s(c, "picUrl");
                service = "column";
            } else {
                if (J.i(o, "subjectId") != sub) continue;
                id = J.i(o, "courseId");
                title = J.s(o, "courseName");
                img = J.s(o, "picUrl");
                url = "http://m.studyapp.example/xly/" + id;
                type = "h5";
            }
            boolean chosen = u != null && u.marks.contains("personal:" + sign + ":" + id);
            if (chosenOnly && !chosen) continue;
            a.add(item(id, type, service, title, img, url, 0, chosen ? 1 : 0, "", goods, "learn_" + sign));
        }
        return a;
    }

    JsonObject personal(User u) {
        JsonArray handout = new JsonArray(), xly = new JsonArray(), method = new JsonArray();
        for (String k : u.marks) {
            if (k.startsWith("personal:handout:")) handout.add(k.substring(17));
            else if (k.startsWith("personal:xly:")) xly.add(k.substring(13));
            else if (k.startsWith("personal:method_course:")) method.add(k.substring(23));
        }
        return J.o("handout", handout, "xly", xly, "method_course", method);
    }

    private Resp liveList(Req r) {
        User u = tok(r, "student_id");
        JsonObject home = J.obj(st.seed, "live");
        if (home.size() == 0) return cok(J.o("recentlist", J.o("list", J.a())));
        long start = J.i(home, "start_offset") + now() / 86400 * 86400, end = start + J.i(home, "duration");
        long t = now();
        boolean reserved = u != null && u.marks.contains("reserve:" + J.s(home, "id"));
        int bookers = 0;
        for (User x : st.users.values()) if (x.marks.contains("reserve:" + J.s(home, "id"))) bookers++;
        // LiveRecentItemView: status 1 booked; reservation the number booked; play_id "0" runs
        // the card by its start and end times (no sale countdown)
        return cok(J.o("recentlist", J.o("list", J.a(J.with(home, "starttime", start, "endtime", end, "now_time", t,
                "status", reserved ? 1 : 0, "reservation", bookers, "play_id", "0", "count_down_time", Math.max(0, start - t))))));
    }

    // ---- native live list (TkZhibo): times are offsets from now; bookings are user marks ----

    private static final int ZHIBO_PAGE = 10;
    /** The moment the offsets count from: the server's start. */
    private final long zhiboBase = now();

    private JsonObject zhibo(String id) {
        for (JsonElement e : st.seedList("zhibo"))
            if (String.valueOf(J.i(e.getAsJsonObject(), "id")).equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** 1 upcoming, 2 upcoming and booked, 3 on air, 4 over with replay, 5 over. */
    private int zhiboStatus(User u, JsonObject z, long t) {
        long start = zhiboBase + J.i(z, "start_offset"), end = start + J.i(z, "duration");
        if (t >= end) return J.s(z, "replay").isEmpty() ? 5 : 4;
        if (t >= start) return 3;
        return u != null && u.marks.contains("zhibo_book:" + J.i(z, "id")) ? 2 : 1;
    }

    private int zhiboBookers(int id) {
        int n = 0;
        for (User u : st.users.values()) if (u.marks.contains("zhibo_book:" + id)) n++;
        return n;
    }

    private JsonObject zhiboJson(User u, JsonObject z, boolean detail) {
        long t = now(), start = zhiboBase + J.i(z, "start_offset"), end = start + J.i(z, "duration");
        int status = zhiboStatus(u, z, t), id = J.i(z, "id");
        JsonObject o = J.o("id", id, "live_id", J.i(z, "live_id"), "title", J.s(z, "title"), "teacher", J.s(z, "teacher"),
                "cover", J.s(z, "cover"), "price", J.i(z, "price"), "is_charge", J.i(z, "price") > 0 ? 1 : 0, "is_buy", 0,
                "status", status, "video_status", status == 3 ? 3 : status == 4 ? 4 : 0,
                "book_count", J.i(z, "book_count") + zhiboBookers(id), "is_book", status == 2 ? 1 : 0,
                "start_time", start, "end_time", end, "countdown", Math.max(0, start - t));
        if (!detail) return o;
        JsonArray parts = new JsonArray();
        if (status == 4)
            parts.add(J.o("title", J.s(z, "title"), "start_time", start, "end_time", end, "state", 4, "type", 4,
                    "status_text", "回放", "video_source", J.s(z, "replay")));
        return J.with(o, "summary", J.s(z, "summary"), "video_source", status == 4 ? J.s(z, "replay") : null,
                "playing_list", parts);
    }

    private Resp zhiboList(Req r) {
        User u = user(r);
        boolean playback = "1".equals(r.p("is_playback"));
        int page = Math.max(1, r.i("page", 1));
        JsonArray all = new JsonArray();
        for (JsonElement e : st.seedList("zhibo")) {
            JsonObject z = e.getAsJsonObject();
            if (!playback || zhiboStatus(u, z, now()) == 4) all.add(zhiboJson(u, z, false));
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * ZHIBO_PAGE; i < Math.min(all.size(), page * ZHIBO_PAGE); i++) list.add(all.get(i));
        return ok(J.o("list", list));
    }

    private Resp zhiboBook(Req r) {
        User u = need(r);
        JsonObject z = zhibo(r.p("zhibo_id"));
        if (z == null) return err(101, "直播不存在");
        int status = zhiboStatus(u, z, now());
        if (status == 2) return err(102, "已经预约过了");
        if (status != 1) return err(103, "直播已开始，无法预约");
        u.marks.add("zhibo_book:" + J.i(z, "id"));
        return ok(J.o("book_count", J.i(z, "book_count") + zhiboBookers(J.i(z, "id"))));
    }

    /** A one-page PDF whose text names the handout (the path's file name). */
    static byte[] handoutPdf(String path) {
        String text = path.substring(path.lastIndexOf('/') + 1).replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 40 760 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : at) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
