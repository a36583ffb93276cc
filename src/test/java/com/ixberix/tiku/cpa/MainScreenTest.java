/*
 * Robolectric tests of the main screen with its three bottom tabs, the learn feed, the update
 * download, the login flow from subject choice through survey and plan to the main screen, the
 * recommendation screen, and the live indicator view. main() signs in a new stub-server user, who
 * is kept in the user field; tests change that user's fields to steer what the server returns
 * next. fragment() finds fragments one level deep, follow() builds whichever screen was started
 * last from its intent, and feedSigns and feedRow read the feed's sections by their sign.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.home.StudyPlanFragment;
import com.belrefen.index.subject2.SubjectHelper;
import com.belrefen.learn.CustomLearnSolutionActivity;
import com.belrefen.learn.LearnMainActivity;
import com.belrefen.learn.ModifyLearnContentActivity;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.fragment.LearnHomeFragment;
import com.belrefen.learn.fragment.RecommendActivityFragment;
import com.belrefen.learn.fragment.SystemLearnFragment;
import com.belrefen.learn.view.LivingIndicatorView;
import com.belrefen.login.LoginFlow;
import com.belrefen.login.LoginFlowView;
import com.belrefen.other.MineNewFragment;
import com.belrefen.other.presenter.UnreadCountLoader;
import com.belrefen.timer.GliveLocalService;
import com.belrefen.update.UpdateInfo;
import com.belrefen.util.RequestCacheUtil;
import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.xiaoneng.activity.ChatActivity;
import stubserver.State;

/** The main screen, its three tabs, and the steps after login. */
public class MainScreenTest extends AppTestBase {

    /**
     * Set by newUser. Tests add to its marks or readMessages, or change doSubject and token, to
     * change what the stub server answers afterwards.
     */
    private State.User user;

    private LearnMainActivity main() throws InterruptedException {
        // A fresh user has no subject; the nickname is copied into UserInfo so the mine tab can
        // show the server's value.
        newUser("13900000011");
        UserInfo.getInstance().setNickname(user.nickname);
        LearnMainActivity main = Robolectric.buildActivity(LearnMainActivity.class).setup().get();
        // The long settle lets the main screen's startup requests (subjects, feed, ads) finish
        // before any test reads them.
        settle(1500);
        return main;
    }

