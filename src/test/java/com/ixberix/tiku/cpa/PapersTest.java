/*
 * Robolectric tests that drive the question-bank and FAQ screens against the stub server. They
 * arrange server-side State (users, papers, runs, FAQs, wrong and favourite questions), open
 * screens by route, intent or tap, and check both the views and what the server recorded. Screens
 * are reached through the intents the app starts: each is picked up with awaitNext and rebuilt
 * with Robolectric, and stale intents are drained with next() before a tap whose intent matters.
 * ExamSession is a shared singleton that is reset before each test, and many checks read the
 * questions it holds after a screen opens.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.arouter.Router;
import com.belrefen.account.model.UserInfo;
import com.belrefen.camera.AlbumActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.entrance.activity.MockExamListActivity;
import com.belrefen.entrance.activity.TikuEntranceActivity;
import com.belrefen.faq.activity.FaqDetailActivity;
import com.belrefen.tiku.activity.QuestionFloatActivity;
import com.belrefen.tiku.activity.TagDisplayActivity;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.google.gson.Gson;
import com.belrefen.faq.activity.AskQuestionActivity;
import com.belrefen.faq.activity.FaqAreaActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.tiku.fragment.QuestionListFragment;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.State;

/** Question bank II: mock exams, own papers, history, records, notes, exam points, sign-in, FAQ. */
public class PapersTest extends AppTestBase {

    /** The device's media store, holding the photos put in it. */
    public static class Album extends ContentProvider {
        /**
         * Shared between the provider and the test. onCreate replaces it, and the test adds rows
         * to it after registering the provider.
         */
        static MatrixCursor photos;

        /**
         * Creating a fresh, empty cursor each time the provider is created keeps one test's photos
         * out of another test.
         */
        @Override public boolean onCreate() {
            photos = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            return true;
        }
        /**
         * Every query gets the same cursor, whatever its URI, projection or selection.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return photos; }
        /**
         * Writes and type lookups do nothing: they return null or report zero rows changed.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Each test starts with a fresh question-bank session, as a fresh start of the app has. */
    @Before
    public void freshSession() {
        ExamSession.getInstance().reset();
    }

    /**
     * Opens the next started screen after checking that it is of the given class. A navigation to
     * the wrong screen therefore fails with the class name instead of a cast error. The intent is
     * passed on so its extras reach the activity.
     */
    private <T extends android.app.Activity> T open(Class<T> type) throws InterruptedException {
        Intent next = awaitNext();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle(300);
        return activity;
    }

