/*
 * Drives the question bank under Robolectric: entrance, subject choice, syllabus and knowledge
 * catalogues, the question pager with answer sheet, report and analysis, notes, favourites, error
 * reports and sharing. It also unit-checks Question scoring and ChapterAdapter binding directly.
 * Screens are opened from the intents the app starts, and KEY extras show which TikuManageActivity
 * page was asked for; the stub server's State shows what each action stored. Helpers chain
 * together: openEntrance logs in and sets the subject, clickSyllabusPaper reaches a paper, open
 * builds a question screen, and page, stem and choose act on one pager page. Waiting goes through
 * run, which also advances the main looper's clock.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.wheel.SingleWheelDialog;
import com.belrefen.arouter.Router;
import com.belrefen.entrance.activity.KnowledgeCatalogActivity;
import com.belrefen.entrance.activity.SyllabusCatalogActivity;
import com.belrefen.entrance.activity.TikuEntranceActivity;
import com.belrefen.entrance.adapter.ChapterAdapter;
import com.belrefen.tiku.activity.NoteEditActvitiy;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.tiku.fragment.NoteListFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import stubserver.State;

/** Question bank: entrance, subject choice, chapter practice, and the answer rules they rest on. */
public class QuestionBankTest extends AppTestBase {

    private TikuEntranceActivity openEntrance() throws Exception {
        // The install, the login, the token in district and course id 37 are all set before the
        // entrance is built, so that its first load uses them.
        installed();
        State.User u = loggedIn("13800000051", "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        TikuEntranceActivity entrance = Robolectric.buildActivity(TikuEntranceActivity.class).setup().get();
        settle(600);
        return entrance;
    }

    @Test
    public void entranceListsTheServersModulesAndDoneCount() throws Exception {
        TikuEntranceActivity entrance = openEntrance();
        RecyclerView list = entrance.findViewById(com.belrefen.tiku.R.id.tk_rlv_entrance);
        // For course 37 the server offers two areas. The done count reads "--" while the user has
        // no answers.
        assertEquals("chapter area and knowledge area", 2, list.getAdapter().getItemCount());
        TextView doNum = entrance.findViewById(com.belrefen.tiku.R.id.learn_tv_do_num);
        assertEquals("no answers yet", "--", doNum.getText().toString());
    }

    @Test
    public void choosingAnotherSubjectSavesItAndReloads() throws Exception {
        TikuEntranceActivity entrance = openEntrance();
        // update with 136 and a SubjectInfo switches the subject. Course id 38 is saved to
        // UserInfo, and the title shows the new subject's name.
        entrance.update((short) 136, new SubjectInfo(38, "审计"));
        settle(400);
        assertEquals("38", UserInfo.getInstance().getCourseId());
        assertEquals("审计", ((TextView) entrance.findViewById(com.belrefen.tiku.R.id.titleText)).getText().toString());
    }

    @Test
    public void historyLinkOpensTheHistoryKey() throws Exception {
        TikuEntranceActivity entrance = openEntrance();
        // next() drops the intent the entrance started while opening, so awaitNext returns the
        // history link's intent, which must carry KEY 151.
        next();
        entrance.findViewById(com.belrefen.tiku.R.id.tk_tv_history).performClick();
        Intent history = awaitNext();
        assertNotNull(history);
        assertEquals(151, history.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void chapterModuleOpensItsSyllabusWithThePapers() throws Exception {
        openEntrance();
        RecyclerView list = openSyllabus();
        assertTrue("the subject's papers are listed", list.getAdapter().getItemCount() > 0);
    }

    /**
     * Builds a bare Question with a type and two letter-string answers. The test below treats
     * types 1, 2 and 3 as single choice, multiple choice and judgement.
     */
    private static Question question(int type, String correct, String mine) {
        Question q = new Question();
        q.setType(type);
        q.setCorrectAnswer(correct);
        q.setUserAnswer(mine);
        return q;
    }

    @Test
    public void singleMultipleAndJudgementAnswersAreScored() {
        assertTrue(question(1, "A", "A").isRight());
        assertTrue(question(1, "A", "B").isWrong());
        // Multiple choice compares the letters as a set: DBA matches ABD, while AB lacks D and
        // counts as wrong.
        assertTrue("order of letters does not matter", question(2, "ABD", "DBA").isRight());
        assertTrue("a missing letter is wrong", question(2, "ABD", "AB").isWrong());
        assertTrue(question(3, "A", "A").isRight());
        assertTrue(question(3, "A", "B").isWrong());
    }

    @Test
    public void answerSheetStatesAreUndoneRightWrong() {
        // getCheckedStatus gives 0 for an empty answer, 1 for right and 2 for wrong. A null answer
        // also counts as not done.
        assertEquals(0, question(1, "A", "").getCheckedStatus());
        assertFalse(question(1, "A", null).isDone());
        assertEquals(1, question(1, "C", "C").getCheckedStatus());
        assertEquals(2, question(2, "AC", "A").getCheckedStatus());
    }

    /** The chapter's syllabus as the chapter module opens it: its list of papers. */
    private RecyclerView openSyllabus() throws Exception {
        // The bean stands for a chapter module entry: paper type 1, rightId 1001 and a title. The
        // syllabus reads it as the serializable "object" inside the "bundle" extra.
        TkIndexDetailQuestionItemBean chapter = new TkIndexDetailQuestionItemBean();
        chapter.paperTypeId = 1;
        chapter.rightId = 1001;
        chapter.setTitle("第一章 总论");
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", chapter);
        Intent start = new Intent(app, SyllabusCatalogActivity.class).putExtra("bundle", bundle);
        SyllabusCatalogActivity syllabus = Robolectric.buildActivity(SyllabusCatalogActivity.class, start).setup().get();
        settle(600);
        // The list is returned without layout, so callers that need rows must measure and lay it
        // out themselves.
        RecyclerView list = syllabus.findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        return list;
    }

    /** The chapter's syllabus as the chapter module opens it, the row of its paper {@code row} clicked. */
    private Intent clickSyllabusPaper(int row) throws Exception {
        RecyclerView list = openSyllabus();
        // Layout creates the child rows. With no scroll, child index row matches adapter position
        // row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // next() drops the intent already pending, so the awaitNext after the click returns the
        // paper's intent.
        next();
        list.getChildAt(row).performClick();
        // run is used instead of settle so that delayed posts made after the click also fire
        // before the intent is read.
        run(400);
        return awaitNext();
    }

    /** Like settle, and lets the main thread's clock run on, so that delayed posts are run too. */
    private void run(long millis) throws InterruptedException {
        // Works in steps of 20 ms: each step sleeps in real time, giving other threads time to
        // answer, then idles the main looper by 20 ms of its clock. A millis that is not a
        // multiple of 20 rounds up; for example, run(30) takes two steps, which is 40 ms.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private TikuManageActivity open(Intent intent) throws Exception {
        TikuManageActivity screen = Robolectric.buildActivity(TikuManageActivity.class, intent).setup().get();
        // 800 ms of run lets the screen's loads and their delayed posts finish before the caller
        // reads views.
        run(800);
        return screen;
    }

    /** The question screen of the chapter's second paper, once its questions are loaded into the pager. */
    private TikuManageActivity openQuestions() throws Exception {
        openEntrance();
        // Row 1 is the chapter's second paper. Later tests find question 90002 on its first page.
        TikuManageActivity questions = open(clickSyllabusPaper(1));
        ViewPager pager = questions.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        // The pager gets its adapter only once the questions arrive. The loop waits up to 100
        // steps of 20 ms, about 2 s, then 200 ms more so the pages are built.
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) run(20);
        run(200);
        return questions;
    }

    /** Page {@code index} of the question pager, turned to. */
    private View page(ViewPager pager, int index) throws Exception {
        // Without smooth scrolling the page becomes current at once, and run then lets the pager
        // create it.
        pager.setCurrentItem(index, false);
        run(200);
        // Pager children are not kept in page order, so each child's LayoutParams.position is read
        // by reflection, because the field is not public, and matched to index. A page the pager
        // has not created ends in the AssertionError.
        java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position.getInt(page.getLayoutParams()) == index) return page;
        }
        throw new AssertionError("no page " + index);
    }

