// Part of the stand-in backend (see StubServer): question bank (chapters,
// questions, papers, answers scored, reports, favourites, wrong book, knowledge points).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.State.Paper;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class TikuApi extends Api {
    static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题", "不定项选择题", "综合题", "计算题", "简答题"};
    static final int PAGE = 10;

    TikuApi(State st) {
        super(st);
    }

    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        m.put("Tiku#getFirstCate", this::firstCate);
        m.put("Tiku#doItemOneByOne", this::oneByOne);
        m.put("Tiku#doItemOneByOneSubmit", this::oneByOneSubmit);
        m.put("Tiku#emptyOnebyOneData", this::emptyOneByOne);
        m.put("Tiku#createPaper", this::createPaper);
        m.put("Tiku#repeatExam", this::repeatExam);
        m.put("Tiku#exportPaper", r -> {
            User u = need(r);
            Paper p = runOf(u, r.i("pdid", 0));
            return ok(J.o("paper", paperJson(u, p, true)));
        });
        m.put("Tiku#testReport", this::testReport);
        m.put("studyRights#getSyllabus", this::syllabus);
        m.put("Tiku#testPaper", this::testPaper);
        m.put("Tiku#getHistoryPaperList", this::historyList);
        m.put("Tiku#exerciesHistoryListFund", this::exerciseHistory);
        m.put("Tiku#getTodayHistoryPaperList", this::todayHistory);
        m.put("Tiku#getOneItemDetails", this::oneItemDetails);
        m.put("Tiku#getItemInfoByUrl", this::itemHtml);
        m.put("Tiku#getItemInfo", this::itemInfo);
        m.put("Tiku#favoriteExam", this::favorite);
        m.put("Tiku#getUserItem", this::userItems);
        m.put("Tiku#cancelErrorItem", r -> {
            User u = need(r);
            if (u.wrong.remove(r.i("item_id", 0)) == null) return err(101, "该题不在错题本中");
            return status(3666, "已移出错题本", "");
        });
        m.put("Tiku#correct", this::correction);
        m.put("Tiku#getLikeItem", this::likeItems);
        m.put("Collection#addCollection", r -> mark(r, true));
        m.put("Collection#cancelCollection", r -> mark(r, false));
        m.put("Gateway#post", this::gatewayCollection);
        m.put("Gateway#get", this::gatewayCollection);
        m.put("Other#getStudentDoItemNum", r -> ok(J.o("do-num", need(r).answers.size())));
        m.put("space-metis/question-bank/list", this::bankList);
        m.put("space-metis/question-bank/paper-list", this::bankPapers);
        m.put("space-metis/question-bank/knowledge-pointList", this::bankPoints);
        m.put("v1/test-point/all", this::testPoints);
        m.put("ChapterPoint#recordChapterPoint", r -> {
            User u = need(r);
            u.marks.removeIf(k -> k.startsWith("point:"));
            u.marks.add("point:" + r.p("point_id"));
            return ok("");
        });
        m.put("ChapterPoint#studentKnowIt", r -> {
            // The app sends the point's id under chapter_id.
            User u = need(r);
            boolean know = "1".equals(r.p("know_it", "1"));
            u.marks.remove((know ? "unknown:" : "know:") + r.p("chapter_id"));
            u.marks.add((know ? "know:" : "unknown:") + r.p("chapter_id"));
            return ok("");
        });
        m.put("TkBook#getOne", r -> {
            need(r);
            JsonObject book = st.find("books", "book_id", r.p("book_id"));
            if (book == null) return err(101, "该书不存在");
            return ok(J.o("book_info", book));
        });
    }

    // ---- seed access ----

    List<JsonObject> questions() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.seedList("questions")) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject q(int id) {
        return st.find("questions", "item_id", String.valueOf(id));
    }

    List<JsonObject> sons(int id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : questions()) if (J.i(q, "pid") == id) l.add(q);
        return l;
    }

    /** The chapter and all chapters below it. */
    Set<Integer> subtree(int icid) {
        Set<Integer> s = new LinkedHashSet<>();
        s.add(icid);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonElement e : st.seedList("chapters")) {
                JsonObject c = e.getAsJsonObject();
                if (s.contains(J.i(c, "pid")) && s.add(J.i(c, "icid"))) grew = true;
            }
        }
        return s;
    }

    /** Top-level questions (pid 0) in the chapters given. */
    List<JsonObject> topItems(Set<Integer> icids, int subject) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : questions())
            if (J.i(q, "pid") == 0 && (icids == null ? J.i(q, "subject_id") == subject : icids.contains(J.i(q, "icid"))))
                l.add(q);
        return l;
    }

    JsonArray tags(JsonObject q) {
        JsonArray a = new JsonArray();
        for (JsonElement e : J.arr(q, "kp")) {
            JsonObject kp = st.find("knowledge_points", "id", e.getAsString());
            if (kp != null) a.add(J.o("id", J.i(kp, "id"), "title", J.s(kp, "title"), "defination", J.s(kp, "defination")));
        }
        return a;
    }

    static String norm(String answer) {
        char[] c = answer == null ? new char[0] : answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    static boolean right(JsonObject q, String answer) {
        return !norm(answer).isEmpty() && norm(answer).equals(norm(J.s(q, "answer")));
    }

    /** Everyone's share of right answers for the item, e.g. "67%". */
    String correctRate(JsonObject q) {
        int done = 0, ok = 0;
        for (User u : st.users.values()) {
            String a = u.answers.get(J.i(q, "item_id"));
            if (a == null || a.isEmpty()) continue;
            done++;
            if (right(q, a)) ok++;
        }
        return done == 0 ? "0%" : Math.round(ok * 100.0 / done) + "%";
    }

    int noteNum(int itemId) {
        int n = 0;
        for (JsonObject o : st.notes) if (J.i(o, "item_id") == itemId) n++;
        return n;
    }

    /** Records an answer: last answer, wrong book. */
    static void answer(User u, JsonObject q, String a) {
        if (a == null || a.isEmpty() || J.i(q, "type") == 5) return;
        int id = J.i(q, "item_id");
        u.answers.put(id, a);
        if (!right(q, a)) u.wrong.merge(id, 1, Integer::sum);
    }

    // ---- chapters, one by one ----

    private Resp firstCate(Req r) {
        User u = user(r);
        int parent = r.i("icid_module", 0), sub = subject(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedList("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "subject_id") != sub || J.i(c, "pid") != parent) continue;
            List<JsonObject> items = topItems(subtree(J.i(c, "icid")), sub);
            int done = 0;
            if (u != null) for (JsonObject q : items) if (u.answers.containsKey(J.i(q, "item_id"))
                    || sons(J.i(q, "item_id")).stream().anyMatch(s -> u.answers.containsKey(J.i(s, "item_id")))) done++;
            out.add(J.o("icid", J.i(c, "icid"), "title", J.s(c, "title"), "exam_rate", J.i(c, "exam_rate"),
                    "alread_do_rate", items.isEmpty() ? 0 : done * 100 / items.size(), "num", items.size(),
                    "video_path", "", "sewise", J.o()));
        }
        return ok(out);
    }

    JsonObject oneJson(User u, JsonObject q) {
        int id = J.i(q, "item_id");
        String a = u == null ? null : u.answers.get(id);
        return J.o("item_id", id, "type", J.i(q, "type"), "pid", J.i(q, "pid"), "correctRate", correctRate(q),
                "partnum", J.arr(q, "options").size(), "correct_answer", J.s(q, "answer"),
                "userAnswer", a == null ? "" : a, "istrue", a == null ? "" : right(q, a) ? "1" : "2",
                "is_favorite", u != null && u.favorites.contains(id) ? 2 : 1, "notenum", noteNum(id),
                "knowledge_point_tag", tags(q));
    }

    private Resp oneByOne(Req r) {
        User u = need(r);
        JsonArray out = new JsonArray();
        for (JsonObject q : topItems(subtree(r.i("icid", 0)), 0)) {
            out.add(oneJson(u, q));
            for (JsonObject s : sons(J.i(q, "item_id"))) out.add(oneJson(u, s));
        }
        return ok(out);
    }

    private Resp oneByOneSubmit(Req r) {
        User u = need(r);
        int n = 0, rightNum = 0;
        for (JsonElement e : JsonParser.parseString(r.p("do_item_record", "[]")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonObject q = q(J.i(o, "id"));
            if (q == null) continue;
            answer(u, q, J.s(o, "userAnswer"));
            n++;
            if (right(q, J.s(o, "userAnswer"))) rightNum++;
        }
        // The practice's share block: the chapter's title, the result, and the chapter's share page.
        JsonObject chapter = st.find("chapters", "icid", r.p("icid", "0"));
        String title = chapter == null ? "章节练习" : J.s(chapter, "title");
        return ok(J.o("num", n, "share_paper_info", J.o("name", title, "content", "本次练习答对" + rightNum + "/" + n + "题",
                "url", "http://m.studyapp.example/share/chapter/" + r.p("icid", "0"))));
    }

    private Resp emptyOneByOne(Req r) {
        User u = need(r);
        Set<Integer> chapters = subtree(r.i("icid", 0));
        for (JsonObject q : questions())
            if (chapters.contains(J.i(q, "icid"))) u.answers.remove(J.i(q, "item_id"));
        return Resp.json(J.o("status", OK, "code", OK, "ret", "已清空", "message", "已清空", "data", ""));
    }

    // ---- papers ----

    Paper newRun(User u, int paperId, int etype, int subject, String title, List<Integer> items) {
        Paper p = new Paper();
        p.pdid = st.nextId();
        p.pdlid = p.pdid;
        p.paperId = paperId == 0 ? p.pdid : paperId;
        p.studentId = u.studentId;
        p.etype = etype;
        p.subjectId = subject;
        p.title = title;
        p.items = items;
        synchronized (st) {
            st.runs.add(p);
        }
        return p;
    }

    /** A run of the user by run id (pdid), or the newest run of a paper id. */
    Paper runOf(User u, int id) {
        Paper found = null;
        synchronized (st) {
            for (Paper p : st.runs)
                if (p.studentId == u.studentId && (p.pdid == id || p.paperId == id)) found = p;
        }
        if (found == null) throw new Fail(err(101, "试卷不存在"));
        return found;
    }

    private Resp createPaper(Req r) {
        User u = need(r);
        int etype = r.i("etype", 0), sub = subject(r);
        Paper p;
        if (!r.p("paper_id").isEmpty() && etype != 20 && etype != 21) {
            JsonObject paper = st.find("papers", "paper_id", r.p("paper_id"));
            if (paper == null) return err(101, "试卷不存在");
            List<Integer> items = new ArrayList<>();
            for (JsonElement e : J.arr(paper, "items")) items.add(e.getAsInt());
            p = newRun(u, J.i(paper, "paper_id"), J.i(paper, "etype"), J.i(paper, "subject_id"), J.s(paper, "title"), items);
        } else {
            Set<Integer> chapters = null;
            if (!r.p("icids").isEmpty()) {
                chapters = new LinkedHashSet<>();
                for (String s : r.p("icids").split(","))
                    if (s.trim().matches("\\d+")) chapters.addAll(subtree(Integer.parseInt(s.trim())));
            }
            List<JsonObject> pool = topItems(chapters, sub);
            Collections.shuffle(pool, State.RND);
            int num = Math.max(1, r.i("num", 5));
            List<Integer> items = new ArrayList<>();
            for (JsonObject q : pool.subList(0, Math.min(num, pool.size()))) items.add(J.i(q, "item_id"));
            if (items.isEmpty()) return err(101, "所选章节暂无试题");
            p = newRun(u, 0, etype == 0 ? 21 : etype, sub, r.p("title_test", etype == 20 ? "知识点组卷" : "每日一练"), items);
            p.paperId = p.pdid;
        }
        return ok(J.o("paper", paperJson(u, p, false)));
    }

    private Resp repeatExam(Req r) {
        User u = need(r);
        Paper old = runOf(u, r.i("pdid", 0));
        Paper p = newRun(u, old.paperId, old.etype, old.subjectId, old.title, new ArrayList<>(old.items));
        if (old.paperId == old.pdid) p.paperId = p.pdid;
        return ok(J.o("paper", paperJson(u, p, false)));
    }

    JsonObject paperItem(User u, Paper p, JsonObject q, boolean history) {
        int id = J.i(q, "item_id");
        String a = p.answers.get(id);
        JsonObject o = J.o("ExamID", id, "type", J.i(q, "type"), "userAnswer", a == null ? "" : a,
                "correct_answer", J.s(q, "answer"), "istrue", a == null || a.isEmpty() ? 0 : right(q, a) ? 1 : 2,
                "correctRate", correctRate(q), "partnum", J.arr(q, "options").size(),
                "favorite", u.favorites.contains(id) ? 2 : 1, "notenum", noteNum(id),
                "isTopicTag", u.marks.contains("item:" + id) ? 1 : 0, "knowledge_point_tag", tags(q));
        JsonArray sons = new JsonArray();
        for (JsonObject s : sons(id)) sons.add(paperItem(u, p, s, history));
        o.add("sonitem", sons);
        return o;
    }

    /** Paper JSON as BasePaperRequest reads it: items grouped by question type. */
    JsonObject paperJson(User u, Paper p, boolean history) {
        Map<Integer, JsonArray> groups = new LinkedHashMap<>();
        for (int id : p.items) {
            JsonObject q = q(id);
            if (q != null) groups.computeIfAbsent(J.i(q, "type"), k -> new JsonArray()).add(paperItem(u, p, q, history));
        }
        JsonArray data = new JsonArray();
        groups.forEach((t, a) -> data.add(J.o("examtype", TYPE_NAMES[Math.min(t, 7)], "pdata", a)));
        JsonObject seedPaper = st.find("papers", "paper_id", String.valueOf(p.paperId));
        return J.o("pdid", p.pdid, "pdlid", p.pdlid, "paper_id", p.pdid, "type", p.etype, "itemcount", p.items.size(),
                "subject_id", p.subjectId, "title", p.title,
                "runtime", seedPaper == null ? p.items.size() * 2 : J.i(seedPaper, "runtime"), "paper_data", data);
    }

    /** Scores a submitted run: every item with its score, sub-questions summed. */
    void score(Paper p) {
        int score = 0, rightNum = 0;
        for (int id : p.items) {
            JsonObject q = q(id);
            if (q == null) continue;
            List<JsonObject> parts = J.i(q, "type") == 5 ? sons(id) : Collections.singletonList(q);
            for (JsonObject s : parts) {
                if (right(s, p.answers.get(J.i(s, "item_id")))) {
                    score += J.i(s, "score");
                    rightNum++;
                }
            }
        }
        p.score = score;
        p.right = rightNum;
    }

    int paperFull(Paper p) {
        int full = 0;
        for (int id : p.items) {
            JsonObject q = q(id);
            if (q == null) continue;
            if (J.i(q, "type") == 5) for (JsonObject s : sons(id)) full += J.i(s, "score");
            else full += J.i(q, "score");
        }
        return full;
    }

    int countable(Paper p) {
        int n = 0;
        for (int id : p.items) n += J.i(q(id), "type") == 5 ? sons(id).size() : 1;
        return n;
    }

    /** Called by the mock submit (PointsApi): stores answers, scores, updates wrong book. */
    Paper submit(User u, int id, Map<Integer, String> answers, long regdate) {
        Paper p = runOf(u, id);
        p.answers.clear();
        p.answers.putAll(answers);
        for (Map.Entry<Integer, String> e : answers.entrySet()) {
            JsonObject q = q(e.getKey());
            if (q != null) answer(u, q, e.getValue());
        }
        p.done = true;
        p.submitted = now();
        p.costSeconds = (int) Math.max(0, (regdate > 0 ? regdate : p.submitted) - p.created);
        score(p);
        return p;
    }

    private Resp testReport(Req r) {
        User u = need(r);
        Paper p = runOf(u, r.i("pdid", 0));
        if (!p.done) return err(101, "试卷尚未交卷");
        List<Paper> same = new ArrayList<>();
        synchronized (st) {
            for (Paper o : st.runs) if (o.done && o.paperId == p.paperId) same.add(o);
        }
        double avg = same.stream().mapToInt(o -> o.score).average().orElse(0);
        Map<Integer, JsonArray> groups = new LinkedHashMap<>();
        Map<Integer, int[]> stat = new LinkedHashMap<>();
        Map<Integer, JsonObject> wrongKp = new LinkedHashMap<>();
        for (int id : p.items) {
            JsonObject q = q(id);
            if (q == null) continue;
            int t = J.i(q, "type");
            JsonObject it = paperItem(u, p, q, true);
            it.addProperty("yanswer", J.s(q, "answer"));
            it.addProperty("is_favorite", u.favorites.contains(id) ? 2 : 1);
            for (JsonElement s : J.arr(it, "sonitem")) {
                JsonObject so = s.getAsJsonObject();
                so.addProperty("yanswer", J.s(q(J.i(so, "ExamID")), "answer"));
            }
            groups.computeIfAbsent(t, k -> new JsonArray()).add(it);
            int[] s = stat.computeIfAbsent(t, k -> new int[4]);
            for (JsonObject part : t == 5 ? sons(id) : Collections.singletonList(q)) {
                boolean ok = right(part, p.answers.get(J.i(part, "item_id")));
                s[0] += ok ? 1 : 0;
                s[1]++;
                s[2] += ok ? J.i(part, "score") : 0;
                s[3] += J.i(part, "score");
                if (!ok) for (JsonElement kp : tags(part)) wrongKp.put(J.i(kp.getAsJsonObject(), "id"), kp.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        groups.forEach((t, a) -> {
            int[] s = stat.get(t);
            data.add(J.o("examtype", TYPE_NAMES[Math.min(t, 7)], "usertypesocre", s[2], "isture", s[0], "len", s[1],
                    "typesocre", s[3], "typepercentum", s[1] == 0 ? 0 : s[0] * 100 / s[1], "pdata", a));
        });
        int total = countable(p);
        JsonArray top5 = new JsonArray();
        wrongKp.values().stream().limit(5).forEach(top5::add);
        JsonObject paperData = J.o("score", String.valueOf(p.score), "type", p.etype, "itemcount", total, "right_num", p.right,
                "accuracy", total == 0 ? 0 : p.right * 100 / total, "title", p.title, "cost_times", p.costSeconds,
                "ads", J.a(), "wrong_knowledge_point", J.o("top5", top5), "paper_data", data);
        return ok(J.o("paperDetail", J.o("jb", 3, "pnum", same.size(), "avgnum", String.format("%.1f", avg), "userScore", String.valueOf(p.score)),
                "share_paper_info", J.o("name", p.title, "url", "http://m.studyapp.example/share/paper/" + p.pdid),
                "is_go_on", 1, "paperData", paperData));
    }

    private Resp testPaper(Req r) {
        User u = need(r);
        String year = r.p("year"), type = r.p("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedList("papers")) {
            JsonObject paper = e.getAsJsonObject();
            if (J.i(paper, "subject_id") != subject(r)) continue;
            if (!year.isEmpty() && !year.equals("0") && !J.s(paper, "year").equals(year)) continue;
            if (!type.isEmpty() && !type.equals("0") && !J.s(paper, "etype").equals(type)) continue;
            out.add(mockPaper(u, paper));
        }
        return ok(out);
    }

    /** A seed paper as MockPaper reads it, with the user's and everyone's results. isexam is the user's state as the
     *  app branches on it: 0 a run in progress (continued by pdid), 1 finished (report), -1 never taken (created). */
    JsonObject mockPaper(User u, JsonObject paper) {
        int pid = J.i(paper, "paper_id");
        Paper mine = null;
        int best = 0, n = 0;
        double sum = 0;
        synchronized (st) {
            for (Paper p : st.runs) {
                if (p.paperId != pid) continue;
                if (p.studentId == u.studentId) mine = p;
                if (p.done) {
                    n++;
                    sum += p.score;
                    best = Math.max(best, p.score);
                }
            }
        }
        return J.o("paper_id", pid, "etype", J.i(paper, "etype"), "title", J.s(paper, "title"),
                "pdid", mine == null ? 0 : mine.pdid, "answer_time", J.i(paper, "runtime"), "source", J.s(paper, "year"),
                "student_score", mine == null ? 0 : mine.score, "score", J.s(paper, "score"),
                "passscore", J.s(paper, "passscore"), "average", n == 0 ? 0 : Math.round(sum / n),
                "highest_score", best, "num", n, "isexam", mine == null ? -1 : mine.done ? 1 : 0, "updated", "n");
    }

    List<Paper> myRuns(User u, int etype) {
        List<Paper> l = new ArrayList<>();
        synchronized (st) {
            for (Paper p : st.runs) if (p.studentId == u.studentId && (etype <= 0 || p.etype == etype)) l.add(p);
        }
        Collections.reverse(l);
        return l;
    }

    static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    private Resp historyList(Req r) {
        User u = need(r);
        JsonArray out = new JsonArray();
        for (Paper p : page(myRuns(u, r.i("etype", 0)), r.i("pdf_page_num", 1)))
            out.add(J.o("pdid", p.pdid, "status", p.done ? 1 : 0, "title", p.title, "project_id", project(r),
                    "subject_id", p.subjectId, "type", p.etype, "sub_time", p.done ? p.submitted : p.created));
        return ok(out);
    }

    private Resp exerciseHistory(Req r) {
        User u = need(r);
        JsonArray out = new JsonArray();
        for (Paper p : page(myRuns(u, 0), r.i("pdf_page_num", 1)))
            out.add(J.o("paper_data_id", p.pdid, "paper_data_log_id", p.pdlid, "status", p.done ? 1 : 0,
                    "title", p.title, "modifydate", p.done ? p.submitted : p.created, "type", p.etype));
        return ok(out);
    }

    private Resp todayHistory(Req r) {
        User u = need(r);
        JsonArray out = new JsonArray();
        for (Paper p : page(myRuns(u, 21), r.i("pdf_page_num", 1))) {
            int total = countable(p);
            String day = date(p.created).substring(0, 10);
            JsonObject detail = J.o("answered", String.valueOf(p.answers.size()), "correct", p.right, "totalnum", total,
                    "score", String.valueOf(p.score), "takes", String.valueOf(p.costSeconds), "times", String.valueOf(p.costSeconds),
                    "wrongnum", String.valueOf(p.done ? total - p.right : 0), "isfree", "1", "isshare", "0", "why_can_do", "",
                    "paper_data_id", String.valueOf(p.pdid), "paper_data_log_id", String.valueOf(p.pdlid),
                    "status", p.done ? "1" : "0", "title", p.title, "type", String.valueOf(p.etype),
                    "student_id", String.valueOf(u.studentId), "regdate", date(p.created), "modifydate", date(p.done ? p.submitted : p.created));
            out.add(J.o("id", String.valueOf(p.pdid), "title", p.title, "paper_data_id", p.pdid,
                    "paper_data_log_id", String.valueOf(p.pdlid), "status", p.done ? 1 : 0, "regdate", date(p.created),
                    "modifydate", date(p.done ? p.submitted : p.created), "today", day, "student_id", String.valueOf(u.studentId),
                    "subject_id", String.valueOf(p.subjectId), "created_at", date(p.created), "updated_at", date(p.created), "detail", detail));
        }
        return ok(J.o("list", out));
    }

    // ---- single items ----

    JsonObject detail(User u, JsonObject q) {
        int id = J.i(q, "item_id");
        JsonArray sons = new JsonArray();
        for (JsonObject s : sons(id)) sons.add(detail(u, s));
        return J.o("item_id", id, "type", J.i(q, "type"), "yanswer", J.s(q, "answer"),
                "isfavorite", u != null && u.favorites.contains(id) ? 2 : 1, "notenum", noteNum(id),
                "knowledge_point_tag", tags(q), "sonitem", sons);
    }

    private Resp oneItemDetails(Req r) {
        JsonObject q = q(r.i("item_id", 0));
        if (q == null) return err(101, "试题不存在");
        return ok(detail(user(r), q));
    }

    /** The stem (type=title) or the analysis (type=analysis) as an HTML page. */
    private Resp itemHtml(Req r) {
        JsonObject q = q(r.i("item_id", 0));
        if (q == null) return Resp.text(404, "text/html", "<html><body>试题不存在</body></html>");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if ("analysis".equals(r.p("type"))) {
            b.append("<p>正确答案：").append(esc(J.s(q, "answer"))).append("</p><p>解析：").append(esc(J.s(q, "analysis"))).append("</p>");
        } else {
            b.append("<p>").append(esc(J.s(q, "title"))).append("</p>").append(optionHtml(selects(q)));
        }
        return Resp.html(b.append("</body></html>").toString());
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The item's options as Question.Data reads them: {key (its letter), content (HTML)}. */
    static JsonArray selects(JsonObject q) {
        JsonArray opts = J.arr(q, "options"), selects = new JsonArray();
        for (int i = 0; i < opts.size(); i++)
            selects.add(J.o("key", String.valueOf((char) ('A' + i)), "content", esc(opts.get(i).getAsString())));
        return selects;
    }

    /** The option block under a stem: one "A. text" paragraph an option. */
    static String optionHtml(JsonArray selects) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : selects)
            b.append("<p>").append(J.s(e.getAsJsonObject(), "key")).append(". ").append(J.s(e.getAsJsonObject(), "content")).append("</p>");
        return b.toString();
    }

    /** The item info that Question.Data parses: stem, options (as HTML and as a list), their number, analysis. */
    private Resp itemInfo(Req r) {
        JsonObject q = q(r.i("item_id", 0));
        if (q == null) return err(101, "试题不存在");
        JsonArray selects = selects(q);
        return ok(J.o("item_id", J.i(q, "item_id"), "type", J.i(q, "type"), "title", J.s(q, "title"),
                "option", optionHtml(selects), "selects", selects, "partnum", selects.size(),
                "answer", J.s(q, "answer"), "analysis", J.s(q, "analysis"), "pid", J.i(q, "pid"), "knowledge_point_tag", tags(q)));
    }

    private Resp favorite(Req r) {
        User u = need(r);
        int id = r.i("item_id", 0);
        if (q(id) == null) return err(101, "试题不存在");
        if ("1".equals(r.p("isdel"))) u.favorites.remove(id);
        else u.favorites.add(id);
        return ok(J.o("is_favorite", u.favorites.contains(id) ? 2 : 1));
    }

    private Resp userItems(Req r) {
        User u = need(r);
        boolean fav = "favorite".equals(r.p("r_type"));
        List<Integer> ids = new ArrayList<>(fav ? u.favorites : u.wrong.keySet());
        Collections.reverse(ids);
        Map<Integer, Integer> byType = new LinkedHashMap<>();
        List<JsonObject> chosen = new ArrayList<>();
        for (int id : ids) {
            JsonObject q = q(id);
            if (q == null || J.i(q, "subject_id") != subject(r)) continue;
            byType.merge(J.i(q, "type"), 1, Integer::sum);
            if (r.p("type").isEmpty() || r.p("type").equals("0") || r.p("type").equals(J.s(q, "type"))) chosen.add(q);
        }
        JsonArray items = new JsonArray();
        for (JsonObject q : page(chosen, r.i("pdf_page_num", 1)))
            items.add(J.o("item_id", J.i(q, "item_id"), "title", J.s(q, "title"), "type", J.i(q, "type")));
        JsonObject data = J.o("item", items);
        if ("true".equals(r.p("is_num"))) {
            JsonArray types = new JsonArray();
            byType.forEach((t, n) -> types.add(J.o("name", TYPE_NAMES[Math.min(t, 7)], "num", n, "type", t)));
            data.addProperty("num", chosen.size());
            data.addProperty("item_type_num", types.toString());
        }
        if (chosen.isEmpty()) return status(fav ? 3119 : 3118, fav ? "暂无收藏" : "暂无错题", data);
        return ok(data);
    }

    private Resp correction(Req r) {
        User u = need(r);
        if (r.p("error_string").trim().isEmpty() && r.p("error_type").isEmpty()) return err(101, "请填写纠错内容");
        synchronized (st) {
            st.corrections.add(J.o("student_id", u.studentId, "question_id", r.p("question_id"),
                    "error_type", r.p("error_type"), "error_string", r.p("error_string"), "time", now()));
        }
        return ok("");
    }

    private Resp likeItems(Req r) {
        User u = need(r);
        String kp = r.p("knowledge_id");
        int self = r.i("item_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject q : questions()) {
            if (J.i(q, "item_id") == self || J.i(q, "pid") != 0) continue;
            boolean has = false;
            for (JsonElement e : J.arr(q, "kp")) has |= e.getAsString().equals(kp);
            if (!has) continue;
            JsonObject o = oneJson(u, q);
            JsonArray sons = new JsonArray();
            for (JsonObject s : sons(J.i(q, "item_id")))
                sons.add(J.o("item_id", J.i(s, "item_id"), "partnum", J.arr(s, "options").size(), "type", J.i(s, "type"),
                        "correctRate", correctRate(s), "yanswer", J.s(s, "answer")));
            o.add("sonitem", sons);
            out.add(o);
        }
        return status(3666, "成功", J.o("num", out.size(), "item_info", out));
    }

    private Resp mark(Req r, boolean add) {
        User u = need(r);
        String key = "item:" + r.p("item_id");
        if (add) u.marks.add(key);
        else u.marks.remove(key);
        return ok("");
    }

    /** Gateway act=post|get host=milano: the collection of a partner question. */
    private Resp gatewayCollection(Req r) {
        User u = need(r);
        String key = "milano:" + r.p("partner_id") + ":" + r.p("question");
        if (r.p("url").contains("addCollection")) {
            u.marks.add(key);
            return ok(J.o("code", 0, "msg", "收藏成功"));
        }
        return ok(J.o("code", u.marks.contains(key) ? 0 : 1));
    }

    // ---- apigateway question bank, test points ----

    private Resp bankList(Req r) {
        if (gwUser(r) == null && st.guestTokens.values().stream().noneMatch(t -> r.headers.getOrDefault("authentication", "").endsWith(t)))
            return gw(553649434, "请先登录", null);
        JsonArray modules = new JsonArray();
        for (JsonElement e : st.seedList("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "subject_id") == subject(r) && J.i(c, "pid") == 0)
                modules.add(J.o("course_ids", "", "description", J.s(c, "title"), "goods_ids", "", "paper_type_id", 1,
                        "resource_id", J.i(c, "icid"), "status_id", 1, "module_name", J.s(c, "title"), "right_id", J.i(c, "icid")));
        }
        JsonArray points = new JsonArray();
        points.add(J.o("course_ids", "", "description", "按知识点练习", "goods_ids", "", "paper_type_id", 2,
                "resource_id", subject(r), "status_id", 1, "module_name", "知识点练习", "right_id", 0));
        points.add(J.o("course_ids", "", "description", "每日一练", "goods_ids", "", "paper_type_id", 3,
                "resource_id", subject(r), "status_id", 1, "module_name", "每日一练", "right_id", J.i(st.seed, "today_right_id")));
        JsonArray area = J.a(J.o("name", "章节练习", "module_list", modules), J.o("name", "知识点练习", "module_list", points));
        return gw(0, "", J.o("openArea", J.o("dataList", area), "formalCoursesArea", J.o("dataList", J.a())));
    }

    /** studyRights act=getSyllabus: the right of a chapter module (right_id = its icid) lists the papers of its subject. */
    private Resp syllabus(Req r) {
        User u = need(r);
        if (r.i("right_id", 0) == J.i(st.seed, "today_right_id")) return ok(todaySyllabus(u, subject(r)));
        JsonObject chapter = st.find("chapters", "icid", r.p("right_id"));
        if (chapter == null) return err(101, "没有该学习权限");
        JsonArray list = new JsonArray();
        for (JsonElement e : st.seedList("papers")) {
            JsonObject paper = e.getAsJsonObject();
            if (J.i(paper, "subject_id") != J.i(chapter, "subject_id")) continue;
            JsonObject detail = mockPaper(u, paper);
            list.add(J.o("title", J.s(paper, "title"), "depth", 1, "resource_id", J.i(paper, "paper_id"), "resource_type", 1,
                    "isexam", J.i(detail, "isexam"), "paper_detail", detail));
        }
        return ok(J.o("right", J.o("paper_type", 1), "syllabus", list));
    }

    /** The daily-task right (paper type 3): today's paper, with the user's run of it today as do_info. */
    JsonObject todaySyllabus(User u, int sub) {
        JsonObject today = J.obj(J.obj(st.seed, "home"), "app_today_paper").deepCopy();
        String title = J.s(J.obj(today, "today_paper"), "title");
        Paper run = null;
        for (Paper p : myRuns(u, 21))
            if (p.subjectId == sub && title.equals(p.title) && date(p.created).startsWith(today())) run = p;
        today.remove("do_info");
        if (run != null) today.add("do_info", J.o("pdid", run.pdid, "status", run.done ? 1 : 0, "title", run.title,
                "subject_id", run.subjectId, "type", run.etype, "sub_time", run.done ? run.submitted : 0));
        return J.o("right", J.o("paper_type", 3), "syllabus", today);
    }

    private Resp bankPapers(Req r) {
        User u = gwUser(r);
        if (u == null) return gw(553649434, "请先登录", null);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedList("papers")) {
            JsonObject paper = e.getAsJsonObject();
            if (J.i(paper, "subject_id") == subject(r)) out.add(mockPaper(u, paper));
        }
        return gw(0, "", J.o("result", out));
    }

    private Resp bankPoints(Req r) {
        User u = gwUser(r);
        if (u == null) return gw(553649434, "请先登录", null);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedList("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "subject_id") != subject(r) || J.i(c, "pid") == 0) continue;
            List<JsonObject> items = topItems(subtree(J.i(c, "icid")), 0);
            long done = items.stream().filter(q -> u.answers.containsKey(J.i(q, "item_id"))).count();
            out.add(J.o("title", J.s(c, "title"), "donum", done, "status", done == items.size() ? 2 : done > 0 ? 1 : 0,
                    "icid", J.i(c, "icid"), "num", items.size(), "isexam", done > 0 ? 1 : 0, "exam_rate", J.i(c, "exam_rate")));
        }
        // The list bean (TkChapterExerciseListBean) is the gateway result, holding the points under "result".
        return gw(0, "", J.o("result", out));
    }

    /**
     * Whether the user knows a point: as the user last marked it, else from the answers: every
     * question tagged with the point answered, and answered right.
     */
    boolean knows(User u, int pointId) {
        if (u.marks.contains("know:" + pointId)) return true;
        if (u.marks.contains("unknown:" + pointId)) return false;
        int tagged = 0;
        for (JsonElement e : st.seedList("questions")) {
            JsonObject q = e.getAsJsonObject();
            boolean has = false;
            for (JsonElement k : J.arr(q, "kp")) has |= k.getAsInt() == pointId;
            if (!has) continue;
            tagged++;
            String a = u.answers.get(J.i(q, "item_id"));
            if (a == null || !right(q, a)) return false;
        }
        return tagged > 0;
    }

    private Resp testPoints(Req r) {
        User u = needTok(r, "student_id");
        JsonObject book = r.p("book_id").isEmpty() ? null : st.find("books", "book_id", r.p("book_id"));
        int sub = book == null ? subject(r) : J.i(book, "subject_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedList("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (J.i(c, "subject_id") != sub || J.i(c, "pid") != 0) continue;
            JsonArray kids = new JsonArray();
            int all = 0, known = 0;
            for (int icid : subtree(J.i(c, "icid"))) {
                JsonObject section = st.find("chapters", "icid", String.valueOf(icid));
                for (JsonElement k : st.seedList("knowledge_points")) {
                    JsonObject kp = k.getAsJsonObject();
                    if (J.i(kp, "icid") != icid) continue;
                    boolean knows = knows(u, J.i(kp, "id"));
                    all++;
                    known += knows ? 1 : 0;
                    kids.add(J.o("id", J.i(kp, "id"), "name", J.s(kp, "title"), "summary", J.s(kp, "defination"),
                            "summary_url", "http://m.studyapp.example/point/" + J.i(kp, "id"), "rank", J.i(section, "exam_rate"),
                            "known_num", knows ? 1 : 0, "student_know", knows ? 1 : 0,
                            "chapter_id", J.i(kp, "id"), "is_lock", 0));
                }
            }
            for (JsonElement k : kids) k.getAsJsonObject().addProperty("all_num", all);
            out.add(J.o("id", J.i(c, "icid"), "name", J.s(c, "title"), "summary", "", "summary_url", "",
                    "rank", J.i(c, "exam_rate"), "all_num", all, "known_num", known, "student_know", known == all && all > 0 ? 1 : 0,
                    "chapter_id", J.i(c, "icid"), "is_lock", 0, "child_list", kids));
        }
        int last = 0;
        for (String k : u.marks) if (k.startsWith("point:") && k.substring(6).matches("\\d+")) last = Integer.parseInt(k.substring(6));
        return cok(J.o("step", last, "chapter_list", out));
    }
}
