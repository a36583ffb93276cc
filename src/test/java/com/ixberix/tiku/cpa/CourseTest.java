package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.VideoIService;
import com.belrefen.course.entity.LiveInfo;
import com.belrefen.course.model.Lesson;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.media.player.BasePlayer;
import com.belrefen.media.player.PlayerInfo;
import com.belrefen.playback.PlayStateListener;
import com.belrefen.playback.VideoLauncher;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubserver.State;

/** Courses and video: playing, course goods, downloads. */
public class CourseTest extends AppTestBase {

    /**
     * Signs in a new user and puts the gateway session into UserInfo.district;
     * expiredSessionLoadsNoVideo puts "stale" there instead to get the expired case.
     */
    private State.User user() {
        State.User u = loggedIn("13900000011", "pw11");
        UserInfo.getInstance().district = u.accessToken;
        return u;
    }

    /** A user who has paid for goods 801. */
    private State.User bought() {
        // Builds on user(), so the same phone number and session, plus a paid order for goods 801,
        // which the homework and catalogue tests need to reach bought content.
        State.User u = user();
        paid(u, 801);
        return u;
    }

    /** A paid order of u for the goods (set by the test: the stand-in's orders stay unpaid). */
    private void paid(State.User u, int goodsId) {
        // Status 1 marks the order paid; myCourseTab relies on these rows, so a test that pays 801
        // and 802 sees both goods in the my-courses tabs.
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("student_id", u.studentId);
        order.addProperty("goods_id", goodsId);
        order.addProperty("status", 1);
        server.state().orders.add(order);
    }

    /**
     * Computes the expected key and iv the same way for every playback test, so the assertions
     * never hold a literal digest.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // The %032x format pads to 32 lowercase hex digits: BigInteger drops leading zero bytes,
        // so a digest whose first byte is 0x0a would print 31 digits without the padding, and the
        // comparison would fail.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** A lesson's live resource is looked up, played full screen, and its key fetched and decrypted. */
    @Test
    public void playLessonFetchesAndDecryptsKey() throws Exception {
        user();
        // A plain started Activity is enough as the host from which the launcher starts the
        // full-screen player.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLauncher launcher = new VideoLauncher();
        LiveInfo[] ready = new LiveInfo[1];
        // startPlay looks up lesson 3011; the listener launches the lesson only once onItemReady
        // delivers its LiveInfo, which is why ready[0] is checked after the started screen
        // arrives.
        launcher.startPlay(new PlayStateListener() {
            @Override public void setLoading(boolean flag) { }
            @Override public void onItemReady(LiveInfo info) { ready[0] = info; launcher.launchLesson(info, host); }
        }, 3011);
        // awaitNext polls up to 100 times with 20 ms settles, about two seconds, since the launch
        // comes from a request answer, not from this thread.
        Intent play = awaitNext();
        assertNotNull(ready[0]);
        assertEquals(FullScreenMediaActivity.class.getName(), play.getComponent().getClassName());

        // The player screen is built from the exact intent the launcher started, so its extras
        // reach it unchanged.
        Robolectric.buildActivity(FullScreenMediaActivity.class, play).setup();
        // Runs the main looper's delayed tasks for 800 ms of looper time, so anything the player
        // posts with a delay starts its key request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        PlayerInfo player = BasePlayer.getPlayer();
        // Waits up to 100 rounds of 30 ms, about three seconds, for the key request to answer and
        // be decrypted into the player.
        for (int i = 0; i < 100 && player.key == null; i++) settle(30);
        // The key is the first 16 hex characters of the MD5 of "video-key:v3011", the iv all 32 of
        // the MD5 of "video-iv:v3011".
        assertEquals(md5("video-key:v3011").substring(0, 16), player.key);
        assertEquals(md5("video-iv:v3011"), player.iv);
        assertTrue(player.url.endsWith("/v3011/SD.mp4"));
    }

