package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.belrefen.arouter.Router;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older screens: each starts by the route or intent the code has and shows its layout. */
public class OlderScreensTest extends AppTestBase {

    private Activity open(Intent i) throws Exception {
        assertNotNull("no screen started", i);
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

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
        Activity register = open(awaitNext());
        assertEquals(RegisterActivity.class, register.getClass());
        assertNotNull(register.findViewById(R.id.register_et_code));

        Activity welcome = route("/wechat/bind/account");
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertNotNull(welcome.findViewById(R.id.welcome_phonenumber_et));
    }
}
