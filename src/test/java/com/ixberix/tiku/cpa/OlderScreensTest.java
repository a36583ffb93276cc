/*
 * Robolectric tests that start the older screens of the app and check that each one inflates its
 * expected views and reacts to a few clicks. Screens are reached either through Router paths or
 * through explicit class-name intents. Every screen goes through open, which turns the intent just
 * started into a fully set-up activity, so each test must trigger a navigation before calling it.
 * Tests that need a user call installed and loggedIn first and keep the returned stub user to read
 * server-side results. They call settle after each step that waits on a reply.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrefen.arouter.Router;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older screens: each starts by the route or intent the code has and shows its layout. */
public class OlderScreensTest extends AppTestBase {

    /**
     * Turns an intent into a running activity. It loads the class the intent names by reflection,
     * so the intent must carry an explicit component, then drives the activity through
     * Robolectric's setup lifecycle. A null intent fails with the message below rather than with a
     * NullPointerException, and a class that is not an Activity makes asSubclass throw.
     */
    private Activity open(Intent i) throws Exception {
        assertNotNull("no screen started", i);
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Navigates by path and then opens whatever screen that navigation started. The order matters
     * because awaitNext picks up the intent the Router call has just produced.
     */
    private Activity route(String path) throws Exception {
        Router.navigate(path);
        return open(awaitNext());
    }

    @Test
    public void olderAccountScreensStartByTheirRoutes() throws Exception {
        Activity login = route("/login/");
        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(login.findViewById(com.belrefen.account.R.id.login_et_account));

        // The old login screen's register link opens the old register screen.
        login.findViewById(R.id.login_tv_register).performClick();
        // The register link starts its screen by intent rather than by a route, so that intent is
        // opened directly.
        Activity register = open(awaitNext());
        assertEquals(RegisterActivity.class, register.getClass());
        assertNotNull(register.findViewById(R.id.register_et_code));

        // A path outside the login group still resolves, here to WelcomeActivity, and its phone
        // number field shows that its layout was inflated.
        Activity welcome = route("/wechat/bind/account");
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertNotNull(welcome.findViewById(R.id.welcome_phonenumber_et));
    }

    @Test
    public void oldLoginOpensTheSurveyWhoseLinkHasASlashInItsQuery() throws Exception {
        LoginActivity login = (LoginActivity) route("/login/");
        // The survey link has a second slash only in its query (back=/home). The expected id 42
        // comes from the path segment, so parsing must not treat the query's slash as part of the
        // path.
        login.onSurveyResult(1, "http://m.studyapp.example/survey/42?source=35&back=/home");
        Intent survey = awaitNext();
        // Only the component name is compared, because the survey intent is never opened here.
        assertEquals(SurveryActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("42", survey.getStringExtra("id"));
    }

    /**
     * Starts a screen by class name alone, with no extras or route data attached.
     */
    private Activity start(String className) throws Exception {
        return open(new Intent().setClassName(app, className));
    }

    @Test
    public void olderScreensStartByTheirIntents() throws Exception {
        installed();
        // The logged-out case runs first, and the same test logs in later for the screens that
        // need a user.
        com.belrefen.account.model.UserInfo.getInstance().clear(app);
        // Logged out, the old guide stays with its pages and login buttons.
        Activity guide = start("com.ixberix.tiku.cpa.GuideActivity");
        assertNotNull(guide.findViewById(R.id.viewPager));
        // While logged out the guide must stay open. The later guide test shows it finishing once
        // a user exists.
        assertTrue(!guide.isFinishing());

        loggedIn("13800000011", "secret11");

        // The old main screen: four tabs over a bottom bar, the first tab selected.
        Activity main = start("com.ixberix.tiku.cpa.MainActivity");
        assertNotNull(main.findViewById(R.id.gp_category));
        assertNotNull(main.findViewById(R.id.rl_op_mine));

        // The drawer screen: the drawer fragment in the slider, the exam fragment in the content.
        Activity home = start("com.ixberix.tiku.cpa.HomeActivity");
        assertNotNull(home.findViewById(R.id.slideMenuListView));
        assertNotNull(home.findViewById(R.id.drawerContainer));

        // The old index screen by its route; KEY 1 is the exam countdown.
        Router.navigateWithKey("/other/index", (short) 1);
        // navigateWithKey hands the short to IndexActivity as its KEY, and the KEY decides what
        // the screen shows. The other index tests get a group list with 9 and an article list with
        // 2.
        Activity index = open(awaitNext());
        assertEquals(IndexActivity.class, index.getClass());
        assertNotNull(index.findViewById(R.id.calendar_view));

        Activity layer = start("com.ixberix.tiku.cpa.NewLayerActivity");
        // The overlay screen starts with its first image visible; a separate test steps through
        // the rest.
        assertEquals(View.VISIBLE, layer.findViewById(R.id.homeone_iv).getVisibility());
    }

    @Test
    public void guideOpensTheOldMainScreenOnceLoggedIn() throws Exception {
        installed();
        loggedIn("13800000012", "secret12");
        Activity guide = start("com.ixberix.tiku.cpa.GuideActivity");
        // The guide starts MainActivity during its own setup, before this check runs, and then
        // finishes itself.
        assertEquals("com.ixberix.tiku.cpa.MainActivity", next().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newLayerStepsThroughItsThreeOverlays() throws Exception {
        Activity layer = start("com.ixberix.tiku.cpa.NewLayerActivity");
        // Each click must reveal the next overlay, and the click on the third one closes the
        // screen.
        layer.findViewById(R.id.homeone_iv).performClick();
        assertEquals(View.VISIBLE, layer.findViewById(R.id.hometwo_iv).getVisibility());
        layer.findViewById(R.id.hometwo_iv).performClick();
        assertEquals(View.VISIBLE, layer.findViewById(R.id.homethree_rl).getVisibility());
        layer.findViewById(R.id.homethree_rl).performClick();
        assertTrue(layer.isFinishing());
    }

    @Test
    public void oldMainScreenSwitchesThroughItsTabs() throws Exception {
        installed();
        loggedIn("13800000013", "secret13");
        Activity main = start("com.ixberix.tiku.cpa.MainActivity");
        // settle gives the tab fragments time to attach before their views are looked up. The mine
        // label is read from inside its own bottom-bar item.
        settle(200);
        TextView label = (TextView) main.findViewById(R.id.rl_op_mine).findViewById(R.id.tv_label);
        assertEquals(main.getString(R.string.option_mine), label.getText().toString());
        // Each bottom-bar click swaps the content. The learn tab view is checked right after its
        // click, and the mine scroll view is checked last, after passing through the community
        // tab.
        main.findViewById(R.id.rl_op_pay).performClick();
        settle(200);
        assertNotNull(main.findViewById(R.id.learn_tab));
        main.findViewById(R.id.rl_op_shequ).performClick();
        settle(200);
        main.findViewById(R.id.rl_op_mine).performClick();
        settle(200);
        assertNotNull(main.findViewById(R.id.mine_scrollView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_scrollView).getVisibility());
    }

    @Test
    public void oldIndexScreenListsTheStudyGroupsOfTheServer() throws Exception {
        installed();
        loggedIn("13800000014", "secret14");
        // The groups are checked through the shared HomeDataManager rather than through the views,
        // after settle gives the reply time to arrive.
        Router.navigateWithKey("/other/index", (short) 9);
        Activity index = open(awaitNext());
        settle(800);
        boolean listed = false;
        for (com.belrefen.home.model.SubjectAd ad : com.belrefen.home.adapter.HomeDataManager.getInstance().getSubjectAds()) {
            // The or-assignment keeps the flag set once any ad matches, so the order of the ads
            // does not matter. An empty list leaves the flag false and fails the test.
            listed |= "会计学习群".equals(ad.getTitle());
        }
        assertTrue(listed);
        assertNotNull(index.findViewById(com.belrefen.faq.R.id.gen_status_bar));
    }

    @Test
    public void drawerHomeSignsInForTheDay() throws Exception {
        installed();
        // The returned stub user is kept so the server-side sign days can be read afterwards.
        stubserver.State.User u = loggedIn("13800000015", "secret15");
        Activity home = start("com.ixberix.tiku.cpa.HomeActivity");
        settle(800);
        View signin = home.findViewById(R.id.home_signin);
        assertTrue(signin.isEnabled());
        signin.performClick();
        settle(800);
        // One click records exactly one sign day, and the disabled button is what stops a second
        // tap on the same day.
        assertEquals(1, u.signDays.size());
        assertTrue(!signin.isEnabled());
    }

    @Test
    public void drawerHomeWithAnExpiredLoginSignsOutAndStillLoadsTheHomePage() throws Exception {
        installed();
        stubserver.State.User u = loggedIn("13800000018", "secret18");
        // Giving the stub user another session id makes the app's stored login stale, so the home
        // screen's requests hit the expired-login path.
        u.sessionId = "signed-in-elsewhere";
        Activity home = start("com.ixberix.tiku.cpa.HomeActivity");
        settle(800);
        assertTrue(!com.belrefen.account.model.UserInfo.getInstance().isLoggedIn());
        assertEquals("登录已过期，请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Even after the forced logout, the home page data must have been cached, so the screen
        // still has content to show.
        assertNotNull(com.belrefen.util.cache.RequestCache.loadHome(home));
    }

    @Test
    public void oldIndexScreenOpensAnExamArticleFromItsList() throws Exception {
        installed();
        loggedIn("13800000016", "secret16");
        Router.navigateWithKey("/other/index", (short) 2);
        Activity list = open(awaitNext());
        settle(800);
        // The list has no id to look up here, so the decor view is searched for the first
        // ListView.
        android.widget.ListView lv = firstList(list.getWindow().getDecorView());
        assertEquals(1, lv.getAdapter().getCount());
        // The row is built through getView rather than taken from the list's children, because the
        // list was never laid out. Position 0 and id 0 name the single row.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = open(awaitNext());
        settle(800);
        // The article opens in another IndexActivity, which is told apart from the list only by
        // its title view.
        assertEquals(IndexActivity.class, detail.getClass());
        assertEquals("报考条件", ((android.widget.TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
    }

    @Test
    public void miniProgramScreenClosedBeforeItsSummaryLoadsDoesNotCrash() throws Exception {
        installed();
        loggedIn("13800000017", "secret17");
        // The screen is taken all the way to destroy before any reply can arrive. The test passes
        // if settle then completes without an exception.
        Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("KEY", (short) 10))
                .create().start().resume().pause().stop().destroy();
        // The summary answers after the screen is gone; it must not reach the destroyed screen.
        settle(800);
    }

    /**
     * Depth-first, pre-order search of a view tree. It returns the view itself if it is a
     * ListView, otherwise the first match among its children in index order, or null when there is
     * none.
     */
    private static android.widget.ListView firstList(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.ListView l = firstList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        // A null here makes the caller fail on getAdapter rather than on an assertion message.
        return null;
    }
}