    /** The video service (as the question screen calls it) with an expired gateway session: no key, nothing loaded. */
    @Test
    public void expiredSessionLoadsNoVideo() throws Exception {
        loggedIn("13900000012", "pw12");
        UserInfo.getInstance().district = "stale";
        // Clears url and key left in the shared player by an earlier test, so the null checks
        // below test this run alone.
        BasePlayer.getPlayer().reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The map holds the fields the question screen passes to the video service; iv is null so
        // the key must come from the server.
        Map<String, Object> data = new HashMap<>();
        data.put("vid", "v3012");
        data.put("title", "会计信息质量要求");
        data.put("videoType", 8);
        data.put("encSourceid", "v3012");
        data.put("encType", 1);
        data.put("iv", null);
        data.put("isNewVideo", true);
        Router.getService(VideoIService.class).playVideo(data, host);
        // next() is read without waiting because playVideo starts the player screen directly on
        // this thread.
        Robolectric.buildActivity(FullScreenMediaActivity.class, next()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Waits at most 30 rounds for the first request to reach the server, then 200 ms more so
        // that any answer would already have been applied before url and key are checked.
        for (int i = 0; i < 30 && server.state().requests.isEmpty(); i++) settle(30);
        settle(200);
        // requests.get(0) is the key lookup: it is the only call expected, and its failed answer
        // must leave the player empty.
        assertTrue(server.state().requests.get(0).contains("resource-api/getsewisekey"));
        assertNull(BasePlayer.getPlayer().url);
        assertNull(BasePlayer.getPlayer().key);
    }

    /** My courses opens by its route: the ad slot, the column filled from the user's orders, the empty mock section left out. */
    @Test
    public void myCoursesShowOrderedGoodsAndAdSlot() throws Exception {
        State.User u = user();
        // This order has no status field, unlike paid(); the my-courses column is still filled
        // from it.
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("order_id", 1);
        order.addProperty("order_no", "SO1");
        order.addProperty("student_id", u.studentId);
        order.addProperty("goods_id", 801);
        order.addProperty("title", "会计基础精讲班");
        server.state().orders.add(order);
        // Opens the screen by its route rather than by class, so the route registration is covered
        // too.
        Router.navigate("/study/course");
        Intent open = awaitNext();
        com.belrefen.learn.MyCourseActivity a = Robolectric.buildActivity(com.belrefen.learn.MyCourseActivity.class, open).setup().get();
        settle(1500);
        android.support.v7.widget.RecyclerView list = a.findViewById(R.id.gen_rlv_content);
        java.util.List<com.belrefen.learn.bean.LearnBean.ListEntity> sections = ((com.belrefen.learn.adapter.MyCourseAdapter) list.getAdapter()).getItems();
        // One section only: the special column; the mock section that has no items is dropped.
        assertEquals(1, sections.size());
        assertEquals("special_column", sections.get(0).getSign());
        assertEquals("会计基础精讲班", sections.get(0).getList().get(0).getTitle());
        assertTrue(!((com.belrefen.common.ui.SwipeRefreshLayout) a.findViewById(R.id.gen_empty_refresh_layout)).isRefreshing());
        com.belrefen.home.widget.ADBarView ads = a.findViewById(R.id.home_ad_content);
        // The ad slot shows exactly one ad from the server's answer.
        assertEquals(1, ads.getAdapter().getDataCount());
    }

    /** A lesson queued for download is stored waiting, under its vid and its source's URL; lookups fall back to the record id. */
    @Test
    public void downloadRecordIsStoredWaitingAndFoundByVidOrId() {
        // setStartTime also serves as the record id (3021) that queryDownloadByVid falls back to
        // when the vid is unknown.
        Lesson lesson = new Lesson();
        lesson.setLessonName("v3021");
        lesson.setStartTime(3021);
        lesson.setProgress(1);
        GreenDaoUtils.setDownloadInfo(app, GreenDaoUtils.getDownloadDao(app), lesson, "/sdcard/v3021.mp4");

        // The second argument is the fallback record id; 0 means no fallback, so the lookup goes
        // by vid alone.
        GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(app, "sewise_v3021", 0);
        assertEquals(HttpHandler.State.WAITING.value(), info.getState());
        assertTrue(info.getDownloadUrl().endsWith("/pub/v3021/SD.mp4"));
        assertEquals(1, info.getEnType());
        // An unknown vid with fallback id 0 finds nothing and returns null.
        assertNull(GreenDaoUtils.queryDownloadByVid(app, "sewise_none", 0));
        // The same unknown vid with fallback id 3021 finds the lesson's row by its id and returns
        // its stored vid.
        assertEquals("sewise_v3021", GreenDaoUtils.queryDownloadByVid(app, "sewise_none", 3021).getVid());
    }

    /** A course downloaded under another user is taken over by the current one; an own row keeps its type. */
    @Test
    public void userDownloadIsTakenOverOnceAndKeepsItsType() {
        loggedIn("13900000013", "pw13");
        UserDownloadDao dao = GreenDaoUtils.getUserDownloadDao(app);
        // A row for course 4031 owned by user "999", not the user signed in, sets up the
        // take-over.
        dao.insertOrReplace(new UserDownload(0, "999", 4031));
        // Setting type 2 for the current user replaces the other user's row with one of its own.
        GreenDaoUtils.setUserDownload(dao, 4031, 2);
        UserDownload row = GreenDaoUtils.queryUserDownload(app, 4031);
        assertEquals(2, row.getType());
        // A second call with type 0 on an own row does not overwrite the stored type, so 2 stays.
        GreenDaoUtils.setUserDownload(dao, 4031, 0);
        assertEquals(2, GreenDaoUtils.queryUserDownload(app, 4031).getType());
        // The take-over replaces the row rather than adding one: exactly one row for the course
        // remains.
        assertEquals(1, dao.queryBuilder().where(UserDownloadDao.Properties.CourseId.eq(4031)).list().size());
    }

    /** A goods of the column list opens the goods page (KEY 24): intro and catalogue load; teacher QR, share and buying open their screens. */
    @Test
    public void columnGoodsOpenGoodsPageWithCatalogue() throws Exception {
        user();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/column/goods/list").withString("column_id", "501").navigation();
        SpecialColumnGoodsListActivity list = Robolectric.buildActivity(SpecialColumnGoodsListActivity.class, awaitNext()).setup().get();
        settle(1000);
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.gen_empty_data_container);
        // A RecyclerView has view holders only after layout, so it is measured and laid out by
        // hand before findViewHolderForAdapterPosition; without this the call returns null.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = awaitNext();
        // KEY 24 selects the goods page inside CourseActivity.
        assertEquals(24, open.getShortExtra("KEY", (short) 0));

        CourseActivity page = Robolectric.buildActivity(CourseActivity.class, open).setup().get();
        settle(1000);
        assertEquals("会计基础精讲班", ((android.widget.TextView) page.findViewById(R.id.course_title)).getText().toString());
        // Integer division truncates to the start of the current UTC day: the expected opening
        // dates run from 30 days before it to 60 days after it.
        long today = System.currentTimeMillis() / 86400000 * 86400000;
        assertTrue(((android.widget.TextView) page.findViewById(R.id.course_open_dates)).getText().toString().startsWith("开课时间："
                + com.belrefen.util.time.DateFormats.formatDotDate(today - 30 * 86400000L) + "-" + com.belrefen.util.time.DateFormats.formatDotDate(today + 60 * 86400000L)));
        android.support.v7.widget.RecyclerView catalogue = page.findViewById(R.id.gen_empty_data_container);
        // The catalogue of goods 801 holds four rows; the sort and handout tests use positions 0
        // to 3 of it.
        assertEquals(4, catalogue.getAdapter().getItemCount());
        page.findViewById(R.id.course_teacher_qr_code).performClick();
        Intent qr = awaitNext();
        assertEquals(CustomDialogActivity.class.getName(), qr.getComponent().getClassName());
        // KEY 48 picks the teacher QR dialog within CustomDialogActivity.
        assertEquals(48, qr.getShortExtra("KEY", (short) 0));
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, qr).setup().get();
        android.widget.ImageView qrImage = dialog.findViewById(R.id.iv_qr);
        // Glide loads the QR image off the main thread; waits up to 50 rounds of 40 ms for the
        // GlideDrawable to be set.
        for (int i = 0; i < 50 && !(qrImage.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable); i++) settle(40);
        assertTrue(qrImage.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        page.findViewById(R.id.ke_tv_share).performClick();
        // KEY 41 opens the share screen; buying then opens a web page whose url names goods 801's
        // pay path.
        assertEquals(41, awaitNext().getShortExtra("KEY", (short) 0));
        page.findViewById(R.id.course_tv_credit_exchange).performClick();
        assertTrue(awaitNext().getStringExtra("url").contains("pay/801"));
    }

