// Part of the stand-in backend (see StubServer): orders (always unpaid), pay
// requests, messages, settings, feedback, invitations, gifts, misc.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

class MiscApi extends Api {
    MiscApi(State st) {
        super(st);
    }

    @Override
    void register(Map<String, Function<Req, Resp>> m) {
        m.put("common#v1/order/create", this::createOrder);
        m.put("common#v1/pay/preorder", r -> {
            User u = needTok(r, "student_id");
            JsonObject o = order(u, r.p("order_id"));
            if (o == null) return code(101, "订单不存在", null);
            return cok(J.o("pay_url", "http://muses.studyapp.example/pay/cashier?order_no=" + J.s(o, "order_no")));
        });
        m.put("common#v1/order/goodslist", this::orderList);
        m.put("api/pay/payCreate", this::payCreate);
        m.put("common#v1/message/list", this::messageList);
        m.put("common#v1/message/notification/read", r -> messageMark(r, "read:"));
        m.put("common#v1/message/notification/delete", r -> messageMark(r, "del:"));
        m.put("Set#listSysMsg", this::sysMessages);
        m.put("Set#accessSysMsg", r -> {
            User u = need(r);
            if (st.find("sys_msgs", "sysId", r.p("sys_id")) == null) return err(101, "消息不存在");
            u.readMessages.add("sys" + r.p("sys_id"));
            return ok("");
        });
        m.put("Set#fankui", this::feedback);
        m.put("Set#fankuiList", this::feedbackList);
        m.put("Set#livePushSet", r -> {
            User u = need(r);
            u.pushLive = "2".equals(r.p("setval"));
            return Resp.json(J.o("status", String.valueOf(OK), "ret", "设置成功", "desc", u.pushLive ? "已开启直播提醒" : "已关闭直播提醒"));
        });
        m.put("Other#getPhone", r -> ok(J.s(st.seed, "hotline")));
        m.put("Other#kJCYPicQR", r -> ok(J.s(st.seed, "qr_code")));
        m.put("Other#kJCYSetCountdown", r -> {
            User u = need(r);
            try {
                u.examDate = LocalDate.parse(r.p("exam_date").trim()).toString();
            } catch (RuntimeException e) {
                return err(101, "日期格式不正确");
            }
            return ok(J.o("countdown_data", StartApi.daysUntil(u.examDate)));
        });
        m.put("Other#getBdInfo", this::bdInfo);
        m.put("ShareReg#userInvite", r -> {
            User u = need(r);
            return ok(J.o("invite_url", "http://m.studyapp.example/invite?from=" + u.studentId,
                    "rule_url", "http://m.studyapp.example/invite/rule", "invite_num", invited(u).size()));
        });
        m.put("ShareReg#inviteRegisterStudents", r -> {
            User u = need(r);
            JsonArray a = new JsonArray();
            for (User x : TikuApi.page(invited(u), r.i("page", 1))) a.add(regStudent(x));
            return ok(J.o("reg_list", a, "count_num", invited(u).size()));
        });
        m.put("ShareReg#registerTopList", r -> {
            need(r);
            User top = null;
            for (User x : st.users.values()) if (top == null || invited(x).size() > invited(top).size()) top = x;
            return ok(top == null ? J.o() : regStudent(top));
        });
        m.put("ShareReg#shareRankingList", r -> ok(regStudent(need(r))));
        m.put("Gift#getConvertGifts", this::convertGifts);
        m.put("Gift#getGiftList", r -> {
            User u = need(r);
            JsonArray a = new JsonArray();
            for (String k : u.doneEvents)
                if (k.startsWith("gift:")) {
                    JsonObject g = st.find("gifts", "gift_id", k.substring(5));
                    if (g != null) a.add(J.o("gift_name", J.s(g, "gift_name"), "regdate", now(), "gift_id", J.i(g, "gift_id")));
                }
            return status(101, "成功", J.o("gift_version", "1", "gift_list", a));
        });
        m.put("Gift#getAllGiftPeopleNum", r -> {
            int n = 0;
            for (User x : st.users.values()) if (x.doneEvents.stream().anyMatch(k -> k.startsWith("gift:"))) n++;
            return ok(J.o("complete_num", n));
        });
        m.put("OneWord#getOneWord", r -> {
            JsonArray words = st.seedList("one_words");
            if (words.size() == 0) return err(101, "暂无内容");
            int i = LocalDate.now().getDayOfYear() % words.size();
            User u = user(r);
            return ok(J.o("id", i + 1, "word", words.get(i).getAsString(), "likes", 0,
                    "had_touch_like_it", u != null && u.marks.contains("like-word:" + (i + 1)) ? 1 : 0));
        });
        m.put("api/wj/doSurvey", r -> {
            User u = needTok(r, "accidentity");
            if (st.find("surveys", "paper_id", r.p("paper_id")) == null) return code(101, "问卷不存在", null);
            if (u.doneEvents.contains("survey:" + r.p("paper_id"))) return code(SURVEY_DONE, "问卷已经填写过了", null);
            return cok(J.o("paper_id", r.p("paper_id")));
        });
        m.put("api/wj/getSurvey", this::getSurvey);
        m.put("api/wj/submitSurvey", this::submitSurvey);
        m.put("common#v1/message/notification/unread", r -> {
            User u = needTok(r, "student_id");
            int n = 0;
            for (JsonObject msg : st.messages) {
                String id = J.s(msg, "id");
                if (!u.readMessages.contains("read:" + id) && !u.readMessages.contains("del:" + id)) n++;
            }
            return cok(n);
        });
    }

