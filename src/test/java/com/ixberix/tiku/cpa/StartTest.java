/*
 * Builds the splash and guide screens under Robolectric and checks where each start leads. setUp
 * swaps the computation scheduler for one TestScheduler, so the splash's timed steps only move
 * when tick advances it. The ad request still runs on a real io thread, so awaitAdRequest polls
 * the "ad" preferences for it. A typical test seeds the server, builds the activity, drives
 * consent or timers, then reads the next started intent.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.account.fragment.link.AgreementUrls;
import com.belrefen.account.model.UserInfo;
import com.belrefen.learn.LearnMainActivity;
import com.belrefen.util.PrefsUtil;
import com.google.gson.JsonArray;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** The start path: privacy consent, splash ad, next screen by login state. */
public class StartTest extends AppTestBase {
    /**
     * One virtual clock per test instance; it stands still until advanceTimeBy is called, so no
     * countdown runs on its own.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Every Schedulers.computation() call made after this returns clock, so timers the splash
        // starts on it wait for tick.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Granted up front, so any check for external storage permission during the start
        // succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Removes the handler so the next test gets its own clock rather than this one.
        RxJavaPlugins.reset();
    }

    /** Runs the splash's timers: ticks of the interval, with the main looper idled after each. */
    private void tick(int seconds) {
        // One second per step: tick(2) goes 0→1 s, idles, then 1→2 s, idles, so main-thread work
        // posted by the first second has run before the second fires.
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the ad request (on an io thread) to have stored or cleared the ad. */
    private void awaitAdRequest(boolean stored) throws InterruptedException {
        SharedPreferences ad = app.getSharedPreferences("ad", Context.MODE_PRIVATE);
        // At most 100 polls 50 ms apart, about 5 s, until the presence of "url" matches stored; on
        // timeout it just falls through and the caller's assertions report it.
        for (int i = 0; i < 100 && ad.contains("url") != stored; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait and idle let main-thread work that follows the write finish first.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartAsksConsentThenOpensGuide() throws Exception {
        // An empty ad list, so the request ends by clearing the ad, which awaitAdRequest(false)
        // waits for.
        server.state().seed.add("splash_ads", new JsonArray());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", policy);
        assertTrue(policy.isShowing());
        assertFalse((boolean) PrefsUtil.getPref("PRIVACY_POLICY_AGREE", false));

        // Only the commit button stores consent; before it the flag reads false.
        policy.findViewById(R.id.tv_privacy_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((boolean) PrefsUtil.getPref("PRIVACY_POLICY_AGREE", false));
        awaitAdRequest(false);

        // Two ticks carry the splash past its wait; with no one logged in it routes to the guide
        // and finishes itself.
        tick(2);
        Intent next = next();
        assertNotNull(next);
        assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void policyLinkOpensAgreementPage() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_content);
        // Spans in text order: the first opens the login agreement, the second the privacy page;
        // neither sets consent.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent web = next();
        assertEquals(ChromeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AgreementUrls.loginAgreementUrl, web.getStringExtra("url"));
        links[1].onClick(content);
        assertEquals(AgreementUrls.privacyUrl, next().getStringExtra("url"));
        assertFalse((boolean) PrefsUtil.getPref("PRIVACY_POLICY_AGREE", false));
    }

    @Test
    public void guideButtonsRouteToLoginAndRegister() throws Exception {
        // Each click is read back with awaitNext before the next one, so the second assertion sees
        // the register screen, not the login one.
        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class).setup().get();
        guide.findViewById(R.id.login).performClick();
        assertEquals(com.belrefen.account.activity.LoginActivity.class.getName(), awaitNext().getComponent().getClassName());
        guide.findViewById(R.id.register).performClick();
        assertEquals(com.belrefen.account.activity.RegisterActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    @Test
    public void secondStartSkipsConsent() {
        PrefsUtil.putPref("PRIVACY_POLICY_AGREE", true);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was made or an earlier one is not showing.
        assertTrue(d == null || !d.isShowing());
    }

    @Test
    public void serverAdIsShownWithCountdownAndDroppedWhenGone() throws Exception {
        PrefsUtil.putPref("PRIVACY_POLICY_AGREE", true);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // With splash_ads left unseeded the request is expected to store an ad, and the file at
        // "path" must be non-empty, that is downloaded.
        awaitAdRequest(true);
        SharedPreferences ad = app.getSharedPreferences("ad", Context.MODE_PRIVATE);
        assertTrue(new java.io.File(ad.getString("path", "")).length() > 0);

        // the next start shows the downloaded ad for five seconds, then moves on
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // After two seconds the flipper shows child 1, the ad, and the countdown text starts at 5.
        tick(2);
        assertEquals(1, ((ViewFlipper) second.findViewById(R.id.splash_flipper)).getDisplayedChild());
        assertTrue(second.mTimeBtn.getText().toString().startsWith("5"));
        assertNull(next());
        // Five more ticks, seven in all, end the countdown and open the guide.
        tick(5);
        assertEquals(NewGuideActivity.class.getName(), next().getComponent().getClassName());

        // a status other than 100 clears the stored ad
        server.state().seed.add("splash_ads", new JsonArray());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        awaitAdRequest(false);
        assertFalse(ad.contains("url"));
    }

    @Test
    public void loggedInUserGoesToMainScreen() {
        installed();
        server.state().seed.add("splash_ads", new JsonArray());
        loggedIn("13900000007", "pw7");
        UserInfo user = UserInfo.getInstance();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        tick(2);
        assertEquals(LearnMainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedInWithoutTokenIsLoggedOut() {
        installed();
        server.state().seed.add("splash_ads", new JsonArray());
        UserInfo user = UserInfo.getInstance();
        // Id and session are set but the token is empty; the splash routes to the guide and clears
        // the login.
        user.setStudentId(7);
        user.setSessionId("s7");
        user.setAuthToken("");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        tick(2);
        assertEquals(NewGuideActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(user.isLoggedIn());
    }
}