    /** Homework of a bought goods (KEY 35 from its page): the answer is stored for the user, then a classmate's answer, in the window below the header's cover, is liked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void homeworkAnswerPostedAndClassmateAnswerLiked() throws Exception {
        State.User u = bought();
        com.google.gson.JsonObject classmate = new com.google.gson.JsonObject();
        // A classmate's answer to goods 801's homework, by a second server user, with an empty
        // likes array that the like tap must fill.
        classmate.addProperty("id", 9901);
        classmate.addProperty("target", "4");
        classmate.addProperty("content_id", "801");
        classmate.addProperty("student_id", server.state().newUser("13900000019", "pw19").studentId);
        classmate.addProperty("content", "贷：实收资本");
        classmate.add("likes", new com.google.gson.JsonArray());
        server.state().comments.add(classmate);
        // openGoods builds the page for goods 801 directly with KEY 24 and waits for its loads.
        CourseActivity page = openGoods();
        page.findViewById(R.id.ke_tv_homework).performClick();
        Intent open = awaitNext();
        assertEquals(35, open.getShortExtra("KEY", (short) 0));

        CourseActivity homework = Robolectric.buildActivity(CourseActivity.class, open).setup().get();
        settle(1000);
        assertEquals("编制收到投资者投入资本的会计分录。", ((android.widget.TextView) homework.findViewById(R.id.comment_tv_homework)).getText().toString());
        // Both the answer box and the commit button must have a height, so the user can reach them
        // before any answer exists.
        assertTrue(homework.findViewById(R.id.comment_et_reply_content).getHeight() > 0 && homework.findViewById(R.id.btn_commit).getHeight() > 0);
        ((android.widget.EditText) homework.findViewById(R.id.comment_et_reply_content)).setText("借：银行存款");
        homework.findViewById(R.id.btn_commit).performClick();
        settle(800);
        // The posted answer is the last comment in the server's list, after the classmate's added
        // above.
        com.google.gson.JsonObject mine = server.state().comments.get(server.state().comments.size() - 1);
        assertEquals(u.studentId, mine.get("student_id").getAsInt());
        assertEquals("借：银行存款", mine.get("content").getAsString());

        // Opened again with the answer done, the classmates' answers show without the points cover.
        page.findViewById(R.id.ke_tv_homework).performClick();
        // Opening the homework again reads the now-answered state, which shows the classmates tab.
        homework = Robolectric.buildActivity(CourseActivity.class, awaitNext()).setup().get();
        settle(1000);
        homework.findViewById(R.id.tv_nerd_homework).performClick();
        settle(1000);
        android.support.v4.app.Fragment nerd = null;
        // The classmates' fragment can sit at the top level or one level down among child
        // fragments, so both levels are searched; a deeper one would stay null and fail below.
        for (android.support.v4.app.Fragment f : homework.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof com.belrefen.course.ui.NerdHomeworkFragment) nerd = c;
            }
            if (f instanceof com.belrefen.course.ui.NerdHomeworkFragment) nerd = f;
        }
        android.support.v7.widget.RecyclerView rows = nerd.getView().findViewById(R.id.gen_empty_data_container);
        // The qualifiers give a 360x640 dp window; inWindow lays the screen out again and checks
        // each view fits whole in it.
        assertTrue(inWindow(rows));
        // Row 0 is the header with its cover image, row 2 the classmate's answer.
        android.widget.ImageView cover = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.course_iv_cover);
        assertTrue(loaded(cover) && inWindow(cover));
        android.view.View classmates = rows.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(inWindow(classmates.findViewById(R.id.iv_nerd_avatar)) && inWindow(classmates.findViewById(R.id.tv_answer_like)));
        classmates.findViewById(R.id.tv_answer_like).performClick();
        settle(800);
        // comments.get(0) is the classmate's answer added first; the like adds the user's student
        // id to its likes array.
        assertTrue(server.state().comments.get(0).getAsJsonArray("likes").toString().contains(String.valueOf(u.studentId)));
    }

    /** An answer posted and then edited on the same homework screen changes that one answer; no second one is posted. */
    @Test
    public void homeworkAnswerEditedAfterPostingChangesTheSameAnswer() throws Exception {
        State.User u = bought();
        CourseActivity page = openGoods();
        page.findViewById(R.id.ke_tv_homework).performClick();
        CourseActivity homework = Robolectric.buildActivity(CourseActivity.class, awaitNext()).setup().get();
        settle(1000);
        android.widget.EditText answer = homework.findViewById(R.id.comment_et_reply_content);
        answer.setText("借：银行存款");
        homework.findViewById(R.id.btn_commit).performClick();
        settle(800);
        // The edit control reopens the same answer; the second commit must update it, not post a
        // new one.
        homework.findViewById(R.id.tv_edit_answer).performClick();
        answer.setText("借：银行存款 贷：实收资本");
        homework.findViewById(R.id.btn_commit).performClick();
        settle(800);
        // Counts this user's comments on the server; exactly one proves the edit changed the
        // posted answer.
        int mine = 0;
        for (com.google.gson.JsonObject c : server.state().comments) {
            if (c.get("student_id").getAsInt() == u.studentId) mine++;
        }
        assertEquals(1, mine);
        assertEquals("借：银行存款 贷：实收资本", server.state().comments.get(server.state().comments.size() - 1).get("content").getAsString());
    }

