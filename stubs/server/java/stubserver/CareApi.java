// Part of the stand-in backend (see StubServer): notes, FAQ (答疑) and comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class CareApi extends Api {
    final TikuApi tiku;

    CareApi(State st, TikuApi tiku) {
        super(st);
        this.tiku = tiku;
    }

    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        m.put("Note#noteList", this::noteList);
        m.put("Note#noteListType", this::noteList);
        m.put("Note#noteHandle", this::noteSave);
        m.put("Note#collect", this::noteCollect);
        m.put("Note#deleteNote", this::noteDelete);
        m.put("Care/index#checkAskPermission", r -> ok(J.o("askPermission", user(r) == null ? 0 : 1)));
        m.put("Care/index#dayiList", this::faqList);
        m.put("Care/index#askDetailNew", this::faqDetail);
        m.put("Care/index#ask", this::ask);
        m.put("Care/index#askQuestions", this::reply);
        m.put("Ep#EpGbot", r -> {
            need(r);
            // The answering bot serves only the subjects the seed names; elsewhere students ask people.
            int use = J.arr(st.seed, "gbot_subjects").contains(J.tree(subject(r))) ? 1 : 0;
            return ok(J.o("isUse", use, "link", "http://gbot.studyapp.example/gbot/conversation?resource_id=" + r.p("resource_id")
                    + "&subject_id=" + subject(r)));
        });
        m.put("gbot/conversation", r -> {
            int id = st.nextId();
            return Resp.json(J.o("status", OK, "msg", "", "data", J.o("conversation_id", id, "conversation_record_id", id + 1)));
        });
        m.put("Ep#EpGbotUrl", r -> {
            need(r);
            if (r.i("conversation_id", 0) == 0) return err(101, "会话不存在");
            return ok(J.o("link", "http://m.studyapp.example/gbot/chat?conversation_id=" + r.p("conversation_id")
                    + "&record_id=" + r.p("conversation_record_id")));
        });
        m.put("common#v1/comment/list", this::commentList);
        m.put("common#v1/comment/edit", r -> {
            User u = needTok(r, "student_id");
            JsonObject c = comment(r.i("comment_id", 0));
            if (c == null || J.i(c, "student_id") != u.studentId) return code(101, "评论不存在", null);
            if (r.p("content").trim().isEmpty()) return code(101, "请输入内容", null);
            c.addProperty("content", r.p("content").trim());
            return cok(commentJson(u, c));
        });
        m.put("common#v1/comment/like", r -> {
            User u = needTok(r, "student_id");
            JsonObject c = comment(r.i("comment_id", 0));
            if (c == null) return code(101, "评论不存在", null);
            JsonArray likes = J.arr(c, "likes");
            likes.remove(J.tree(u.studentId));
            if (!"2".equals(r.p("handle_type"))) likes.add(u.studentId);
            c.add("likes", likes);
            return cok(commentJson(u, c));
        });
        m.put("api/comment/my-commment-list", this::myComments);
        m.put("api/comment/post", this::postComment);
    }

    // ---- notes ----

    JsonObject noteJson(User me, JsonObject n) {
        User author = st.users.get(J.i(n, "student_id"));
        JsonArray coll = J.arr(n, "collectors");
        return J.o("item_id", J.i(n, "item_id"), "note_id", J.i(n, "note_id"), "num", coll.size(), "content", J.s(n, "content"),
                "student_id", J.i(n, "student_id"), "isself", J.i(n, "isself"), "img", author == null ? "" : author.img,
                "nickname", author == null ? "" : author.nickname,
                "cai", me != null && coll.contains(J.tree(me.studentId)) ? 1 : 0, "regdate", J.i(n, "regdate"));
    }

    private Resp noteList(Req r) {
        User u = need(r);
        int item = r.i("item_id", 0);
        if (item > 0 && "noteList".equals(r.p("act"))) {
            JsonArray a = new JsonArray();
            for (JsonObject n : st.notes)
                if (J.i(n, "item_id") == item && (J.i(n, "student_id") == u.studentId || J.i(n, "isself") == 0)) a.add(noteJson(u, n));
            return ok(a);
        }
        Map<Integer, Integer> byType = new LinkedHashMap<>();
        List<JsonObject> mine = new ArrayList<>();
        for (int i = st.notes.size() - 1; i >= 0; i--) {
            JsonObject n = st.notes.get(i);
            if (J.i(n, "student_id") != u.studentId) continue;
            int t = J.i(tiku.q(J.i(n, "item_id")), "type");
            byType.merge(t, 1, Integer::sum);
            if (r.i("type", 0) == 0 || r.i("type", 0) == t) mine.add(n);
        }
        JsonArray types = new JsonArray(), list = new JsonArray();
        byType.forEach((t, c) -> types.add(J.o("name", TikuApi.TYPE_NAMES[Math.min(t, 7)], "num", String.valueOf(c), "type", t)));
        for (JsonObject n : TikuApi.page(mine, r.i("pdf_page_num", 1))) list.add(noteJson(u, n));
        return status(0, "成功", J.o("item_type_num", types, "list", list));
    }

    private Resp noteSave(Req r) {
        User u = need(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return err(101, "笔记内容不能为空");
        if (tiku.q(r.i("item_id", 0)) == null) return err(101, "试题不存在");
        int id = r.i("type", 0);
        JsonObject n = id == 0 ? null : note(id);
        if (id != 0 && (n == null || J.i(n, "student_id") != u.studentId)) return err(101, "笔记不存在");
        if (n == null) {
            n = J.o("note_id", st.nextId(), "item_id", r.i("item_id", 0), "student_id", u.studentId, "collectors", J.a(),
                    "subject_id", subject(r));
            synchronized (st) {
                st.notes.add(n);
            }
        }
        n.addProperty("content", content);
        n.addProperty("isself", r.i("isself", 0));
        n.addProperty("regdate", now());
        return ok(J.o("note_id", J.i(n, "note_id")));
    }

    JsonObject note(int id) {
        for (JsonObject n : st.notes) if (J.i(n, "note_id") == id) return n;
        return null;
    }

    private Resp noteCollect(Req r) {
        User u = need(r);
        JsonObject n = note(r.i("note_id", 0));
        if (n == null) return err(101, "笔记不存在");
        JsonArray coll = J.arr(n, "collectors");
        coll.remove(J.tree(u.studentId));
        boolean add = "0".equals(r.p("status"));
        if (add) coll.add(u.studentId);
        n.add("collectors", coll);
        return status(OK, add ? "收藏成功" : "已取消收藏", "");
    }

    private Resp noteDelete(Req r) {
        User u = need(r);
        JsonObject n = note(r.i("note_id", 0));
        if (n == null || J.i(n, "student_id") != u.studentId) return err(101, "笔记不存在");
        synchronized (st) {
            st.notes.remove(n);
        }
        return status(OK, "删除成功", "");
    }

    // ---- FAQ ----

    JsonObject faq(long id) {
        for (JsonObject f : st.faqs) if (J.i(f, "id") == id) return f;
        return null;
    }

    JsonObject faqJson(User me, JsonObject f) {
        JsonArray replies = J.arr(f, "replies");
        JsonObject last = replies.size() == 0 ? null : replies.get(replies.size() - 1).getAsJsonObject();
        User asker = st.users.get(J.i(f, "student_id"));
        boolean mine = me != null && J.i(f, "student_id") == me.studentId;
        return J.o("id", J.i(f, "id"), "content", J.s(f, "content"), "type", J.i(f, "type"), "source_name", J.i(f, "item_id") > 0 ? "题库" : "答疑",
                "nick_name", asker == null ? J.s(f, "nick_name") : asker.nickname, "ask_time", J.i(f, "ask_time"),
                "is_top", J.i(f, "is_top"), "reply_num", replies.size(),
                "is_view", mine && J.i(f, "unread") > 0 ? 0 : 1, "reply", last == null ? "" : J.s(last, "content"),
                "isreply", replies.size() > 0 ? 1 : 0, "item_id", J.s(f, "item_id"), "source_id", J.s(f, "item_id"),
                "project_id", J.s(f, "project_id"), "avatar", asker == null ? "" : asker.img, "img", J.arr(f, "img"),
                "subjectId", J.s(f, "subject_id"), "permission", 1);
    }

    private Resp faqList(Req r) {
        User u = need(r);
        boolean mine = "my".equals(r.p("tag"));
        int item = r.i("item_id", 0), type = r.i("type", 0);
        List<JsonObject> l = new ArrayList<>();
        int unread = 0;
        for (int i = st.faqs.size() - 1; i >= 0; i--) {
            JsonObject f = st.faqs.get(i);
            boolean own = J.i(f, "student_id") == u.studentId;
            if (own && J.i(f, "unread") > 0) unread++;
            if (mine && !own) continue;
            if (item > 0 && J.i(f, "item_id") != item) continue;
            if (type > 0 && item == 0 && J.i(f, "type") != type) continue;
            if (!mine && J.i(f, "subject_id") != subject(r) && J.i(f, "subject_id") != 0) continue;
            l.add(f);
        }
        l.sort((a, b) -> J.i(b, "is_top") - J.i(a, "is_top"));
        List<JsonObject> pg = TikuApi.page(l, r.i("page_num", 1));
        if (pg.isEmpty()) return err(106, "暂无问题");
        JsonArray list = new JsonArray();
        for (JsonObject f : pg) list.add(faqJson(u, f));
        return ok(J.o("no_view_count", unread, "permission", 1, "list", list));
    }

    JsonObject replyJson(JsonObject x, long askId) {
        User a = st.users.get(J.i(x, "student_id"));
        return J.o("id", J.i(x, "id"), "content", J.s(x, "content"), "accept", J.i(x, "accept"), "recommendation", "",
                "regdate", J.i(x, "regdate"), "student_id", J.s(x, "student_id"),
                "nickname", a == null ? J.s(x, "nickname") : a.nickname, "avatar", a == null ? "" : a.img,
                "iszhui", J.arr(x, "zhuiwen").size() > 0 ? 1 : 0, "ask_id", askId, "img", J.arr(x, "img"), "zhuiwen", J.arr(x, "zhuiwen"));
    }

    private Resp faqDetail(Req r) {
        User u = need(r);
        JsonObject f = faq(r.i("ask_id", 0));
        if (f == null) return err(101, "问题不存在");
        if (J.i(f, "student_id") == u.studentId) f.addProperty("unread", 0);
        JsonObject d = faqJson(u, f);
        JsonArray students = new JsonArray();
        JsonObject official = J.o();
        for (JsonElement e : J.arr(f, "replies")) {
            JsonObject x = e.getAsJsonObject();
            if (J.i(x, "official") == 1 && official.size() == 0) official = replyJson(x, J.i(f, "id"));
            else students.add(replyJson(x, J.i(f, "id")));
        }
        d.add("officialreply", official);
        d.add("studentreply", students);
        return ok(d);
    }

    /** Stores uploaded pictures (avatr_name0..n) and lists them as {o: url}. */
    JsonArray images(Req r, String prefix) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            if (e.getValue().length == 0) continue;
            String path = prefix + "-" + st.nextId() + ".png";
            st.uploads.put(path, e.getValue());
            a.add(J.o("o", st.images + path));
        }
        return a;
    }

    private Resp ask(Req r) {
        User u = need(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return err(101, "请输入问题内容");
        int id = st.nextId();
        JsonObject f = J.o("id", id, "content", content, "type", r.i("type", 1), "tag", 1, "student_id", u.studentId,
                "nick_name", u.nickname, "item_id", r.i("item_id", 0), "project_id", project(r), "subject_id", subject(r),
                "ask_time", now(), "is_top", 0, "img", images(r, "faq/" + id), "replies", J.a(), "unread", 0);
        synchronized (st) {
            st.faqs.add(f);
        }
        return ok(J.o("ask_id", id));
    }

    private Resp reply(Req r) {
        User u = need(r);
        JsonObject f = faq(r.i("ask_id", 0));
        if (f == null) return err(101, "问题不存在");
        String content = r.p("content").trim();
        if (content.isEmpty()) return err(101, "请输入内容");
        JsonArray img = images(r, "faq/" + J.i(f, "id"));
        int answer = r.i("answer_id", 0);
        if (answer > 0) {
            for (JsonElement e : J.arr(f, "replies")) {
                JsonObject x = e.getAsJsonObject();
                if (J.i(x, "id") != answer) continue;
                JsonArray z = J.arr(x, "zhuiwen");
                z.add(J.o("content", content, "student_id", u.studentId, "nickname", u.nickname, "regdate", now(), "img", img));
                x.add("zhuiwen", z);
                return ok(J.o("answer_id", answer));
            }
            return err(101, "回复不存在");
        }
        int id = st.nextId();
        JsonArray replies = J.arr(f, "replies");
        replies.add(J.o("id", id, "official", 0, "content", content, "student_id", u.studentId, "nickname", u.nickname,
                "regdate", now(), "accept", 0, "img", img, "zhuiwen", J.a()));
        f.add("replies", replies);
        if (J.i(f, "student_id") != u.studentId) f.addProperty("unread", J.i(f, "unread") + 1);
        return ok(J.o("answer_id", id));
    }

    // ---- comments ----

    JsonObject comment(int id) {
        for (JsonObject c : st.comments) if (J.i(c, "id") == id) return c;
        return null;
    }

    JsonObject commentJson(User me, JsonObject c) {
        User a = st.users.get(J.i(c, "student_id"));
        JsonArray likes = J.arr(c, "likes");
        return J.o("id", J.i(c, "id"), "content", J.s(c, "content"), "content_id", J.s(c, "content_id"),
                "created_at", date(J.i(c, "created")), "user_name", a == null ? "" : a.nickname, "user_url", a == null ? "" : a.img,
                "like_num", likes.size(), "is_like", me != null && likes.contains(J.tree(me.studentId)), "reply_list", J.a());
    }

    List<JsonObject> comments(String target, String contentId, User only) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            JsonObject c = st.comments.get(i);
            if (J.s(c, "target").equals(target) && J.s(c, "content_id").equals(contentId)
                    && (only == null || J.i(c, "student_id") == only.studentId)) l.add(c);
        }
        return l;
    }

    private Resp commentList(Req r) {
        User u = tok(r, "student_id");
        List<JsonObject> l = comments(r.p("target"), r.p("content_id"), null);
        JsonArray a = new JsonArray();
        for (JsonObject c : TikuApi.page(l, r.i("pdf_page_num", 1))) a.add(commentJson(u, c));
        return cok(J.o("total", l.size(), "list", a));
    }

    private Resp myComments(Req r) {
        User u = needTok(r, "student_flag");
        List<JsonObject> l = comments(r.p("target"), r.p("content_id"), u);
        JsonArray a = new JsonArray();
        for (JsonObject c : l) a.add(commentJson(u, c));
        JsonObject rule = st.find("points_tasks", "event", "homework");
        return cok(J.o("total", l.size(), "list", a, "finish_homework_bonus", rule == null ? "0" : J.s(rule, "points"),
                "need_exchange_num", J.i(st.seed, "exchange_points"),
                "points_yet_exchange", u.doneEvents.contains("exchange:" + r.p("target") + ":" + r.p("content_id"))));
    }

    private Resp postComment(Req r) {
        User u = needTok(r, "student_flag");
        String content = r.p("content").trim();
        if (content.isEmpty()) return code(101, "请输入内容", null);
        JsonObject c = J.o("id", st.nextId(), "target", r.p("target"), "content_id", r.p("content_id"), "student_id", u.studentId,
                "content", content, "created", now(), "likes", J.a(), "project_id", project(r));
        synchronized (st) {
            st.comments.add(c);
        }
        return cok(commentJson(u, c));
    }
}