    /** FAQ on a question: ask with a photo from the album, then find it under "mine". */
    @Test
    public void askQuestionWithPhotoShowsUnderMine() throws Exception {
        loggedIn("13800000601", "abc12345");
        // A small file in the cache directory gives the album row a real path to point at.
        File photo = new File(app.getCacheDir(), "album-1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Registering the provider runs its onCreate, which creates photos. Adding the row before
        // this line would fail on a null cursor.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Album.photos.addRow(new Object[]{photo.getPath(), photo.getName()});

        // As QuestionDoFragment's FAQ button builds it for item 90001.
        Router.navigateAbsolute("/faq/area?id=90001&type=2");
        FaqAreaActivity area = open(FaqAreaActivity.class);
        area.findViewById(R.id.ll_my_ask_question).performClick();
        settle(300);
        AskQuestionActivity ask = open(AskQuestionActivity.class);
        ask.findViewById(R.id.img_choose_photo).performClick();
        AlbumActivity albumScreen = open(AlbumActivity.class);
        GridView grid = albumScreen.findViewById(R.id.gv_album);
        // Selects the first photo by position; the click needs no row view.
        grid.performItemClick(null, 0, 0);
        // The album's top-right button confirms the choice and hands the photo back to the ask
        // screen.
        albumScreen.findViewById(R.id.gen_btn_topright).performClick();
        ((EditText) ask.findViewById(R.id.et_msg_content)).setText("为什么不选C？");
        // The count taken before sending lets the loop below wait up to 100 × 20 ms, about two
        // seconds, for one new FAQ. That new FAQ then sits at the old count as its index.
        int before = server.state().faqs.size();
        ask.findViewById(R.id.gen_btn_topright).performClick();
        for (int i = 0; i < 100 && server.state().faqs.size() == before; i++) settle(20);
        assertEquals(before + 1, server.state().faqs.size());
        JsonObject faq = server.state().faqs.get(before);
        assertEquals("为什么不选C？", faq.get("content").getAsString());
        assertEquals(90001, faq.get("item_id").getAsInt());
        // One photo picked gives one entry in the stored img array.
        assertEquals(1, faq.getAsJsonArray("img").size());

        // "Mine" lists it.
        area.findViewById(R.id.rb_my_questions).performClick();
        settle(500);
        // The area screen's second fragment is taken as the mine list once the radio button has
        // shown it.
        Fragment mine = area.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = mine.getView().findViewById(R.id.gen_empty_data_container);
        com.belrefen.bean.Faq listed = ((com.belrefen.faq.adapter.FaqQuestionAdapter) list.getAdapter()).getItems().get(0);
        assertEquals("为什么不选C？", listed.content);
    }

    /** Wrong and favourite questions: the records screen, opened from the entrance's done count, lists them per tab. */
    @Test
    public void recordsListTheWrongAndFavouriteQuestions() throws Exception {
        installed();
        State.User u = loggedIn("13800000061", "pw123456");
        // Account setup used by several tests: the stub user's access token goes into district,
        // and course 37 is chosen.
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        // One favourite and two wrong questions give the counts checked at the end.
        u.favorites.add(90002);
        u.wrong.put(90004, 1);
        u.wrong.put(90005, 2);
        TikuEntranceActivity entrance = Robolectric.buildActivity(TikuEntranceActivity.class).setup().get();
        settle(600);
        // Drains one intent started while the entrance was being set up, so that awaitNext below
        // returns the intent the tap starts.
        next();
        entrance.findViewById(com.belrefen.tiku.R.id.learn_tv_do_num).performClick();
        Intent records = awaitNext();
        // The done count opens the records screen with KEY 204, the same value wrongList uses to
        // open it directly.
        assertEquals(204, records.getShortExtra("KEY", (short) 0));
        TikuManageActivity screen = Robolectric.buildActivity(TikuManageActivity.class, records).setup().get();
        settle(1200);
        List<String> sums = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof QuestionListFragment)
                sums.add(((TextView) f.getView().findViewById(com.belrefen.tiku.R.id.tv_item_sum)).getText().toString());
        // Fragment order is not fixed, so the texts are sorted before comparing. 共1道收藏 matches the
        // one favourite, and 共2道错题 matches the two wrong questions.
        Collections.sort(sums);
        assertEquals(Arrays.asList("共1道收藏", "共2道错题"), sums);
    }

    /** Wrong questions: the first type picked again while the second type's page loads lists the first type's question. */
    @Test
    public void wrongListShowsTheTypePickedWhileLoading() throws Exception {
        QuestionListFragment wrong = wrongList("13800000069");
        TabLayout types = wrong.getView().findViewById(com.belrefen.tiku.R.id.tl_option_type);
        // Selecting the second tab and then the first, without settling in between, leaves the
        // second tab's request in flight. The list must end on the first type's question, 90005,
        // and not on the late reply.
        types.getTabAt(1).select();
        types.getTabAt(0).select();
        settle(800);
        assertEquals("the question of the first type", 90005, firstListed(wrong));
    }

    /** Wrong questions: a pull to refresh while a type's page loads lists the first type again. */
    @Test
    public void wrongListRefreshedWhileLoadingListsAgain() throws Exception {
        QuestionListFragment wrong = wrongList("13800000070");
        ((TabLayout) wrong.getView().findViewById(com.belrefen.tiku.R.id.tl_option_type)).getTabAt(1).select();
        // A refresh arrives, with no layout passed in, while the second tab is still loading.
        // Afterwards the first type must be listed again.
        wrong.onRefresh(null, 1);
        settle(800);
        assertEquals("the question of the first type", 90005, firstListed(wrong));
    }

    /** Wrong questions: a tapped question opens its practice with the question's details. */
    @Test
    public void wrongQuestionTappedOpensItsPractice() throws Exception {
        QuestionListFragment wrong = wrongList("13800000071");
        ListView v = wrong.getView().findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        // The tap loads the question into the shared ExamSession, which then has state 103 and
        // this question as its first entry.
        v.performItemClick(v.getChildAt(0), 0, 0);
        settle(800);
        assertEquals(103, ExamSession.state);
        assertEquals(90005, ExamSession.getInstance().allQuestions.get(0).getItemId());
    }