    /** The subscription and older course pages each open by their KEY in the course screen; the course centre, the last, shows both courses with their covers. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void subscriptionPagesOpenByTheirKeys() throws Exception {
        user();
        // keys and pages are parallel arrays: keys[i] must open pages[i], so both change together.
        short[] keys = {20, 22, 275, 23, 17, 21};
        Class<?>[] pages = {com.belrefen.course.fragment.SubscribeFragment.class, com.belrefen.course.fragment.MySubscribeFragment.class,
                com.belrefen.course.fragment.SubscribeColumnDetailsFragment.class, com.belrefen.course.fragment.ZeroBaseFragment.class,
                com.belrefen.course.fragment.CourseDetailFragment.class, com.belrefen.course.fragment.CourseCenterFragment.class};
        CourseActivity a = null;
        for (int i = 0; i < keys.length; i++) {
            Intent open = new Intent(app, CourseActivity.class).putExtra("KEY", keys[i]);
            // a keeps the last screen built, KEY 21, the course centre, which the checks after the
            // loop use.
            a = Robolectric.buildActivity(CourseActivity.class, open).setup().get();
            settle(300);
            // The fragment placed in android.R.id.content is the page the KEY chose.
            assertEquals(pages[i], a.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
        }
        settle(700);
        android.widget.ListView centre = a.findViewById(R.id.gen_empty_data_container);
        assertTrue(inWindow(centre));
        // getChildAt counts header views too, so adding getHeaderViewsCount() plus one reaches the
        // second course row.
        android.widget.ImageView second = centre.getChildAt(centre.getHeaderViewsCount() + 1).findViewById(R.id.iv_course_image);
        assertTrue(loaded(second) && inWindow(second));
    }

    /** The course page in the small window (as the course centre opens it): play loads the address built from the stand-in's video id. */
    @Test
    public void smallWindowPlaysVideoByItsId() throws Exception {
        user();
        com.belrefen.course.model.Course course = new com.belrefen.course.model.Course();
        course.setCourseId(301L);
        // The page reads the course from the CourseSession singleton, so the detail must be set
        // before the activity is built.
        com.belrefen.course.adapter.CourseSession.getInstance().setDetail(course);
        BasePlayer.getPlayer().reset();
        CourseDetailsActivity page = Robolectric.buildActivity(CourseDetailsActivity.class, new Intent(app, CourseDetailsActivity.class)).setup().get();
        settle(1000);
        page.findViewById(R.id.iv_play).performClick();
        assertEquals(com.belrefen.common.api.ApiUrls.getBokeccVideoUrl("v3011"), BasePlayer.getPlayer().url);
    }

