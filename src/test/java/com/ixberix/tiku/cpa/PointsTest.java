/*
 * Drives the points features end to end under Robolectric and checks each screen against the stub
 * server's per-user State: balance, task lists, earning, spending, signing and invites. Each test
 * logs in its own user. It then opens screens by the same routes and KEY values the app uses, and
 * builds each target activity from the intent read with next or awaitNext. A balance is held in
 * two places that some tests make disagree: the server's u.points and the client's UserInfo
 * examType, which the spend path consults first. settle gives screens time for their requests to
 * be answered before views are read.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.bonuspoint.AddBonusPointsIService;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.common.framework.CustDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Points: the points centre, earning points for tasks, spending points on a paper. */
public class PointsTest extends AppTestBase {

    /** Opens the points centre as "我的" does and lets its requests answer. */
    private IntegralActivity openCentre() throws Exception {
        // Route and KEY 18 are the ones the "我的" entry uses. The assertion checks that the router
        // resolves them to IntegralActivity before the screen is built from that same intent.
        Router.navigateWithKey("/bonus_points/bonus_activity", (short) 18);
        Intent i = awaitNext();
        assertEquals(IntegralActivity.class.getName(), i.getComponent().getClassName());
        // setup() runs create, start and resume, so the centre's load requests go out here. settle
        // then lets them answer before callers read the balance or the task rows.
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class, i).setup().get();
        settle(800);
        return a;
    }

    /** The spend router as the paper screens get it, with the user's balance as last loaded. */
    private BounsPointsConvertIService convertRouter(int knownBalance) {
        // examType holds the balance as the client last loaded it. The spend tests below show the
        // convert service deciding from this value, not from the server, so a test can set it
        // apart from u.points.
        UserInfo.getInstance().examType = knownBalance;
        BounsPointsConvertIService s = (BounsPointsConvertIService) ARouter.getInstance().build("/service/points/convert").navigation();
        // The dialog needs a host activity, and a bare Activity is enough. The dialog then arrives
        // as a CustDialogActivity intent that confirmDialog picks up.
        s.showConvertDialog(Robolectric.buildActivity(Activity.class).get());
        return s;
    }

    /** Confirms the dialog the last step opened. */
    private void confirmDialog() throws Exception {
        // next() must yield the CustDialogActivity that the previous step started. If the flow
        // skipped the dialog, the class assertion fails here.
        Intent d = next();
        assertEquals(CustDialogActivity.class.getName(), d.getComponent().getClassName());
        // Building the dialog from its intent and clicking btn_done is what sends the spend, or
        // what jumps to the tasks when too few points are known.
        Robolectric.buildActivity(CustDialogActivity.class, d).setup().get().findViewById(R.id.btn_done).performClick();
        settle(600);
    }

    @Test
    public void pointsCentreShowsBalanceAndTasks() throws Exception {
        State.User u = loggedIn("13900000011", "pw");
        // The server balance set here must appear as the text "30". The daily list must hold five
        // tasks and the base list three.
        u.points = 30;
        IntegralActivity a = openCentre();
        assertEquals("30", ((TextView) a.findViewById(R.id.points_title_numbertext)).getText().toString());
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.integral_rlv_daily_task)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.integral_rlv_base_task)).getAdapter().getItemCount());
    }

    @Test
    public void dailyTaskInCentreEarnsPointsOnce() throws Exception {
        State.User u = loggedIn("13900000012", "pw");
        IntegralActivity a = openCentre();
        RecyclerView daily = a.findViewById(R.id.integral_rlv_daily_task);
        // Position 4 is the daily_login task, and one tap earns 2 points, so u.points goes from 0
        // to 2.
        daily.findViewHolderForAdapterPosition(4).itemView.performClick(); // daily_login
        settle(600);
        assertEquals(2, u.points);
        // A second tap on the same day must not award again. The balance stays 2, the log keeps a
        // single entry, and the toast says the task is already done today.
        daily.findViewHolderForAdapterPosition(4).itemView.performClick();
        settle(600);
        assertEquals(2, u.points);
        assertEquals(1, u.pointsLog.size());
        assertEquals("该任务今日已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAddsDailyLoginPointsOnce() throws Exception {
        State.User u = loggedIn("13900000013", "pw");
        AddBonusPointsIService s = ARouter.getInstance().navigation(AddBonusPointsIService.class);
        // Two calls on the same day award only once, leaving 2 points. They also leave one done
        // event whose key starts with daily_login: and carries a suffix after the colon.
        s.addBonusPointsCount(4);
        settle(500);
        s.addBonusPointsCount(4);
        settle(500);
        assertEquals(2, u.points);
        assertTrue(u.doneEvents.stream().anyMatch(k -> k.startsWith("daily_login:")));
    }

    /** Spending lowers the balance; points details (KEY 17, as the centre opens them) then list earnings and spendings together. */
    @Test
    public void spendingOnPaperLowersBalanceAndDetailsListIt() throws Exception {
        State.User u = loggedIn("13900000014", "pw");
        u.points = 30;
        // Spends 10 points on paper 5 while both balances read 30. After confirming, server and
        // client both hold 20, and the server records the event exchange:paper:5.
        convertRouter(30).convertPoints(0, 5, "模拟卷", 10);
        confirmDialog();
        assertEquals(20, u.points);
        assertEquals(20, UserInfo.getInstance().examType);
        assertTrue(u.doneEvents.contains("exchange:paper:5"));
        // Earning comes after the spend so that the details list holds one row of each kind: 30 −
        // 10 = 20, then +2 from daily_login gives 22 on the server.
        IntegralActivity centre = openCentre();
        ((RecyclerView) centre.findViewById(R.id.integral_rlv_daily_task)).findViewHolderForAdapterPosition(4).itemView.performClick();
        settle(600);
        // update with 343 makes the centre start its points details. The next intent is built as
        // another IntegralActivity, which is the details screen.
        centre.update((short) 343);
        IntegralActivity details = Robolectric.buildActivity(IntegralActivity.class, awaitNext()).setup().get();
        settle(800);
        RecyclerView list = details.findViewById(R.id.gen_empty_data_container);
        // Measuring and laying out the list creates its view holders. Without this,
        // findViewHolderForAdapterPosition would have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest entry comes first: the +2 earned after the spend is row 0, and the −10 spend
        // is row 1.
        assertEquals("+2积分", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.integral_tv_time)).getText().toString());
        assertEquals("-10积分", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.integral_tv_time)).getText().toString());
    }

    @Test
    public void spendBeyondBalanceIsRefusedByServer() throws Exception {
        State.User u = loggedIn("13900000015", "pw");
        u.points = 5;
        // The client believes the balance is 20, so a cost of 10 passes and the request is sent.
        // The server holds only 5 and refuses: the balance stays 5 and its refusal text shows as a
        // toast.
        convertRouter(20).convertPoints(0, 5, "模拟卷", 10);
        confirmDialog();
        assertEquals(5, u.points);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewKnownPointsLeadsToTasks() throws Exception {
        State.User u = loggedIn("13900000016", "pw");
        // With a known balance of 0, a cost of 10 cannot be met on the client. Confirming opens
        // the points centre with KEY 18 instead of spending, and nothing reaches the user's points
        // log.
        convertRouter(0).convertPoints(0, 5, "模拟卷", 10);
        confirmDialog();
        Intent centre = awaitNext();
        assertEquals(IntegralActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(18, centre.getShortExtra("KEY", (short) 0));
        assertTrue(u.pointsLog.isEmpty());
    }

    /** OptionActivity with the KEY the app sends, its requests answered. */
    private OptionActivity option(Intent i) throws Exception {
        // The KEY travels inside the intent that OptionActivity.createIntent builds. settle lets
        // the screen's requests answer before the assertions run.
        OptionActivity a = Robolectric.buildActivity(OptionActivity.class, i).setup().get();
        settle(800);
        return a;
    }

    /** The sign calendar (KEY 582, as the weekly sign screen opens it) holds today as signed. */
    @Test
    public void signCalendarMarksToday() throws Exception {
        State.User u = loggedIn("13900000061", "pw61");
        // signDays holds ISO dates with dashes. The adapter's signInfoMap is keyed by the same
        // date without them (yyyyMMdd), hence the replace in the check.
        u.signDays.add(java.time.LocalDate.now().toString());
        OptionActivity a = option(OptionActivity.createIntent(Robolectric.buildActivity(Activity.class).get(), (short) 582));
        RecyclerView months = a.findViewById(R.id.sign_rlv_calendar);
        // The map is read by field name through ReflectionHelpers, so renaming signInfoMap in the
        // adapter breaks this test.
        java.util.Map<?, ?> signed = org.robolectric.util.ReflectionHelpers.getField(months.getAdapter(), "signInfoMap");
        assertTrue(signed.containsKey(java.time.LocalDate.now().toString().replace("-", "")));
    }

    /** Sign details (KEY 581) show the user's total days, the ranking and the sign ad slot. */
    @Test
    public void signDetailsShowTotalRankAndAd() throws Exception {
        State.User u = loggedIn("13900000062", "pw62");
        u.signDays.add(java.time.LocalDate.now().toString());
        OptionActivity a = option(OptionActivity.createIntent(Robolectric.buildActivity(Activity.class).get(), (short) 581));
        // One sign day gives a total of "1". The rank list shows one row per user the stub server
        // holds, and the ad bar holds one item.
        assertEquals("1", ((TextView) a.findViewById(R.id.op_tv_sign_total_day)).getText().toString());
        assertEquals(server.state().users.size(), ((RecyclerView) a.findViewById(R.id.sign_rlv_rank)).getAdapter().getItemCount());
        assertEquals(1, ((com.belrefen.home.widget.ADBarView) a.findViewById(R.id.sign_ad_bar_view)).getAdapter().getDataCount());
    }

    /** Invites (KEY 578 from "我的"): the invited count, the rules page (579) and the invited friends (580). */
    @Test
    public void inviteScreenShowsCountRulesAndFriends() throws Exception {
        State.User u = loggedIn("13900000063", "pw63");
        // A second user carrying the mark invitedBy plus this user's studentId is what makes the
        // count read one invited friend.
        server.state().newUser("13900000064", "pw64").marks.add("invitedBy:" + u.studentId);
        OptionActivity a = option(OptionActivity.createIntent(Robolectric.buildActivity(Activity.class).get(), (short) 578));
        assertEquals("已邀请1位好友", ((TextView) a.findViewById(R.id.op_yet_invite_num)).getText().toString());
        // The rules link starts KEY 579 and passes the rules page address in the inviteUrl extra.
        // Tapping the count itself opens the invited friends screen.
        a.findViewById(R.id.op_tv_invite_rule).performClick();
        Intent rules = next();
        assertEquals(579, rules.getShortExtra("KEY", (short) 0));
        assertEquals("http://m.studyapp.example/invite/rule", rules.getStringExtra("inviteUrl"));
        a.findViewById(R.id.op_yet_invite_num).performClick();
        OptionActivity friends = option(next());
        assertEquals("已成功邀请1位好友", ((TextView) friends.findViewById(R.id.op_tv_invite_record_num)).getText().toString());
    }

    /** The row at {@code pos} of a list, laid out so that its holders exist. */
    private static android.view.View row(RecyclerView list, int pos) {
        // measure(0, 0) passes unspecified specs. The fixed 1080 by 1920 layout then lets the list
        // create holders for its first rows, so pos must fall among the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The weekly sign screen as the question bank's daily-task module (paper type 3) opens it. */
    private com.belrefen.sign.activity.SignWeekActivity openDailyTask(State.User u) throws Exception {
        // installed, the course id 37 and the token in district must be set before the entrance is
        // built, so that its first load uses them.
        installed();
        UserInfo.getInstance().setCourseId("37");
        UserInfo.getInstance().district = u.accessToken;
        com.belrefen.entrance.activity.TikuEntranceActivity entrance =
                Robolectric.buildActivity(com.belrefen.entrance.activity.TikuEntranceActivity.class).setup().get();
        settle(600);
        // The intent taken by next() here is dropped. The one awaited after the module click must
        // then be the sign screen's.
        next();
        RecyclerView areas = entrance.findViewById(com.belrefen.tiku.R.id.tk_rlv_entrance);
        // Row 1 is the entrance's second area, and its module row 1 is the daily task module that
        // opens SignWeekActivity.
        RecyclerView modules = row(areas, 1).findViewById(com.belrefen.tiku.R.id.tk_rlv_module_content);
        row(modules, 1).performClick();
        Intent i = awaitNext();
        assertEquals(com.belrefen.sign.activity.SignWeekActivity.class.getName(), i.getComponent().getClassName());
        com.belrefen.sign.activity.SignWeekActivity a = Robolectric.buildActivity(com.belrefen.sign.activity.SignWeekActivity.class, i).setup().get();
        settle(800);
        return a;
    }

    /** Daily task: the entrance opens the weekly sign screen with today's paper on top; a tap builds the paper and opens it. */
    @Test
    public void dailyTaskOpensTodaysPaper() throws Exception {
        State.User u = loggedIn("13900000071", "pw71");
        com.belrefen.sign.activity.SignWeekActivity a = openDailyTask(u);
        RecyclerView list = a.findViewById(R.id.gen_rlv_content);
        android.view.View today = row(list, 0);
        // Today's paper sits in row 0. While no run exists for today it reads 今日一练 with the status
        // 去做题.
        assertEquals("今日一练", ((TextView) today.findViewById(R.id.tk_tv_title)).getText().toString());
        assertEquals("去做题", ((TextView) today.findViewById(R.id.tk_tv_status)).getText().toString());
        today.performClick();
        settle(600);
        Intent paper = awaitNext();
        // The tap builds a paper on the server and opens it with KEY 103. lastRun is that new run:
        // this user's, etype 21, titled 今日一练, with its 5 questions loaded into ExamSession.
        assertEquals(103, paper.getShortExtra("KEY", (short) 0));
        State.Paper run = lastRun();
        assertEquals(u.studentId, run.studentId);
        assertEquals(21, run.etype);
        assertEquals("今日一练", run.title);
        assertEquals(5, com.belrefen.tiku.adapter.ExamSession.getInstance().allQuestions.size());
    }

    /** Today's task done already: its row shows the score and opens the report, no new paper. */
    @Test
    public void todaysTaskDoneOpensItsReport() throws Exception {
        State.User u = loggedIn("13900000073", "pw73");
        // Seeds a finished run of today's paper for this user with 2 items, only one answered and
        // right, so right and score are both 1.
        State.Paper run = new State.Paper();
        run.pdid = run.pdlid = run.paperId = 6001;
        run.studentId = u.studentId;
        run.etype = 21;
        run.subjectId = 37;
        run.title = "今日一练";
        run.items.addAll(java.util.Arrays.asList(90001, 90002));
        run.answers.put(90001, "A");
        run.done = true;
        run.right = run.score = 1;
        run.submitted = run.created;
        server.state().runs.add(run);
        com.belrefen.sign.activity.SignWeekActivity a = openDailyTask(u);
        android.view.View today = row(a.findViewById(R.id.gen_rlv_content), 0);
        // The status shows the score as a share of the items: 1 right out of 2 gives 50分.
        assertEquals("50分", ((TextView) today.findViewById(R.id.tk_tv_status)).getText().toString());
        today.performClick();
        // A finished task opens its report (KEY 7) with ExamSession pointing at run 6001. runs
        // still holds only the seeded run, so no new paper was made.
        Intent report = awaitNext();
        assertEquals(7, report.getShortExtra("KEY", (short) 0));
        assertEquals(6001, com.belrefen.tiku.adapter.ExamSession.getInstance().paperId);
        assertEquals(1, server.state().runs.size());
    }

    /** Signing in for today counts once: the finished task ignores a second tap; the week shows today signed and opens the calendar. */
    @Test
    public void signInOnceADayShowsInTheWeek() throws Exception {
        State.User u = loggedIn("13900000072", "pw72");
        IntegralActivity centre = openCentre();
        RecyclerView daily = centre.findViewById(R.id.integral_rlv_daily_task);
        // Position 3 is the daily_clock sign-in, which pays 5 points. It reports through a custom
        // toast view, so the text is read from gen_toast_message rather than getTextOfLatestToast.
        daily.findViewHolderForAdapterPosition(3).itemView.performClick(); // daily_clock: sign in
        settle(600);
        assertEquals("签到成功，获得5积分", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.gen_toast_message)).getText().toString());
        daily.findViewHolderForAdapterPosition(3).itemView.performClick(); // now finished: the tap is ignored
        settle(600);
        // After the ignored second tap there are 5 points, one log entry and one sign day.
        assertEquals(5, u.points);
        assertEquals(1, u.pointsLog.size());
        assertEquals(1, u.signDays.size());
        com.belrefen.sign.activity.SignWeekActivity week = openDailyTask(u);
        // The week view's signInfoMap must hold seven days keyed yyyyMMdd, with today's entry
        // signed.
        java.util.Map<String, com.belrefen.option.model.SignInfo> days = org.robolectric.util.ReflectionHelpers.getField(
                week.findViewById(R.id.sign_week_points), "signInfoMap");
        assertEquals(7, days.size());
        assertTrue(days.get(java.time.LocalDate.now().toString().replace("-", "")).isSigned());
        // The calendar link opens KEY 582, the same sign calendar checked in
        // signCalendarMarksToday.
        week.findViewById(R.id.sign_tv_calendar).performClick();
        assertEquals(582, awaitNext().getShortExtra("KEY", (short) 0));
    }
}