    // ---- survey (api/wj) ----

    /** doSurvey's answer when the user has already handed the paper in. */
    static final int SURVEY_DONE = 11040002;

    /** The paper with its questions, and an open answer log of the user (reused until submitted). */
    private Resp getSurvey(Req r) {
        User u = needTok(r, "accidentity");
        JsonObject paper = st.find("surveys", "paper_id", r.p("paper_id"));
        if (paper == null) return code(101, "问卷不存在", null);
        int paperId = J.i(paper, "paper_id");
        JsonObject log = null;
        synchronized (st) {
            for (JsonObject l : st.surveyLogs)
                if (J.i(l, "student_id") == u.studentId && J.i(l, "paper_id") == paperId && !l.get("submitted").getAsBoolean()) log = l;
            if (log == null) {
                log = J.o("log_id", st.nextId(), "student_id", u.studentId, "paper_id", paperId, "submitted", false, "answer", J.o());
                st.surveyLogs.add(log);
            }
        }
        int done = 0;
        for (JsonObject l : st.surveyLogs) if (J.i(l, "paper_id") == paperId && l.get("submitted").getAsBoolean()) done++;
        JsonArray items = new JsonArray();
        int sort = 0;
        for (JsonElement e : J.arr(paper, "items")) {
            JsonObject it = e.getAsJsonObject();
            int itemId = J.i(it, "item_id");
            JsonArray options = new JsonArray();
            int osort = 0;
            for (JsonElement oe : J.arr(it, "options")) {
                JsonObject o = oe.getAsJsonObject();
                options.add(J.o("id", J.i(o, "option_id"), "option_id", J.i(o, "option_id"), "item_id", itemId,
                        "paper_id", paperId, "item_option", J.s(o, "item_option"), "sortid", ++osort,
                        "select_type", J.i(it, "type"), "tag_id", 0, "relation_item_id", J.a()));
            }
            items.add(J.o("id", itemId, "item_id", itemId, "paper_id", paperId, "title", J.s(it, "title"),
                    "type", J.i(it, "type"), "is_require", J.i(it, "is_require"), "isdel", 0, "sortid", ++sort,
                    "tips", "", "attribute_key", "", "option", options,
                    "user_answer", J.obj(log, "answer").has(String.valueOf(itemId)) ? J.obj(log, "answer").get(String.valueOf(itemId)).toString() : ""));
        }
        JsonObject info = J.o("id", paperId, "title", J.s(paper, "title"), "content", J.s(paper, "content"), "donum", done,
                "status", 1, "isdel", 0, "type", 1, "url", "http://m.studyapp.example/survey/" + paperId, "qrcode_url", "");
        return cok(J.o("list", J.o("log_id", J.i(log, "log_id"), "paper_info", info, "item_info", items), "value", ""));
    }

