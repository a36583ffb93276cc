package com.ixberix.tiku.cpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.util.PrefsUtil;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubhost.ShadowARouterClassUtils;
import stubserver.State;
import stubserver.StubServer;

/**
 * What every app test needs: a fresh stand-in server that the app is pointed at, ARouter bound to
 * this test's Application, and helpers to run the main thread and follow started screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowARouterClassUtils.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("studyapp.backend", server.url());
        app = RuntimeEnvironment.getApplication();
        ShadowARouterClassUtils.rebind(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A start after the first: consent given, the install's version code stored. */
    protected void installed() {
        PrefsUtil.putPref("PRIVACY_POLICY_AGREE", true);
        app.getSharedPreferences("installInfo", 0).edit().putInt("version_code", AppEnvironment.screenHeight).apply();
    }

    /** Signs a new server user in, as a finished login leaves UserInfo. */
    protected State.User loggedIn(String phone, String password) {
        State.User u = server.state().login(server.state().newUser(phone, password));
        UserInfo user = UserInfo.getInstance();
        user.setStudentId(u.studentId);
        user.setSessionId(u.sessionId);
        user.setAuthToken(u.token);
        return u;
    }

    /** Lets background requests answer and runs what they post to the main thread. */
    protected void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The paper run the stand-in server created last. */
    protected State.Paper lastRun() {
        return server.state().runs.get(server.state().runs.size() - 1);
    }

    protected Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Lays v's screen out again in its window (the test's qualifiers give the window its size) and
     * tells whether v is shown there whole.
     */
    protected static boolean inWindow(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= root.getHeight();
    }

    /** Whether the image Glide loaded from an address is in v, also while it fades in over the placeholder. */
    protected static boolean loaded(ImageView v) {
        Drawable d = v.getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return d instanceof GlideDrawable;
    }

    /** The next started screen, waiting for one that a pool thread or a request starts. */
    protected Intent awaitNext() throws InterruptedException {
        Intent next = next();
        for (int i = 0; i < 100 && next == null; i++) {
            settle(20);
            next = next();
        }
        return next;
    }
}