    /** Sets the network to Wi-Fi, where the course screens play without asking. */
    private void wifi() {
        // The shadowed ConnectivityManager reports a connected Wi-Fi network, so the players start
        // without a mobile-data prompt.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The first row of a course page's list, laid out, tapped. */
    private static void tapFirstRow(CourseActivity page) {
        android.support.v7.widget.RecyclerView rows = page.findViewById(R.id.gen_empty_data_container);
        // Laid out by hand because a RecyclerView has no view holders until layout.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** My subscriptions (KEY 22) → a row → its column page (275), where a lesson (with its teacher and date) plays, the comments show, and unsubscribing reaches the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void subscriptionRowOpensColumnPageThatPlaysAndUnsubscribes() throws Exception {
        State.User u = user();
        // Subscribing the user to column 301 on the server makes it the first row of my
        // subscriptions.
        u.subscribed.add(301);
        wifi();
        CourseActivity mine = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class).putExtra("KEY", (short) 22)).setup().get();
        settle(800);
        tapFirstRow(mine);
        Intent open = awaitNext();
        // KEY 275 is the column details page.
        assertEquals(275, open.getShortExtra("KEY", (short) 0));
        CourseActivity column = Robolectric.buildActivity(CourseActivity.class, open).setup().get();
        settle(800);
        android.widget.ListView lessons = column.findViewById(R.id.subscribe_column_details_lv);
        assertTrue(inWindow(lessons));
        // Day start in seconds, not milliseconds: the lesson's time is expected 21 days before it,
        // formatted with seconds.
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
        assertEquals("李老师 | " + com.belrefen.util.time.DateFormats.formatWithPattern(today - 21 * 86400, "yyyy.MM.dd HH:mm:ss"),
                ((android.widget.TextView) lessons.getChildAt(1).findViewById(R.id.subscribe_dateils_item_time)).getText().toString());
        lessons.getChildAt(1).findViewById(R.id.subscribe_dateils_item_rl).performClick();
        Intent play = awaitNext();
        // Reset after the intent is taken and before the player is built, so url reflects only
        // this playback.
        BasePlayer.getPlayer().reset();
        Robolectric.buildActivity(com.belrefen.course.KeFullScreenMediaActivity.class, play).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(BasePlayer.getPlayer().url.endsWith("/pub/v3011/SD.mp4"));