    /** answer = {"item id": [option ids]}; checked against the paper, then stored on the log. */
    private Resp submitSurvey(Req r) {
        User u = needTok(r, "accidentity");
        JsonObject log = null;
        for (JsonObject l : st.surveyLogs)
            if (J.s(l, "log_id").equals(r.p("log_id")) && J.i(l, "student_id") == u.studentId) log = l;
        if (log == null) return code(101, "问卷记录不存在", null);
        if (log.get("submitted").getAsBoolean()) return code(SURVEY_DONE, "问卷已经填写过了", null);
        JsonObject answer;
        try {
            answer = JsonParser.parseString(r.p("answer", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return code(101, "答案格式不正确", null);
        }
        JsonObject paper = st.find("surveys", "paper_id", J.s(log, "paper_id"));
        JsonObject stored = J.o();
        for (JsonElement e : J.arr(paper, "items")) {
            JsonObject it = e.getAsJsonObject();
            String itemId = J.s(it, "item_id");
            JsonArray chosen = answer.has(itemId) && answer.get(itemId).isJsonArray() ? answer.getAsJsonArray(itemId) : new JsonArray();
            if (chosen.size() == 0) {
                if (J.i(it, "is_require") == 1) return code(101, "请回答：" + J.s(it, "title"), null);
                continue;
            }
            if (J.i(it, "type") != 2 && chosen.size() > 1) return code(101, "只能选择一项：" + J.s(it, "title"), null);
            for (JsonElement c : chosen) {
                boolean known = false;
                for (JsonElement oe : J.arr(it, "options")) known |= J.s(oe.getAsJsonObject(), "option_id").equals(c.getAsString());
                if (!known) return code(101, "选项不存在", null);
            }
            stored.add(itemId, chosen);
        }
        for (String k : answer.keySet())
            if (!stored.has(k) && answer.get(k).isJsonArray() && answer.getAsJsonArray(k).size() > 0) return code(101, "题目不存在", null);
        synchronized (st) {
            log.add("answer", stored);
            log.addProperty("submitted", true);
            log.addProperty("submitted_at", now());
        }
        u.doneEvents.add("survey:" + J.s(log, "paper_id"));
        return cok(J.o("log_id", J.i(log, "log_id")));
    }

    // ---- orders (never paid here) ----

    JsonObject order(User u, String id) {
        for (JsonObject o : st.orders)
            if (J.i(o, "student_id") == u.studentId && (J.s(o, "order_id").equals(id) || J.s(o, "order_no").equals(id))) return o;
        return null;
    }

    static JsonObject orderInfo(JsonObject o) {
        return J.o("order_id", J.i(o, "order_id"), "order_no", J.s(o, "order_no"), "pay_url", "",
                "pay_status", J.i(o, "status") == 1, "pay_channel", 0);
    }

    private Resp createOrder(Req r) {
        User u = needTok(r, "student_id");
        JsonObject o = newOrder(u, r.p("goods_id"), r.p("order_type"));
        if (o == null) return code(101, "商品不存在", null);
        return cok(orderInfo(o));
    }

    /** A new unpaid order of the user for the goods; null when there is no such goods. */
    private JsonObject newOrder(User u, String goodsId, String orderType) {
        JsonObject g = st.find("goods", "goods_id", goodsId);
        if (g == null) return null;
        JsonObject o = J.o("order_id", st.nextId(), "order_no", "SO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                "student_id", u.studentId, "goods_id", J.i(g, "goods_id"), "title", J.s(g, "title"), "price", J.s(g, "price"),
                "order_type", orderType, "status", 0, "created", now());
        synchronized (st) {
            st.orders.add(o);
        }
        return o;
    }

    private Resp orderList(Req r) {
        User u = st.users.get(r.i("student_id", 0));
        if (u == null) u = needTok(r, "student_id");
        JsonArray a = new JsonArray();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            JsonObject o = st.orders.get(i);
            if (J.i(o, "student_id") != u.studentId) continue;
            a.add(J.o("id", J.i(o, "goods_id"), "order_id", J.i(o, "order_id"), "order_no", J.s(o, "order_no"),
                    "title", J.s(o, "title"), "desc", "订单号 " + J.s(o, "order_no"), "price", J.s(o, "price"),
                    "status", J.i(o, "status"), "pay_status", J.i(o, "status"), "created_at", date(J.i(o, "created")),
                    "img_url", st.images + "goods/" + J.i(o, "goods_id") + ".png"));
        }
        return cok(a);
    }

    /**
     * WeChat pay parameters for an order (the page names it by order_no/order_id, or by goods_id for
     * a new one); the pay stand-ins answer cancelled, so the order stays unpaid. The user is the
     * token's, else the one whose WeChat open_id is sent.
     */
    private Resp payCreate(Req r) {
        User u = tok(r, "student_id", "student_flag");
        if (u == null && !r.p("open_id").isEmpty()) u = st.byWechat(r.p("open_id"));
        if (u == null) return code(EXPIRED, "请先登录", null);
        String id = r.p("order_no", r.p("order_id"));
        JsonObject o = id.isEmpty() ? null : order(u, id);
        if (o == null && id.isEmpty()) o = newOrder(u, r.p("goods_id"), r.p("order_type"));
        if (o == null) return code(101, "订单不存在", null);
        if (J.i(o, "status") == 1) return code(11020022, "订单已支付", null);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // Unlike a real WeChat Pay APP request, whose sign covers the sorted parameters together
        // with a merchant key, this sign is only AccountApi.md5 of order_no followed by the nonce,
        // appid and partnerid are fixed values, and this handler never changes the order's status.
        JsonObject wx = J.o("type", "wxapp", "appid", "wx0000000000000000", "partnerid", "1000000001",
                "prepayid", "wx" + nonce.substring(0, 20), "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", String.valueOf(now()), "sign", AccountApi.md5(J.s(o, "order_no") + nonce));
        return cok(J.o("list", J.o("orderid", J.s(o, "order_no"), "title", J.s(o, "title"), "price", J.s(o, "price"),
                "orderInfo", wx)));
    }

    // ---- messages ----

    private Resp messageList(Req r) {
        User u = needTok(r, "student_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject msg : st.messages)
            if ((r.p("type").isEmpty() || J.s(msg, "type").equals(r.p("type"))) && !u.readMessages.contains("del:" + J.s(msg, "id"))) l.add(msg);
        int page = Math.max(1, r.i("page", 1));
        JsonArray a = new JsonArray();
        for (JsonObject msg : TikuApi.page(l, page))
            a.add(J.with(msg, "is_read", u.readMessages.contains("read:" + J.s(msg, "id")) ? 1 : 0));
        return cok(J.o("all_num", l.size(), "page", page, "all_page", (l.size() + TikuApi.PAGE - 1) / TikuApi.PAGE,
                "limit", TikuApi.PAGE, "list", a));
    }

    private Resp messageMark(Req r, String prefix) {
        User u = needTok(r, "student_id");
        int n = 0;
        for (JsonObject msg : st.messages)
            if (J.s(msg, "id").equals(r.p("id")) || r.p("id").isEmpty() && J.s(msg, "type").equals(r.p("type"))) {
                u.readMessages.add(prefix + J.s(msg, "id"));
                n++;
            }
        if (n == 0) return code(101, "消息不存在", null);
        return cok(n);
    }

    private Resp sysMessages(Req r) {
        User u = need(r);
        List<JsonObject> l = new ArrayList<>();
        JsonArray all = st.seedList("sys_msgs");
        for (int i = all.size() - 1; i >= 0; i--) l.add(all.get(i).getAsJsonObject());
        JsonArray a = new JsonArray();
        for (JsonObject msg : TikuApi.page(l, r.i("page", 1)))
            a.add(J.with(msg, "mark", u.readMessages.contains("sys" + J.s(msg, "sysId")) ? 0 : 1));
        return ok(a);
    }

    // ---- feedback ----

    private Resp feedback(Req r) {
        User u = need(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return err(101, "请输入反馈内容");
        synchronized (st) {
            st.feedback.add(J.o("id", String.valueOf(st.nextId()), "student_id", u.studentId, "content", content,
                    "phoneModel", r.p("phoneModel"), "version", r.p("version"), "ret", "", "stat", "1", "stime", now()));
        }
        return status(OK, "感谢您的反馈", "");
    }

    private Resp feedbackList(Req r) {
        User u = need(r);
        List<JsonObject> l = new ArrayList<>();
        for (int i = st.feedback.size() - 1; i >= 0; i--)
            if (J.i(st.feedback.get(i), "student_id") == u.studentId) l.add(st.feedback.get(i));
        JsonArray a = new JsonArray();
        for (JsonObject f : TikuApi.page(l, r.i("pdf_page_num", 1)))
            a.add(J.o("id", J.s(f, "id"), "content", J.s(f, "content"), "ret", J.s(f, "ret"), "stat", J.s(f, "ret").isEmpty() ? J.s(f, "stat") : "2", "stime", J.i(f, "stime")));
        return ok(a);
    }

    // ---- misc ----

    private Resp bdInfo(Req r) {
        user(r);
        if ("xq".equals(r.p("type"))) {
            JsonObject b = st.find("bd_info", "bdid", r.p("bdid"));
            if (b == null) return err(101, "内容不存在");
            return ok(J.o("xq", J.o("arcurl", J.s(b, "arcurl"), "title", J.s(b, "title"), "litpic", J.s(b, "litpic"), "detail", J.s(b, "detail"))));
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.seedList("bd_info")) l.add(e.getAsJsonObject());
        JsonArray a = new JsonArray();
        for (JsonObject b : TikuApi.page(l, r.i("page", 1)))
            a.add(J.o("title", J.s(b, "title"), "litpic", J.s(b, "litpic"), "bdid", J.s(b, "bdid"), "description", J.s(b, "description")));
        return ok(J.o("list", a));
    }

    /** Users who registered through the user's invitation (marked invitedBy:<id> at sign-up). */
    List<User> invited(User u) {
        List<User> l = new ArrayList<>();
        for (User x : st.users.values()) if (x.marks.contains("invitedBy:" + u.studentId)) l.add(x);
        return l;
    }

    JsonObject regStudent(User x) {
        String phone = x.phone.length() == 11 ? x.phone.substring(0, 3) + "****" + x.phone.substring(7) : x.phone;
        return J.o("nickname", x.nickname, "phone", phone, "reg_num", invited(x).size(),
                "share_times", (int) x.doneEvents.stream().filter(k -> k.startsWith("share")).count(), "reg_time", now());
    }

    private Resp convertGifts(Req r) {
        User u = need(r);
        int have = invited(u).size();
        JsonArray can = new JsonArray();
        int next = 0;
        for (JsonElement e : st.seedList("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (J.i(g, "need_num") <= have && !u.doneEvents.contains("gift:" + J.s(g, "gift_id"))) can.add(J.i(g, "gift_id"));
            else if (J.i(g, "need_num") > have && (next == 0 || J.i(g, "need_num") - have < next)) next = J.i(g, "need_num") - have;
        }
        return ok(J.o("next_need_num", next, "can_convert_num", can.size(), "can_convert_gift", can));
    }
}