    /** What the stem of page {@code index} shows: its HTML, stem and options. */
    private String stem(ViewPager pager, int index) throws Exception {
        // The stem WebView is filled through loadDataWithBaseURL. Its shadow keeps the last data
        // passed, which is the page's HTML for the stem and its options.
        return shadowOf((WebView) page(pager, index).findViewById(com.belrefen.tiku.R.id.tk_question_stem_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** Taps option {@code option} (0 = A) in the stem of page {@code index}, as the page's script reports a tap. */
    private void choose(ViewPager pager, int index, int option) throws Exception {
        // The page registers a JavaScript interface named qwv. Calling its onOption with an option
        // index does what the HTML's onclick does for a tap. setAccessible lets the reflective
        // call through even if the interface class is not public.
        Object page = shadowOf((WebView) page(pager, index).findViewById(com.belrefen.tiku.R.id.tk_question_stem_webview)).getJavascriptInterface("qwv");
        Method onOption = page.getClass().getMethod("onOption", int.class);
        onOption.setAccessible(true);
        onOption.invoke(page, option);
        run(200);
    }

    @Test
    public void aChapterPaperIsAnsweredSubmittedAndReported() throws Exception {
        openEntrance();
        Intent doIt = clickSyllabusPaper(1);
        // Clicking the second paper creates a paper on the server and opens it on the question
        // screen.
        assertEquals("a new paper is created and opened on the question screen", 103, doIt.getShortExtra("KEY", (short) 0));
        TikuManageActivity questions = open(doIt);
        ViewPager pager = questions.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) run(20);
        // The paper holds 3 questions, and page 0's HTML must carry the server's option text.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue("the server's option texts", stem(pager, 0).contains("<b>B.</b> 持续经营</div>"));
        choose(pager, 0, 1);   // single choice, right answer B
        choose(pager, 1, 0);   // single choice, right answer D: wrong
        next();                // the third question stays blank
        // The answer sheet opens as KEY 105 on the same activity class, and its submit button is
        // pressed on that preview screen.
        questions.findViewById(com.belrefen.tiku.R.id.tk_answer_sheet).performClick();
        Intent sheet = awaitNext();
        assertEquals(105, sheet.getShortExtra("KEY", (short) 0));
        TikuManageActivity preview = open(sheet);
        preview.findViewById(com.belrefen.tiku.R.id.tk_submit_btn).performClick();
        run(200);
        // Submitting with a blank question raises a ConfirmDialogFragment, and pressing its
        // confirm button completes the submit. If no such fragment is shown, the loop clicks
        // nothing.
        for (Fragment f : preview.getSupportFragmentManager().getFragments())
            if (f instanceof ConfirmDialogFragment) f.getView().findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
        run(600);
        Intent report = awaitNext();
        assertEquals("a submitted paper opens its report", 7, report.getShortExtra("KEY", (short) 0));
        State.Paper run = lastRun();
        assertTrue(run.done);
        // The server marks the run done with 1 right: B on the first question. The second expected
        // D and the third was left blank.
        assertEquals(1, run.right);
        TikuManageActivity reportScreen = open(report);
        // The report shows a whole percentage, so 1 of 3 right gives 33%.
        assertEquals("1 of 3 right", "33%", ((TextView) reportScreen.findViewById(com.belrefen.tiku.R.id.tk_report_score_text)).getText().toString());
        reportScreen.findViewById(com.belrefen.tiku.R.id.tk_report_analysis_all).performClick();
        TikuManageActivity analysis = open(awaitNext());
        ViewPager analysed = analysis.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        for (int i = 0; i < 100 && analysed.getAdapter() == null; i++) run(20);
        assertTrue("the options, B marked right", stem(analysed, 0).contains("<div class='opt s2' onclick='qwv.onOption(1)'><b>B.</b> 持续经营</div>"));
    }

    @Test
    public void favouriteAndWrongMarksAreHeldByTheServer() throws Exception {
        TikuManageActivity questions = openQuestions();
        // The user is looked up in server state by the client's studentId, so the checks read what
        // the server stored rather than what the screen shows.
        State.User u = server.state().users.get(UserInfo.getInstance().getStudentId());
        // With the first question, 90002, shown, the favourite button and the tag button send
        // their requests together. run lets both be stored on the server.
        questions.findViewById(com.belrefen.tiku.R.id.tk_favor).performClick();
        questions.findViewById(com.belrefen.tiku.R.id.tv_add_tag).performClick();
        run(600);
        assertTrue("favourite", u.favorites.contains(90002));
        assertTrue("marked", u.marks.contains("item:90002"));
        // The favourite button toggles, so the same tap on a favourited question removes it.
        questions.findViewById(com.belrefen.tiku.R.id.tk_favor).performClick();
        run(600);
        assertFalse("a second tap takes the favourite back", u.favorites.contains(90002));
    }

    @Test
    public void aQuestionTagOpensTheQuestionsOfItsKnowledgePoint() throws Exception {
        TikuManageActivity questions = openQuestions();
        ViewPager pager = questions.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        // next() drops the pending intent. Page 1's view then gets onTagClick(0, "") directly, as
        // a tap on its first tag would, and the screen it opens must be KEY 103.
        next();
        ((DoQuestionItemView) page(pager, 1)).onTagClick(0, "");
        run(600);
        Intent like = awaitNext();
        assertEquals("the question screen opens on the tag's questions", 103, like.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void anErrorReportOnAQuestionIsStored() throws Exception {
        TikuManageActivity questions = openQuestions();
        next();
        // The error button on the current question opens KEY 104. The second radio button picks an
        // error type, and the typed text is sent along with it.
        questions.findViewById(com.belrefen.tiku.R.id.tk_submit_err).performClick();
        Intent report = awaitNext();
        assertEquals(104, report.getShortExtra("KEY", (short) 0));
        TikuManageActivity errorScreen = open(report);
        RadioGroup types = errorScreen.findViewById(com.belrefen.tiku.R.id.tk_err_group);
        types.check(types.getChildAt(1).getId());
        ((TextView) errorScreen.findViewById(com.belrefen.tiku.R.id.tk_err_edittext)).setText("选项B的文字有错别字");
        errorScreen.findViewById(com.belrefen.tiku.R.id.tk_err_btn).performClick();
        run(600);
        // The server stores one correction, with question_id as the string "90002" and the typed
        // text as error_string. The screen finishes once it has sent.
        assertEquals(1, server.state().corrections.size());
        assertEquals("90002", server.state().corrections.get(0).get("question_id").getAsString());
        assertEquals("选项B的文字有错别字", server.state().corrections.get(0).get("error_string").getAsString());
        assertTrue("the screen closes", errorScreen.isFinishing());
    }

    /** Submits the open question screen's answers through its answer sheet, confirming the blank ones. */
    private Intent submit(TikuManageActivity questions) throws Exception {
        // next() drops the pending intent before the sheet click, then the chapter test's submit
        // steps follow. The returned intent is whatever the submit opens: the report (KEY 7) after
        // a chapter paper, or the answer sheet (KEY 106) after knowledge practice.
        next();
        questions.findViewById(com.belrefen.tiku.R.id.tk_answer_sheet).performClick();
        TikuManageActivity preview = open(awaitNext());
        preview.findViewById(com.belrefen.tiku.R.id.tk_submit_btn).performClick();
        run(200);
        for (Fragment f : preview.getSupportFragmentManager().getFragments())
            if (f instanceof ConfirmDialogFragment) f.getView().findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
        run(600);
        return awaitNext();
    }

    /** Knowledge points: the module's route lists the subject's points, one opens its questions, and the answer sheet shares the result. */
    @Test
    public void aKnowledgePointIsPractisedAndItsSheetShared() throws Exception {
        openEntrance();
        // Gson fills the bean from the server's JSON names. paper_type_id 2 is the type that opens
        // the knowledge catalogue, and the course and goods ids are left empty.
        TkIndexDetailQuestionItemBean module = new Gson().fromJson("{\"course_ids\":\"\",\"goods_ids\":\"\",\"paper_type_id\":2,"
                + "\"resource_id\":\"37\",\"status_id\":\"1\",\"module_name\":\"知识点练习\"}", TkIndexDetailQuestionItemBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", module);
        // next() drops the pending intent, so the awaitNext after the route returns
        // KnowledgeCatalogActivity started with the module in a named bundle.
        next();
        Router.navigateWithNamedBundle("/tiku/knowledge", bundle);   // as ModuleAdapter opens type 2
        KnowledgeCatalogActivity catalog = Robolectric.buildActivity(KnowledgeCatalogActivity.class, awaitNext()).setup().get();
        settle(600);
        RecyclerView list = catalog.findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Course 37 holds three points. The first opens KEY 103 with its two questions.
        assertEquals("the subject's three points", 3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        run(600);
        Intent doIt = awaitNext();
        assertEquals(103, doIt.getShortExtra("KEY", (short) 0));
        TikuManageActivity questions = open(doIt);
        ViewPager pager = questions.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) run(20);
        assertEquals("the point's two questions", 2, pager.getAdapter().getCount());
        choose(pager, 0, 0);   // right answer A; the second stays blank
        Intent sheet = submit(questions);
        assertEquals("practice opens its answer sheet", 106, sheet.getShortExtra("KEY", (short) 0));
        // After the submit, the server holds the chosen answer A for question 90001.
        assertEquals("A", server.state().users.get(UserInfo.getInstance().getStudentId()).answers.get(90001));

        // The app icon, as an earlier share leaves it in the cache (ShareManager).
        File icon = new File(FileUtil.getDiskCacheDir(app, "img"), "app_icon.png");
        // mkdirs makes sure the img folder exists before the stream opens; otherwise
        // FileOutputStream would throw FileNotFoundException.
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        TikuManageActivity sheetScreen = open(sheet);
        // The top-right button lists the share platforms in an AlertDialog. Picking item 0 must
        // end in the success toast.
        sheetScreen.findViewById(com.belrefen.tiku.R.id.gen_btn_topright).performClick();
        ShadowAlertDialog platforms = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        platforms.clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A chapter row used again for a chapter of one question shows its own label, not the earlier chapter's progress. */
    @Test
    public void aReusedChapterRowShowsItsOwnLabel() {
        // One holder is bound first to a chapter with 4 of 4 done, then to a one-question chapter
        // with none done. The label must be reset to 做题 rather than keep the first binding's
        // state.
        TkChapterExerciseItemBean done = new TkChapterExerciseItemBean();
        done.num = 4;
        done.donum = 4;
        TkChapterExerciseItemBean single = new TkChapterExerciseItemBean();
        single.num = 1;
        ChapterAdapter adapter = new ChapterAdapter(java.util.Arrays.asList(done, single));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(app));
        // A plain RecyclerView with a layout manager is enough of a parent to create a holder
        // outside any laid-out list.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("做题", ((TextView) row.itemView.findViewById(com.belrefen.tiku.R.id.tk_tv_do)).getText().toString());
    }

    /** The first fragment of {@code type} shown in {@code fm} or in the fragments it holds. */
    private static <T extends Fragment> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        // Searches depth first in the manager's order, descending into a fragment's child manager
        // only once that fragment is added. It returns null when nothing matches, so callers that
        // chain getView fail with a NullPointerException.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Writes {@code text} in the note editor that {@code start} opens, made private on the wheel if asked, and saves it. */
    private void saveNote(Intent start, String text, boolean makePrivate) throws Exception {
        // The intent must target NoteEditActvitiy, whose class name is spelled as it stands.
        assertEquals(NoteEditActvitiy.class.getName(), start.getComponent().getClassName());
        NoteEditActvitiy editor = Robolectric.buildActivity(NoteEditActvitiy.class, start).setup().get();
        ((TextView) editor.findViewById(com.belrefen.tiku.R.id.tk_note_edit)).setText(text);
        if (makePrivate) {
            editor.findViewById(com.belrefen.tiku.R.id.tk_note_permiss_btn).performClick();
            run(100);
            View wheel = ((SingleWheelDialog) ShadowDialog.getLatestDialog()).getWheel();
            // The wheel is measured at an exact width of 1080 with free height, then laid out at
            // that height so that touch positions map to its rows.
            wheel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            wheel.layout(0, 0, 1080, wheel.getMeasuredHeight());
            // 0.7 of the height lands below the middle row. A DOWN and UP at x 540, the horizontal
            // centre, tap that row, and the button's text then shows the private choice.
            float below = wheel.getHeight() * 0.7f;   // the row under the middle one: 仅自己可见
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, below, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540, below, 0));
            assertEquals("仅自己可见", ((TextView) editor.findViewById(com.belrefen.tiku.R.id.tk_note_permiss_btn)).getText().toString());
        }
        // The top-right button saves the note, and run lets the request finish before the editor
        // is checked for finishing.
        editor.findViewById(com.belrefen.tiku.R.id.gen_btn_topright).performClick();
        run(600);
        assertTrue("saved, the editor closes", editor.isFinishing());
    }

    /** Notes: written from the question, edited from its note list, deleted from the records' notes tab. */
    @Test
    public void aNoteIsWrittenEditedAndDeleted() throws Exception {
        TikuManageActivity questions = openQuestions();
        ViewPager pager = questions.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        View page = page(pager, 0);
        next();
        // The note is written on page 0's question, so the server stores it with item_id 90002 and
        // the logged-in student's id.
        page.findViewById(com.belrefen.tiku.R.id.tv_action_write_note).performClick();
        saveNote(awaitNext(), "持续经营是前提", false);
        assertEquals(1, server.state().notes.size());
        JsonObject note = server.state().notes.get(0);
        assertEquals(90002, note.get("item_id").getAsInt());
        assertEquals(UserInfo.getInstance().getStudentId(), note.get("student_id").getAsInt());

        // The question's note list (KEY 200) offers the own note for editing.
        page.findViewById(com.belrefen.tiku.R.id.tv_look_more_notes).performClick();
        Intent notes = awaitNext();
        assertEquals(200, notes.getShortExtra("KEY", (short) 0));
        TikuManageActivity noteList = open(notes);
        next();
        // The note list's top-right button opens the editor on the user's own note.
        noteList.findViewById(com.belrefen.tiku.R.id.gen_btn_topright).performClick();
        saveNote(awaitNext(), "持续经营是会计确认的前提", true);
        assertEquals("edited in place", 1, server.state().notes.size());
        // note is the JsonObject fetched before the edit, so these checks pass only if the server
        // updated the stored object in place: new content and isself 1.
        assertEquals("持续经营是会计确认的前提", note.get("content").getAsString());
        assertEquals("only for its writer", 1, note.get("isself").getAsInt());

        // The records screen's notes tab deletes it on a confirmed long press.
        Router.navigateWithKey("/tiku/", (short) 204);
        TikuManageActivity records = open(awaitNext());
        ListView list = find(records.getSupportFragmentManager(), NoteListFragment.class).getView()
                .findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        assertEquals(1, list.getAdapter().getCount());
        // Calls the long-click listener with a null view at position 0, as a long press on the
        // first row. The ConfirmDialogFragment it raises then confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        run(200);
        find(records.getSupportFragmentManager(), ConfirmDialogFragment.class).getView()
                .findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
        run(600);
        assertTrue("deleted", server.state().notes.isEmpty());
    }

    /** Two of a question's notes liked one after the other, before the first reply: each counts its own like. */
    @Test
    public void twoNotesLikedAtOnceEachCountTheirLike() throws Exception {
        // Seeds two notes by student 1 on question 90002, each with empty collectors. Gson's
        // fromJson reads this relaxed JSON, with unquoted names and single-quoted strings.
        for (int id : new int[]{501, 502})
            server.state().notes.add(new Gson().fromJson("{note_id:" + id + ",item_id:90002,student_id:1,content:'笔记',isself:0,regdate:1,collectors:[],subject_id:37}", JsonObject.class));
        TikuManageActivity questions = openQuestions();
        // Answering B on page 0 and submitting reaches the report. Its analyse-all button opens
        // the analysis pager, whose pages list the question's notes.
        choose(questions.findViewById(com.belrefen.tiku.R.id.tk_question_viewpager), 0, 1);
        open(submit(questions)).findViewById(com.belrefen.tiku.R.id.tk_report_analysis_all).performClick();
        ViewPager analysed = open(awaitNext()).findViewById(com.belrefen.tiku.R.id.tk_question_viewpager);
        for (int i = 0; i < 100 && analysed.getAdapter() == null; i++) run(20);
        RecyclerView notes = page(analysed, 0).findViewById(com.belrefen.tiku.R.id.rv_note);
        // The notes list is laid out at full width with free height, so both rows exist as
        // children 0 and 1.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        notes.layout(0, 0, 1080, notes.getMeasuredHeight());
        TextView first = notes.getChildAt(0).findViewById(com.belrefen.tiku.R.id.tv_like_status);
        TextView second = notes.getChildAt(1).findViewById(com.belrefen.tiku.R.id.tv_like_status);
        // Both likes are sent before run lets any reply arrive.
        first.performClick();
        second.performClick();
        run(600);
        // After the replies, each row counts only its own like and the first stays enabled. On the
        // server, each note's collectors holds exactly one entry.
        assertTrue(first.isEnabled());
        assertEquals("1", first.getText().toString());
        assertEquals("1", second.getText().toString());
        for (JsonObject n : server.state().notes) assertEquals("liked on the server", 1, n.getAsJsonArray("collectors").size());
    }
}