        // the users' comments, each with its avatar
        for (int i = 0; i < 2; i++) {
            // Two comments on course 301 go into the server before the tab tap, so the list that
            // tap loads includes both, each with its own avatar address.
            com.google.gson.JsonObject comment = new com.google.gson.JsonObject();
            comment.addProperty("target", "course");
            comment.addProperty("content_id", "301");
            comment.addProperty("content", "讲得清楚");
            comment.addProperty("pic_url", server.state().images + "avatar/" + i + ".png");
            server.state().comments.add(comment);
        }
        column.findViewById(R.id.subscribe_column_details_intro).performClick();
        settle(1000);
        assertTrue(inWindow(lessons));
        // Child 1 after the tap is the first comment row, whose avatar must be loaded by Glide and
        // inside the window.
        android.widget.ImageView avatar = lessons.getChildAt(1).findViewById(R.id.subscribe_comment_item_icon);
        assertTrue(loaded(avatar) && inWindow(avatar));

        // For a subscribed user the same button unsubscribes, which empties the server's
        // subscription set.
        column.findViewById(R.id.subscribe_column_details_subscribe_btn).performClick();
        settle(600);
        assertTrue(u.subscribed.isEmpty());
    }

    /** A tap on subscribe before the column page's details arrive leaves the page up; a tap after them subscribes. */
    @Test
    public void columnPageSubscribeTappedBeforeItsDetailsArrive() throws Exception {
        State.User u = user();
        // create, start and resume without waiting: the first tap below comes before the details
        // request has answered.
        CourseActivity column = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class)
                .putExtra("KEY", (short) 275).putExtra("subscribe_id", 301)).create().start().resume().get();
        // This early tap must not close the page; only the tap after the 800 ms settle subscribes.
        column.findViewById(R.id.subscribe_column_details_subscribe_btn).performClick();
        settle(800);
        column.findViewById(R.id.subscribe_column_details_subscribe_btn).performClick();
        settle(600);
        assertTrue(u.subscribed.contains(301));
    }

    /** The zero-based course (KEY 23): points are spent on the first tap, and the next tap plays its lesson. */
    @Test
    public void zeroBasedCoursePlaysAfterSpendingPoints() throws Exception {
        State.User u = user();
        u.subscribed.add(301);
        // Points 30 in the user's account: the tap must spend 10, leaving 20.
        u.points = 30;
        UserInfo.getInstance().examType = 30;
        wifi();
        CourseActivity zero = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class).putExtra("KEY", (short) 23)).setup().get();
        settle(800);
        tapFirstRow(zero);
        // The first tap opens a confirm dialog; its done button spends the points on the server.
        Robolectric.buildActivity(com.belrefen.common.framework.CustDialogActivity.class, awaitNext()).setup().get().findViewById(R.id.btn_done).performClick();
        settle(800);
        assertEquals(20, u.points);
        // The second tap, now paid, opens the course player with the lesson's address first in the
        // playlist.
        tapFirstRow(zero);
        assertEquals(com.belrefen.course.KeFullScreenMediaActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertTrue(com.belrefen.media.PlaylistManager.getInstance().videoList.get(0).url.endsWith("/pub/v3011/SD.mp4"));
    }

    /** The titles of the user's goods as the my-courses tab of the status asks for them (MyCourseListFragment: 1 under way, 0 completed). */
    private String myCourseTab(State.User u, int status) throws Exception {
        // Set by the task's callback; the loop below polls it up to 50 rounds of 20 ms.
        boolean[] back = {false};   // told on the main thread once the answer is parsed
        // Status 1 asks for goods under way, status 0 for completed ones; the other arguments stay
        // fixed for these tabs.
        com.belrefen.course.data.ColumnListTask task = new com.belrefen.course.data.ColumnListTask(code -> back[0] = true, u.studentId, "8", 0, status, 1);
        task.start();
        for (int i = 0; i < 50 && !back[0]; i++) settle(20);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // The returned string is the titles in list order, e.g. "[title]" for one goods.
        for (com.belrefen.course.entity.Course c : task.getColumns()) titles.add(c.getTitle());
        return titles.toString();
    }

    @Test
    public void myCourseTabsListGoodsByTheirStatus() throws Exception {
        // Goods 801 is paid by bought() and 802 added: the under-way tab shows only 801's title,
        // the completed tab only 802's.
        State.User u = bought();
        paid(u, 802);
        assertEquals("[会计基础精讲班]", myCourseTab(u, 1));
        assertEquals("[审计入门班]", myCourseTab(u, 0));
    }

    /** Goods 801's page (KEY 24), once its loads are in. */
    private CourseActivity openGoods() throws Exception {
        // goods_id is put as a long, the form the page reads it in.
        Intent goods = new Intent(app, CourseActivity.class).putExtra("KEY", (short) 24).putExtra("goods_id", 801L);
        CourseActivity page = Robolectric.buildActivity(CourseActivity.class, goods).setup().get();
        settle(1000);
        return page;
    }

    /** Taps the content of the goods page's catalogue row {@code position}. */
    private static void tapCatalogueRow(CourseActivity page, int position) {
        android.support.v7.widget.RecyclerView catalogue = page.findViewById(R.id.gen_empty_data_container);
        catalogue.measure(1080, 1920);
        catalogue.layout(0, 0, 1080, 1920);
        // The click goes to the row's content view, which carries the row's handler, not the item
        // view itself.
        catalogue.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.course_content_ll).performClick();
    }

    /** Sorted after the goods page fetched its detail again, the catalogue shows the lessons of the new detail (a lesson renamed on the server). */
    @Test
    public void goodsCatalogueSortedAfterRefetchShowsTheNewLessons() throws Exception {
        user();
        Intent goods = new Intent(app, CourseActivity.class).putExtra("KEY", (short) 24).putExtra("goods_id", 801L);
        // The controller is kept so the activity can be paused and resumed later, which fetches
        // the detail again.
        org.robolectric.android.controller.ActivityController<CourseActivity> c = Robolectric.buildActivity(CourseActivity.class, goods).setup();
        settle(1000);
        CourseActivity page = c.get();
        // Two taps flip the order and back, leaving the catalogue in its first order before the
        // refetch.
        page.findViewById(R.id.course_tv_sort).performClick();
        page.findViewById(R.id.course_tv_sort).performClick();
        // Renames the first lesson of course 301 in the server's state, so the refetched detail
        // differs from the one shown.
        server.state().find("courses", "courseId", "301").getAsJsonArray("lessons").get(0).getAsJsonObject().addProperty("missionName", "会计基本假设（修订）");
        // Set before pause and resume so the detail is fetched again on resume.
        com.belrefen.util.IntervalGuard.getInstance().setTimestamp(2, false);
        c.pause().resume();
        settle(1000);
        // One tap reverses the refetched list: with four rows the renamed first lesson ends at
        // position 3.
        page.findViewById(R.id.course_tv_sort).performClick();
        android.support.v7.widget.RecyclerView catalogue = page.findViewById(R.id.gen_empty_data_container);
        catalogue.measure(1080, 1920);
        catalogue.layout(0, 0, 1080, 1920);
        assertEquals("会计基本假设（修订）", ((android.widget.TextView) catalogue.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.course_tv_name)).getText().toString());
    }

    /** The handout in a bought goods' catalogue is downloaded and opened in the PDF reader. */
    @Test
    public void boughtGoodsHandoutOpensInPdfReader() throws Exception {
        bought();
        CourseActivity page = openGoods();
        // Row 3 is the handout; the file given to the reader must exist with content.
        tapCatalogueRow(page, 3);
        Intent reader = awaitNext();
        assertEquals(com.belrefen.lib.pdf.PDFReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(new java.io.File(reader.getStringExtra("path")).length() > 0);
    }

    /** A lesson tapped in the goods page's catalogue plays in the course player: its key is fetched and decrypted, the player gets the source. */
    @Test
    public void catalogueLessonPlaysWithDecryptedKey() throws Exception {
        bought();
        wifi();
        CourseActivity page = openGoods();
        tapCatalogueRow(page, 0);
        Intent play = awaitNext();
        assertEquals(com.belrefen.course.KeFullScreenMediaActivity.class.getName(), play.getComponent().getClassName());

        BasePlayer.getPlayer().reset();
        Robolectric.buildActivity(com.belrefen.course.KeFullScreenMediaActivity.class, play).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        PlayerInfo player = BasePlayer.getPlayer();
        for (int i = 0; i < 100 && player.key == null; i++) settle(30);
        assertEquals(md5("video-key:v3011").substring(0, 16), player.key);
        assertEquals(md5("video-iv:v3011"), player.iv);
        // The player gets quality 1 and the SD source of the lesson's video.
        assertEquals(1, player.quality);
        assertTrue(player.url.endsWith("/pub/v3011/SD.mp4"));
    }

    /** The catalogue's sort control names the order shown before any tap (descending), and a tap reverses the list. */
    @Test
    public void catalogueSortControlShowsItsOrder() throws Exception {
        user();
        CourseActivity page = openGoods();
        android.widget.TextView sort = page.findViewById(R.id.course_tv_sort);
        android.support.v7.widget.RecyclerView catalogue = page.findViewById(R.id.gen_empty_data_container);
        Object first = ((com.belrefen.base.adapter.BaseRecyclerAdapter<?>) catalogue.getAdapter()).getItems().get(0);
        // Before any tap the control reads the descending label and has a laid-out width.
        assertEquals(app.getString(R.string.course_sort_desc), sort.getText().toString());
        assertTrue(sort.getWidth() > 0);
        sort.performClick();
        assertEquals(app.getString(R.string.course_sort_asce), sort.getText().toString());
        // After one tap the list is reversed: the item first at position 0 is now at 3 of the
        // four.
        assertEquals(first, ((com.belrefen.base.adapter.BaseRecyclerAdapter<?>) catalogue.getAdapter()).getItems().get(3));
    }

    /** After a catalogue lesson in the course player, a course of the course centre (KEY 21) plays in the small window, below its title bar. */
    @Test
    public void smallWindowPlaysAfterCoursePlayer() throws Exception {
        bought();
        wifi();
        tapCatalogueRow(openGoods(), 1);
        // The course player is run through to destroy so the small window starts after its full
        // cycle ends.
        Robolectric.buildActivity(com.belrefen.course.KeFullScreenMediaActivity.class, awaitNext()).setup().pause().stop().destroy();
        CourseActivity centre = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class).putExtra("KEY", (short) 21)).setup().get();
        settle(1000);
        ((android.widget.ListView) centre.findViewById(R.id.gen_empty_data_container)).performItemClick(null, 1, 0);
        CourseDetailsActivity small = Robolectric.buildActivity(CourseDetailsActivity.class, awaitNext()).setup().get();
        settle(1000);
        // The title bar must be shorter than the video area, so the video sits below it and is not
        // covered.
        assertTrue(small.findViewById(R.id.media_fm_title).getHeight() < small.findViewById(R.id.gp_videoarea).getHeight());
        BasePlayer.getPlayer().reset();
        small.findViewById(R.id.iv_play).performClick();
        settle(300);
        assertNotNull(BasePlayer.getPlayer().url);
    }
}