    /** Practice history: a finished paper is listed, and its report button opens the report with its figures. */
    @Test
    public void historyListsAFinishedPaperAndOpensItsReport() throws Exception {
        installed();
        State.User u = loggedIn("13800000062", "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        State.Paper run = new State.Paper();
        // pdid and pdlid share the value 5001, while the paper itself is 7002.
        run.pdid = run.pdlid = 5001;
        run.paperId = 7002;
        run.studentId = u.studentId;
        run.etype = 2;
        run.subjectId = 37;
        run.title = "会计全真模拟试卷一";
        // Three questions with two answered and one right: the report later shows 1 of 3, rounded
        // to 33%.
        run.items.addAll(Arrays.asList(90002, 90004, 90005));
        run.answers.put(90002, "B");
        run.answers.put(90004, "A");
        run.done = true;
        run.right = run.score = 1;
        // submitted takes the created value, so the run has a submit time.
        run.submitted = run.created;
        server.state().runs.add(run);

        TikuEntranceActivity entrance = Robolectric.buildActivity(TikuEntranceActivity.class).setup().get();
        settle(600);
        next();
        entrance.findViewById(com.belrefen.tiku.R.id.tk_tv_history).performClick();
        TikuManageActivity history = Robolectric.buildActivity(TikuManageActivity.class, awaitNext()).setup().get();
        settle(800);
        RecyclerView list = history.findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        // Without measure and layout, the RecyclerView creates no child views, and getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("会计全真模拟试卷一", ((TextView) row.findViewById(com.belrefen.tiku.R.id.tk_paper_title)).getText().toString());
        // Drains any pending intent so that awaitNext returns the one the report button starts.
        next();
        row.findViewById(com.belrefen.tiku.R.id.tk_report_btn).performClick();
        Intent report = awaitNext();
        // KEY 7 opens the report, the same value that the finished feed paper leads to.
        assertEquals(7, report.getShortExtra("KEY", (short) 0));
        TikuManageActivity reportScreen = Robolectric.buildActivity(TikuManageActivity.class, report).setup().get();
        settle(800);
        assertEquals("33%", ((TextView) reportScreen.findViewById(com.belrefen.tiku.R.id.tk_report_score_text)).getText().toString());
    }

    /** Mock papers: the grid lists the subject's papers; a tap on one not yet taken creates a run and opens its questions. */
    @Test
    public void mockPaperGridStartsAPaper() throws Exception {
        installed();
        State.User u = loggedIn("13800000063", "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        // KEY 178 selects the mock-paper grid, with a description extra passed along.
        Intent mock = new Intent(app, TikuManageActivity.class).putExtra("KEY", (short) 178).putExtra("description", "模拟试卷");
        TikuManageActivity screen = Robolectric.buildActivity(TikuManageActivity.class, mock).setup().get();
        settle(800);
        GridView grid = screen.findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        assertEquals("the two papers of the subject", 2, grid.getAdapter().getCount());
        // Drains the setup intents so that the helper's awaitNext sees the intent the paper tap
        // starts.
        next();
        secondPaperStarts(grid, u);
    }

    /** Own paper: the combo form creates a paper under the given name and opens its questions. */
    @Test
    public void ownPaperIsCreatedFromTheForm() throws Exception {
        installed();
        State.User u = loggedIn("13800000064", "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        // KEY 161 opens the free combo form.
        Intent combo = new Intent(app, TikuManageActivity.class).putExtra("KEY", (short) 161);
        TikuManageActivity screen = Robolectric.buildActivity(TikuManageActivity.class, combo).setup().get();
        settle(400);
        ((EditText) screen.findViewById(com.belrefen.tiku.R.id.tk_fcp_name_edit_text)).setText("我的组卷");
        next();
        screen.findViewById(com.belrefen.tiku.R.id.tk_free_combo_paper_new_btn).performClick();
        Intent questions = awaitNext();
        assertEquals(103, questions.getShortExtra("KEY", (short) 0));
        // The server's newest run must carry the typed name, etype 20 and the logged-in student.
        State.Paper run = lastRun();
        assertEquals("我的组卷", run.title);
        assertEquals(20, run.etype);
        assertEquals(u.studentId, run.studentId);
    }

    /** FAQ list: pulling up twice before the next page comes adds that page once. */
    @Test
    public void faqListPulledUpTwiceAddsTheNextPageOnce() throws Exception {
        loggedIn("13800000603", "abc12345");
        // Eleven copies of the first FAQ, with ids 700 to 710 and all on item 90001, push the list
        // past a first page of 10 rows.
        for (int i = 0; i < 11; i++) {
            JsonObject f = server.state().faqs.get(0).deepCopy();
            f.addProperty("id", 700 + i);
            f.addProperty("item_id", 90001);
            server.state().faqs.add(f);
        }
        Router.navigateAbsolute("/faq/area?id=90001&type=2");
        FaqAreaActivity area = open(FaqAreaActivity.class);
        com.belrefen.faq.fragment.FaqAreaItemFragment all = (com.belrefen.faq.fragment.FaqAreaItemFragment) area.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = all.getView().findViewById(R.id.gen_empty_data_container);
        assertEquals(10, list.getAdapter().getItemCount());
        com.belrefen.common.ui.SwipeRefreshLayout pull = all.getView().findViewById(R.id.gen_empty_refresh_layout);
        // Two bottom pulls come back to back, with no settling between them, so the second arrives
        // while the first page request is still pending. Eleven rows after settling means the page
        // was added only once.
        all.onRefresh(pull, com.belrefen.common.ui.SwipeRefreshLayout.Direction.BOTTOM);
        all.onRefresh(pull, com.belrefen.common.ui.SwipeRefreshLayout.Direction.BOTTOM);
        settle(500);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** FAQ detail, as a row of the FAQ list opens it: its question opens for practice, and a reply is stored under it. */
    @Test
    public void faqDetailOpensItsQuestionAndTakesAReply() throws Exception {
        loggedIn("13800000602", "abc12345");
        JsonObject asked = server.state().faqs.get(0);
        asked.addProperty("type", 2);   // asked on question 90002
        // id 601 names the stored FAQ, and type 2 matches the type set on it above.
        ARouter.getInstance().build("/faq/detail").withLong("id", 601).withShort("type", (short) 2).navigation();
        FaqDetailActivity detail = open(FaqDetailActivity.class);
        settle(300);
        // The source view opens the question for practice: the intent carries KEY 103 and
        // ExamSession holds 90002.
        detail.findViewById(R.id.vw_faq_source).performClick();
        Intent practice = awaitNext();
        assertEquals(103, practice.getShortExtra("KEY", (short) 0));
        assertEquals(90002, ExamSession.getInstance().allQuestions.get(0).getItemId());

        detail.findViewById(R.id.ll_my_ask_question).performClick();
        AskQuestionActivity reply = open(AskQuestionActivity.class);
        ((EditText) reply.findViewById(R.id.et_msg_content)).setText("会计分期要以持续经营为前提");
        reply.findViewById(R.id.gen_btn_topright).performClick();
        // Polls for up to about two seconds while the FAQ still has only its single existing
        // reply. The new reply is appended at index 1.
        for (int i = 0; i < 100 && asked.getAsJsonArray("replies").size() == 1; i++) settle(20);
        assertEquals(2, asked.getAsJsonArray("replies").size());
        assertEquals("会计分期要以持续经营为前提", asked.getAsJsonArray("replies").get(1).getAsJsonObject().get("content").getAsString());
    }

    /** Mock exam list (/mock/exam): lists the subject's papers; a tap on one not yet taken creates a run and opens its questions. */
    @Test
    public void mockExamListStartsAPaper() throws Exception {
        installed();
        State.User u = loggedIn("13800000065", "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        android.os.Bundle bundle = new android.os.Bundle();
        // The bean is built from JSON so its fields match what the list screen receives. Its
        // resource_id of 37 matches the course chosen above.
        bundle.putSerializable("object", new Gson().fromJson("{\"course_ids\":\"\",\"goods_ids\":\"\",\"paper_type_id\":5,"
                + "\"resource_id\":\"37\",\"status_id\":\"1\",\"module_name\":\"模拟考试\"}", TkIndexDetailQuestionItemBean.class));
        Router.navigateWithNamedBundle("/mock/exam", bundle);
        MockExamListActivity list = open(MockExamListActivity.class);
        settle(500);
        GridView grid = list.findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        assertEquals("the two papers of the subject", 2, grid.getAdapter().getCount());
        secondPaperStarts(grid, u);
    }

    /** Tag view and answer overlay, reached by the server links that name their routes. */
    @Test
    public void tagAndFloatLinksOpenTheirScreens() throws Exception {
        loggedIn("13800000066", "pw123456");
        Question q = new Question();
        q.setItemId(90003);
        // One tag, with id 503, is parsed from JSON. The link below uses id=0, and the screen
        // shows this tag's title.
        q.parseTags(new JSONArray("[{\"id\":503,\"title\":\"谨慎性\",\"defination\":\"不高估资产或收益。\"}]"));
        ExamSession.getInstance().currentQuestion = q;   // as the question screen leaves it
        Router.navigateUrl("tkofcpa://app.example/tiku/tag?id=0");
        TagDisplayActivity tag = open(TagDisplayActivity.class);
        assertEquals("谨慎性", ((TextView) tag.findViewById(com.belrefen.tiku.R.id.tk_tag_title)).getText().toString());
        // The similar button loads another question on the tag, so 90004 is expected rather than
        // the current 90003.
        tag.findViewById(com.belrefen.tiku.R.id.tk_tag_smilar_btn).performClick();
        Intent similar = awaitNext();
        assertEquals(103, similar.getShortExtra("KEY", (short) 0));
        assertEquals("the other question on the tag", 90004, ExamSession.getInstance().allQuestions.get(0).getItemId());

        // resultType is static and is set before the overlay opens; the value 2 leads to the 回答正确
        // text checked below.
        QuestionFloatActivity.resultType = 2;
        Router.navigateUrl("tkofcpa://app.example/tiku/float");
        QuestionFloatActivity overlay = open(QuestionFloatActivity.class);
        assertEquals("回答正确", ((TextView) overlay.findViewById(com.belrefen.tiku.R.id.tk_fm_question_float_tv)).getText().toString());
    }

    /** Papers on the feed: a paper card of the learn tab is bought with points, then tapped again creates a run and opens its questions. */
    @Test
    public void feedPaperCardSpendsPointsAndStartsThePaper() throws Exception {
        State.User u = loggedIn("13800000067", "pw123456");
        u.points = 20;
        UserInfo.getInstance().examType = u.points;   // the balance as the points centre leaves it
        com.belrefen.learn.LearnMainActivity main = feed();
        // The first dialog is the points prompt. Its done button pays, and the balance falls from
        // 20 to 10.
        paperChoice(main).findViewById(R.id.btn_done).performClick();   // the points dialog
        settle(800);
        assertEquals(10, u.points);
        // Tapping the card again, now that it is paid for, opens a dialog with TYPE 8, and that
        // dialog's confirm button starts the paper.
        android.app.Activity choice = paperChoice(main);
        assertEquals(8, choice.getIntent().getByteExtra("TYPE", (byte) 0));
        Intent questions = answer(choice, R.id.btn_confirm);
        assertEquals(103, questions.getShortExtra("KEY", (short) 0));
        State.Paper run = lastRun();
        // 7001 is the paper of the feed's first card, the same paper the finished-paper test
        // stores a run for.
        assertEquals(7001, run.paperId);
        assertEquals(u.studentId, run.studentId);
    }

    /** A finished paper on the feed: its dialog's detail button opens the report of the user's run (KEY 7), not a new run. */
    @Test
    public void finishedFeedPaperOpensItsReport() throws Exception {
        State.User u = loggedIn("13800000068", "pw123456");
        // The exchange for paper 7001 is marked done, and a finished run exists for it.
        u.doneEvents.add("exchange:paper:7001");
        State.Paper run = new State.Paper();
        run.pdid = run.pdlid = 5003;
        run.paperId = 7001;
        run.studentId = u.studentId;
        run.done = true;
        server.state().runs.add(run);
        // The dialog's btn_cancel is the detail button here: it starts KEY 7 instead of creating a
        // new run.
        assertEquals(7, answer(paperChoice(feed()), R.id.btn_cancel).getShortExtra("KEY", (short) 0));
        // ExamSession holds the run's pdid, 5003, not the paper id 7001, and the single run count
        // shows that no run was added.
        assertEquals(5003, ExamSession.getInstance().paperId);
        assertEquals(1, server.state().runs.size());
    }

    /**
     * Opens the learn feed as a fresh screen after installed, with a settle long enough for its
     * sections to load.
     */
    private com.belrefen.learn.LearnMainActivity feed() throws InterruptedException {
        installed();
        com.belrefen.learn.LearnMainActivity main = Robolectric.buildActivity(com.belrefen.learn.LearnMainActivity.class).setup().get();
        settle(1500);
        return main;
    }

    /** Lets requests answer while the main looper's clock moves on, for work posted with a delay. */
    private void tick(long millis) throws InterruptedException {
        // Works in steps of 20 ms. A real sleep lets background requests reply, and then the main
        // looper's clock moves 20 ms so that delayed posts can run. millis is rounded up to whole
        // steps, so 1000 gives 50 steps and 30 gives 2.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The records screen's wrong list, loaded: a type 1 question under the first tab, a type 3 one under the second. */
    private QuestionListFragment wrongList(String phone) throws InterruptedException {
        installed();
        State.User u = loggedIn(phone, "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        u.wrong.put(90004, 1);
        u.wrong.put(90005, 2);
        // Opens the records screen directly with KEY 204, skipping the entrance screen.
        Intent records = new Intent(app, TikuManageActivity.class).putExtra("KEY", (short) 204);
        TikuManageActivity screen = Robolectric.buildActivity(TikuManageActivity.class, records).setup().get();
        settle(1200);
        // The wrong list is told apart from the favourites list by having exactly two type tabs.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof QuestionListFragment && ((TabLayout) f.getView().findViewById(com.belrefen.tiku.R.id.tl_option_type)).getTabCount() == 2)
                return (QuestionListFragment) f;
        // No fragment with two tabs means the wrong questions did not load as separate types.
        throw new AssertionError("no wrong-question types");
    }

    private static int firstListed(Fragment list) {
        ListView v = list.getView().findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        // The adapter's items are taken to be Question objects, and position 0 is the first row
        // shown.
        return ((Question) v.getAdapter().getItem(0)).getItemId();
    }

    /** Taps the second paper of a mock-paper grid: paper 7002 gets a new run for the user and its questions open. */
    private void secondPaperStarts(GridView grid, State.User u) throws InterruptedException {
        // Layout makes the grid create its child views, and child 1 is the second paper.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        // tick also moves the main looper's clock, so work the tap posts with a delay can run
        // before the next intent is awaited.
        tick(1000);
        Intent questions = awaitNext();
        assertEquals(103, questions.getShortExtra("KEY", (short) 0));
        State.Paper run = lastRun();
        assertEquals(7002, run.paperId);
        assertEquals(u.studentId, run.studentId);
    }

    /** Taps the first paper card of the feed's register_paper section: the dialog it opens. */
    private android.app.Activity paperChoice(com.belrefen.learn.LearnMainActivity main) throws InterruptedException {
        // Drains every pending intent, so the next intent awaited is the dialog the card starts.
        while (next() != null) { }
        paperCard(main).performClick();
        // The dialog is a CustDialogActivity built from that intent, so its extras, such as TYPE,
        // reach it.
        return Robolectric.buildActivity(com.belrefen.common.framework.CustDialogActivity.class, awaitNext()).setup().get();
    }

    /** Clicks a button of the dialog: the next screen started that is no dialog. */
    private Intent answer(android.app.Activity dialog, int button) throws InterruptedException {
        dialog.findViewById(button).performClick();
        tick(1000);
        Intent next = awaitNext();
        while (next != null && next.getComponent().getClassName().endsWith("CustDialogActivity")) next = awaitNext();
        return next;
    }

    /** The first paper card of the feed's register_paper section. */
    private static View paperCard(com.belrefen.learn.LearnMainActivity main) {
        RecyclerView feed = main.findViewById(com.belrefen.learn.R.id.learn__rv_content);
        feed.measure(0, 0);
        // A very tall layout lets the feed bind enough sections to reach the paper section.
        feed.layout(0, 0, 1080, 20000);
        for (int i = 0; i < feed.getChildCount(); i++) {
            RecyclerView papers = feed.getChildAt(i).findViewById(com.belrefen.learn.R.id.learn_special_column_recycler_view);
            // The section is found by its adapter's class name containing RegisterPaper, not by
            // its position.
            if (papers != null && papers.getAdapter() != null && papers.getAdapter().getClass().getName().contains("RegisterPaper")) {
                papers.measure(0, 0);
                papers.layout(0, 0, 1080, 1920);
                return papers.getChildAt(0);
            }
        }
        // If no such section exists, null is returned, and the caller's click then fails.
        return null;
    }
}