    /**
     * Checks each top-level fragment, then that fragment's direct children; the first match in
     * manager order wins, and anything nested deeper gives null.
     */
    private static <T> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        }
        return null;
    }

    /** Starts the screen that the last navigation asked for, from its intent. */
    private <T extends android.app.Activity> T follow(Class<T> type) throws InterruptedException {
        // Fails with a message if nothing was started, rather than with a NullPointerException on
        // the intent.
        Intent next = awaitNext();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the started intent itself, so the extras the caller put reach the new screen.
        T a = Robolectric.buildActivity(type, next).setup().get();
        settle(800);
        return a;
    }

    /** A click on a tab of the tab bar, as the user gives it. */
    private static void tab(CommonTabLayout tabs, int position) {
        ((View) tabs.getTitleView(position).getParent()).performClick();
    }

    /** Signs a new server user in, with UserInfo as the login leaves it (no subject yet). */
    private State.User newUser(String phone) {
        // installed() runs before the login so the app counts as set up. doSubject is copied from
        // the server user, which holds no subject yet, so LoginFlow has a subject to ask for.
        installed();
        user = loggedIn(phone, "pw");
        UserInfo.getInstance().doSubject = user.doSubject;
        return user;
    }

    private List<String> feedSigns(LearnMainActivity main) {
        // The adapter's items are cast to LearnBean.ListEntity; their signs, in adapter order,
        // give the feed's section order.
        RecyclerView rv = fragment(main, LearnHomeFragment.class).getView().findViewById(com.belrefen.learn.R.id.learn__rv_content);
        List<String> signs = new ArrayList<>();
        for (Object e : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getItems()) signs.add(((LearnBean.ListEntity) e).getSign());
        return signs;
    }

    @Test
    public void mainScreenLoadsSubjectsMenuAndAdSlot() throws Exception {
        LearnMainActivity main = main();
        CommonTabLayout tabs = main.findViewById(R.id.main_buttom_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("学习", tabs.getTitleView(0).getText().toString());
        // The main screen is expected to start the local service, load three subjects, and cache
        // the position-26 ad slot under the key "ad_26-".
        assertEquals(GliveLocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(3, SubjectHelper.getSubjects(main).size());
        assertTrue(RequestCacheUtil.readCache(main, "ad_26-").contains("\"position_id\":26"));
    }

    @Test
    public void consultOpensChatAndBackTwiceLeaves() throws Exception {
        LearnMainActivity main = main();
        main.findViewById(R.id.learn_iv_consult).performClick();
        // Ten seconds of main-looper time let the delayed start of the chat run; the started
        // screen only has to be a ChatActivity subclass.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(ChatActivity.class.isAssignableFrom(Class.forName(next().getComponent().getClassName())));
        // The first back press only warns; a second press one looper-second later finishes the
        // screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void availableUpdateOpensUpdateScreenThatDownloads() throws Exception {
        // The update check runs and settles before the main screen starts, so the update is
        // already known when main() opens.
        UpdateInfo.getInstance().checkUpdateSilently();
        settle(500);
        main();
        Intent next = awaitNext();
        while (next != null && next.getComponent().getClassName().equals(com.ixberix.tiku.cpa.CustomDialogActivity.class.getName())) {
            next = awaitNext(); // the day's float ad may come first
        }
        assertNotNull("no update screen", next);
        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, next).setup().get();
        settle(800);
        // Confirming starts the download; the loop below waits at most 50 rounds of settle(50) for
        // the APK file to become non-empty.
        update.findViewById(R.id.btn_done).performClick();
        File apk = new File(com.belrefen.util.FileUtil.getDiskCacheDir(update, "apk"), "kuaiJi.apk");
        for (int i = 0; i < 50 && apk.length() == 0; i++) settle(50);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void learnTabShowsServerFeedAndTikuButton() throws Exception {
        LearnMainActivity main = main();
        // The exact section order the server feed produces for a new user.
        assertEquals("[advert, tiku, live, handout, special_column, register_paper]", feedSigns(main).toString());
        main.findViewById(com.belrefen.common.R.id.gen_btn_topright).performClick();
        assertEquals(com.belrefen.entrance.activity.TikuEntranceActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    /** The feed's question-bank card opens the question bank; a handout opens its exam-point book, with the book's points. */
    @Test
    public void feedCardsOpenTheQuestionBankAndAHandoutsBook() throws Exception {
        LearnMainActivity main = main();
        while (next() != null) ;   // what the start opened
        // Tapping the question-bank card's image opens the question-bank entrance.
        feedRow(main, "tiku").findViewById(com.belrefen.learn.R.id.learn_tiku_item_image).performClick();
        assertEquals(com.belrefen.entrance.activity.TikuEntranceActivity.class.getName(), awaitNext().getComponent().getClassName());
        ((View) feedRow(main, "handout").findViewById(com.belrefen.learn.R.id.learn_iv_cover).getParent()).performClick();   // the handout's row
        com.belrefen.tiku.activity.TikuManageActivity book = follow(com.belrefen.tiku.activity.TikuManageActivity.class);
        assertEquals("会计考点精讲", ((TextView) book.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The book's title and its drawer count come from the handout's exam-point book; a new
        // user has mastered none of the book's points.
        assertEquals("已掌握0/4个考点", ((TextView) book.findViewById(R.id.tv_drawer_got_point)).getText().toString());
    }

    /** The feed's row of the section {@code sign}, laid out. */
    private View feedRow(LearnMainActivity main, String sign) {
        // indexOf gives -1 for a sign that is not in the feed, and
        // findViewHolderForAdapterPosition then returns null, so the caller fails with a
        // NullPointerException.
        int position = feedSigns(main).indexOf(sign);
        RecyclerView rv = fragment(main, LearnHomeFragment.class).getView().findViewById(com.belrefen.learn.R.id.learn__rv_content);
        for (int pass = 0; pass < 2; pass++) {   // the second lays out the rows' own lists
            // The exact 1080 × 5760 size is tall enough for every row to get a view holder, so any
            // section's row can be looked up.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5760, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 5760);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedAdOpensItsPage() throws Exception {
        LearnMainActivity main = main();
        feedRow(main, "advert").findViewById(com.belrefen.learn.R.id.learn_ad_view_pager_item).performClick();
        Intent page = awaitNext();
        while (page != null && page.getComponent().getClassName().equals(CustomDialogActivity.class.getName())) {
            page = awaitNext(); // the day's float ad may come first
        }
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The ad page must open in WebViewActivity with the URL of the position-26 ad.
        assertEquals("http://m.studyapp.example/ad/26", page.getStringExtra("url"));
    }

    /** A swipe on the feed's one live card leaves it in view: there is no blank page beside it. */
    @Test
    public void aSwipeOnTheOneLiveCardLeavesItInView() throws Exception {
        LearnMainActivity main = main();
        ViewGroup pager = feedRow(main, "live").findViewById(com.belrefen.learn.R.id.learn_live_view_pager);
        ((com.belrefen.widget.CarouselViewPager) pager).setCurrentItem(1, false);
        feedRow(main, "live");
        assertEquals(pager.getScrollX(), pager.getChildAt(0).getLeft());
    }

    /** The feed's live card, starting in a minute: in view, not booked, and on air once its countdown ends, when its cover opens the live. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h6000dp") // the whole feed in view
    public void feedLiveCardCountsDownToOnAir() throws Exception {
        // Seeds the live's start offset as the seconds elapsed in the current UTC day plus 60; at
        // 10:00:00 UTC that is 36000 + 60 = 36060, a minute after now.
        server.state().seed.getAsJsonObject("live").addProperty("start_offset", System.currentTimeMillis() / 1000 % 86400 + 60);
        LearnMainActivity main = main();
        View row = feedRow(main, "live");
        ViewGroup pager = row.findViewById(com.belrefen.learn.R.id.learn_live_view_pager);
        assertEquals(pager.getScrollX(), pager.getChildAt(0).getLeft()); // the one card is the page in view
        View badge = row.findViewById(com.belrefen.learn.R.id.learn_live_item_sign_up);
        assertEquals(0xFF1E88E5, ((android.graphics.drawable.GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        // Seventy looper seconds pass the start by ten seconds, so the countdown has ended and the
        // badge has its on-air color.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(70));
        assertEquals(0xFFE53935, ((android.graphics.drawable.GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        while (next() != null) ;
        row.findViewById(com.belrefen.learn.R.id.learn_live_item_image).performClick();
        assertEquals("on air, the cover opens the live", "app://live/play/401", awaitNext().getStringExtra("url"));
    }

    /** Sections the app fetches no content for are dropped when empty; chosen courses bring theirs back. */
    @Test
    public void feedLeavesOutEmptySections() throws Exception {
        LearnMainActivity main = main();
        List<String> signs = feedSigns(main);
        assertFalse(signs.contains("learn_record"));
        assertFalse(signs.contains("method_course"));
        assertFalse(signs.contains("xly"));
        // Gives the user a chosen method course on the server; the refresh with page 1 reloads the
        // feed, which must now keep that section.
        user.marks.add("personal:method_course:801");
        fragment(main, LearnHomeFragment.class).onRefresh(null, 1);
        settle(800);
        assertTrue(feedSigns(main).contains("method_course"));
    }

    @Test
    public void followMeTabShowsStudyStages() throws Exception {
        LearnMainActivity main = main();
        // The home fragment's own top tabs; tab 1 switches to the follow-me page, whose list must
        // hold at least two stages.
        CommonTabLayout inner = fragment(main, com.belrefen.learn.fragment.LearnHomeMainFragment.class).getView().findViewById(com.belrefen.learn.R.id.home_top_tabs);
        tab(inner, 1);
        settle(800);
        SystemLearnFragment system = fragment(main, SystemLearnFragment.class);
        RecyclerView rv = system.getView().findViewById(com.belrefen.learn.R.id.learn_system_learn_recycler_view);
        assertTrue(rv.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void planTabShowsStudyPlanPage() throws Exception {
        LearnMainActivity main = main();
        tab(main.findViewById(R.id.main_buttom_tab), 1);
        settle(300);
        StudyPlanFragment plan = fragment(main, StudyPlanFragment.class);
        // The plan tab holds a single child fragment, whose url argument points at the plan page.
        assertEquals(1, plan.getChildFragmentManager().getFragments().size());
        assertTrue(plan.getChildFragmentManager().getFragments().get(0).getArguments().getString("url").startsWith("http://m.studyapp.example/plan"));
    }

    @Test
    public void mineTabShowsUserAndPoints() throws Exception {
        LearnMainActivity main = main();
        tab(main.findViewById(R.id.main_buttom_tab), 2);
        settle(800);
        MineNewFragment mine = fragment(main, MineNewFragment.class);
        assertEquals(user.nickname, ((TextView) mine.getView().findViewById(com.belrefen.learn.R.id.mine_tv_user_name)).getText().toString());
        assertTrue(((RecyclerView) mine.getView().findViewById(com.belrefen.learn.R.id.mine_rlv_content)).getAdapter().getItemCount() > 0);
    }

    /** The unread count is what the server holds unread for the user, and drops as messages are read. */
    @Test
    public void unreadCountFollowsReadMessages() throws Exception {
        LearnMainActivity main = main();
        tab(main.findViewById(R.id.main_buttom_tab), 2);
        settle(300);
        MineNewFragment mine = fragment(main, MineNewFragment.class);
        // The array lets the lambda store the count; -1 cannot match a message count, so the
        // assert fails if the callback never runs.
        int[] count = {-1};
        new UnreadCountLoader().loadUnreadCount(c -> count[0] = c, mine);
        settle(500);
        assertEquals(server.state().messages.size(), count[0]);
        // Marks the first message as read on the server, so the next load must count one fewer.
        user.readMessages.add("read:" + server.state().messages.get(0).get("id").getAsString());
        new UnreadCountLoader().loadUnreadCount(c -> count[0] = c, mine);
        settle(500);
        assertEquals(server.state().messages.size() - 1, count[0]);
    }

    /**
     * A LoginFlowView that records whether the flow reported completion; loading changes are
     * ignored.
     */
    private static class Flow implements LoginFlowView {
        boolean done;

        @Override
        public void showLoading(boolean loading) {
        }

        @Override
        public void onFlowComplete() {
            done = true;
        }
    }

    /** LoginFlow: without a subject the user chooses one; with one the survey comes next. */
    @Test
    public void loginFlowAsksSubjectFirstThenSurvey() throws Exception {
        newUser("13900000012");
        Flow view = new Flow();
        // A user without a subject is sent to the subject screen, and the flow still reports
        // completion.
        new LoginFlow(view).handleLogin(UserInfo.getInstance());
        assertEquals(SaveUserSubjectsActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertTrue(view.done);

        // Once the server holds subject 37, a second login opens the survey with paper id "1" and
        // copies the subject into UserInfo.
        user.doSubject = "37";
        view = new Flow();
        new LoginFlow(view).handleLogin(UserInfo.getInstance());
        Intent survey = awaitNext();
        assertEquals(SurveryActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("1", survey.getStringExtra("id"));
        assertEquals("37", UserInfo.getInstance().doSubject);
    }

    /** A sign-in token holding a "/" still opens the survey with its paper id, and the flow ends. */
    @Test
    public void surveyOpensWhenTokenHoldsASlash() throws Exception {
        newUser("13900000016");
        user.doSubject = "37";
        // The "mt/" prefix puts a "/" in the token, and UserInfo gets the same token so requests
        // carry it; the survey must still open.
        user.token = "mt/" + user.token;
        UserInfo.getInstance().setAuthToken(user.token);
        Flow view = new Flow();
        new LoginFlow(view).handleLogin(UserInfo.getInstance());
        Intent survey = awaitNext();
        assertEquals(SurveryActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("1", survey.getStringExtra("id"));
        assertTrue(view.done);
    }

    @Test
    public void newUserChoosesSubjectsAnswersSurveyPicksPlanAndReachesMain() throws Exception {
        newUser("13900000013");
        new LoginFlow(new Flow()).handleLogin(UserInfo.getInstance());
        SaveUserSubjectsActivity subjects = follow(SaveUserSubjectsActivity.class);
        ViewGroup tags = subjects.findViewById(R.id.subject_tags_content);
        // Choosing the first two tags saves the subject ids joined with a comma, in tag order:
        // "37,38".
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        subjects.findViewById(R.id.subject_btn_save).performClick();
        settle(800);
        assertEquals("37,38", user.doSubject);

        SurveryActivity survey = follow(SurveryActivity.class);
        RecyclerView questions = survey.findViewById(R.id.gen_rlv_content);
        // getChildCount counts only the rows laid out, so only visible questions are answered,
        // each with its first option.
        for (int i = 0; i < questions.getChildCount(); i++) {
            ViewGroup options = questions.getChildAt(i).findViewById(com.belrefen.learn.R.id.survey_ll_options);
            ((CheckBox) options.getChildAt(0)).performClick();
        }
        survey.findViewById(R.id.account_btn_confirm).performClick();
        settle(800);
        // The server's first survey log must be marked as submitted.
        assertTrue(server.state().surveyLogs.get(0).get("submitted").getAsBoolean());

        CustomLearnSolutionActivity plan = follow(CustomLearnSolutionActivity.class);
        plan.findViewById(com.belrefen.learn.R.id.learn_btn_start_learn).performClick();
        settle(800);
        // Starting the plan adds handout 401 to the user's chosen courses and opens the main
        // screen.
        assertTrue(user.marks.contains("personal:handout:401"));
        assertEquals(LearnMainActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    /** Saving subjects with a sign-in token that holds a "/" still opens the survey. */
    @Test
    public void savedSubjectsOpenSurveyWhenTokenHoldsASlash() throws Exception {
        newUser("13900000017");
        user.token = "mt/" + user.token;
        UserInfo.getInstance().setAuthToken(user.token);
        new LoginFlow(new Flow()).handleLogin(UserInfo.getInstance());
        SaveUserSubjectsActivity subjects = follow(SaveUserSubjectsActivity.class);
        ((ViewGroup) subjects.findViewById(R.id.subject_tags_content)).getChildAt(0).performClick();
        subjects.findViewById(R.id.subject_btn_save).performClick();
        settle(800);
        Intent survey = awaitNext();
        assertEquals(SurveryActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("1", survey.getStringExtra("id"));
    }

    /** A stored subject "37" does not preselect subject "3", so saving keeps only what was chosen. */
    @Test
    public void storedSubjectPreselectsOnlyItself() throws Exception {
        newUser("13900000018");
        // Adds subject 3 next to 37 and writes the list to the subjects cache the screen reads.
        // Saving with no taps must keep "37" alone: "3" must not count as chosen just because "37"
        // begins with it.
        server.state().seedList("subjects").add(com.google.gson.JsonParser.parseString(
                "{\"project_id\":\"8\",\"subject_id\":3,\"subject_name\":\"经济法\",\"can_use\":\"y\"}"));
        RequestCacheUtil.writeCache(app, server.state().seedList("subjects").toString(), "subjects");   // as fetchSubjects leaves it
        user.doSubject = "37";
        UserInfo.getInstance().doSubject = "37";
        SaveUserSubjectsActivity subjects = Robolectric.buildActivity(SaveUserSubjectsActivity.class).setup().get();
        settle(800);
        subjects.findViewById(R.id.subject_btn_save).performClick();
        settle(800);
        assertEquals("37", user.doSubject);
    }

    @Test
    public void modifyLearnContentAddsChosenCourse() throws Exception {
        newUser("13900000014");
        Intent intent = new Intent(app, ModifyLearnContentActivity.class).putExtra("title", "讲义").putExtra("sign", "handout");
        ModifyLearnContentActivity modify = Robolectric.buildActivity(ModifyLearnContentActivity.class, intent).setup().get();
        settle(800);
        RecyclerView rv = modify.findViewById(R.id.gen_empty_data_container);
        // measure(0, 0) passes UNSPECIFIED with size 0 in both directions; the layout at 1080 ×
        // 1920 then gives the list a child to tap.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        settle(800);
        assertTrue(user.marks.contains("personal:handout:401"));
    }

    @Test
    public void recommendActivityShowsFragment() throws Exception {
        installed();
        loggedIn("13900000015", "pw15");
        Intent intent = new Intent(app, RecommendAcitivityAcitivity.class).putExtra("id", "learn_recommend");
        RecommendAcitivityAcitivity a = Robolectric.buildActivity(RecommendAcitivityAcitivity.class, intent).setup().get();
        settle(800);
        assertNotNull(fragment(a, RecommendActivityFragment.class));
    }

    /** Recommendations that come back after their screen has closed go nowhere. */
    @Test
    public void recommendationsArrivingAfterTheScreenClosedAreDropped() throws Exception {
        installed();
        loggedIn("13900000015", "pw15");
        // A TestScheduler stands in for the io scheduler, so network results arrive only at
        // triggerActions(); the finally block resets RxJavaPlugins so later tests get the normal
        // schedulers back.
        io.reactivex.schedulers.TestScheduler slowNetwork = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> slowNetwork);
        try {
            Intent intent = new Intent(app, RecommendAcitivityAcitivity.class).putExtra("id", "learn_recommend");
            org.robolectric.android.controller.ActivityController<RecommendAcitivityAcitivity> screen = Robolectric.buildActivity(RecommendAcitivityAcitivity.class, intent).setup();
            RecyclerView list = fragment(screen.get(), RecommendActivityFragment.class).getView().findViewById(R.id.gen_empty_data_container);
            // The screen is destroyed before any result is released, so the results arrive after
            // it has closed.
            screen.pause().stop().destroy();
            slowNetwork.triggerActions();
            settle(800);
            // The list taken before the destroy must still be empty: the late results were never
            // delivered to it.
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void theLiveIndicatorStopsItsEarlierAnimatorsWhenLaidOutAgain() throws Exception {
        LivingIndicatorView indicator = new LivingIndicatorView(app);
        // The first layout at 40 × 40 starts a set of animators; laying out again at 40 × 60 must
        // stop every one of them.
        List<ValueAnimator> first = laidOut(indicator);
        indicator.layout(0, 0, 40, 60);
        for (ValueAnimator a : first) assertFalse(a.isStarted());
    }

    @Test
    public void theLiveIndicatorRestsWhileDetachedAndRunsAgainWhenBack() throws Exception {
        android.widget.FrameLayout window = new android.widget.FrameLayout(app);
        // The FrameLayout is made an activity's content so the indicator gets real attach and
        // detach calls.
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(window);
        LivingIndicatorView indicator = new LivingIndicatorView(app);
        window.addView(indicator);
        List<ValueAnimator> running = laidOut(indicator);
        // While detached, each animator is stopped; when the view is added back, the same animator
        // objects are started again.
        window.removeView(indicator);
        for (ValueAnimator a : running) assertFalse(a.isStarted());
        window.addView(indicator);
        for (ValueAnimator a : running) assertTrue(a.isStarted());
    }

    /** Lays the indicator out at 40 × 40 and gives the animators that this started. */
    private static List<ValueAnimator> laidOut(LivingIndicatorView indicator) throws Exception {
        int size = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
        indicator.measure(size, size);
        indicator.layout(0, 0, 40, 40);
        // Reads the private field "animators" through reflection; if the field is renamed this
        // throws NoSuchFieldException, and the cast to a list is unchecked.
        java.lang.reflect.Field animators = LivingIndicatorView.class.getDeclaredField("animators");
        animators.setAccessible(true);
        return (List<ValueAnimator>) animators.get(indicator);
    }
}
