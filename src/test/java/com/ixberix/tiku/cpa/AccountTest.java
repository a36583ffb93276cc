/*
 * Robolectric tests of the account flows: SMS-code and password login, registration, password
 * reset, WeChat and phone binding, personal info, avatar upload, logout and token handling. Each
 * test starts logged out, opens real screens by route path or intent, types and clicks, and lets
 * the main looper run. It then checks both the server's recorded state (users, SMS codes,
 * requests) and the UserInfo singleton. server, app, settle, awaitNext and loggedIn come from
 * AppTestBase. Started screens are taken in order, and awaitScreen skips any in between.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belrefen.account.activity.BindPhoneActivity;
import com.belrefen.account.activity.BindWeChatActivity;
import com.belrefen.account.activity.ChangePasswordActivity;
import com.belrefen.account.activity.LoginActivity;
import com.belrefen.account.activity.PasswordLoginActivity;
import com.belrefen.account.activity.VerificationCodeActivity;
import com.belrefen.account.fragment.NameFragment;
import com.belrefen.account.model.UserInfo;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.service.AuthBindAccountIService;
import com.belrefen.account.task.LoginManager;
import com.belrefen.arouter.Router;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Account: logins, register, passwords, bindings, personal info, log out. */
public class AccountTest extends AppTestBase {
    private static final String PHONE = "13800001111";

    @Before
    public void loggedOut() {
        // UserInfo is one shared instance, so clearing it before each test keeps one test's login
        // from leaking into the next.
        UserInfo.getInstance().clear(app);
    }

    private Activity open(Intent i) throws Exception {
        // A null intent means no screen was started, so the test fails here with a clear message
        // rather than a NullPointerException.
        assertNotNull("no screen started", i);
        // The activity class comes from the intent's component name and is built through setup,
        // that is created, started and resumed, with the intent and its extras.
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next started screen of the given class, skipping others. */
    private Intent awaitScreen(Class<?> c) throws Exception {
        // Intents for other classes are consumed and dropped; null means the started screens ran
        // out before one of class c appeared.
        for (Intent i = awaitNext(); i != null; i = awaitNext())
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /** Runs the main thread until cond holds (requests answered), for up to five seconds. */
    private void until(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; if cond never holds, the loop just ends
        // and the assertion that follows reports the failure.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) settle(50);
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Activity click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // 300 ms lets the click's request and the UI's reaction finish before the caller checks.
        settle(300);
        return a;
    }

    /** Types the code the server sent to phone into the code screen. */
    private Activity enterCode(Intent codeScreen, String phone) throws Exception {
        Activity a = open(codeScreen);
        // Resetting toasts first keeps an older toast from ending the wait below at once.
        ShadowToast.reset();
        // The code is whatever the server last sent to that phone, so a send must have happened
        // before this.
        type(a, R.id.verification_view, server.lastSmsCode(phone));
        // The code screen finishes on success and shows a toast on refusal; either one ends the
        // wait.
        until(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        settle(200);
        return a;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private Activity route(String path) throws Exception {
        // route expects the navigation to start a screen and opens the next started one.
        Router.navigate(path);
        return open(awaitNext());
    }

    @Test
    public void smsCodeLoginStoresUserAndGoesToSubjectChoice() throws Exception {
        Activity login = route("/login/activity");
        type(login, R.id.et_phone_num, PHONE);
        click(login, R.id.btn_send_verification_code);
        Intent code = awaitScreen(VerificationCodeActivity.class);
        // from_code tells the code screen which flow started it: 0 for login here, 1 for
        // registration, 2 for a forgotten password, 3 for binding a phone after a WeChat login.
        assertEquals(0, code.getIntExtra("from_code", -1));
        enterCode(code, PHONE);
        State.User u = server.state().byPhone(PHONE);
        UserInfo me = UserInfo.getInstance();
        assertEquals(u.token, me.getAuthToken());
        // After login, UserInfo.district must equal the server user's accessToken.
        assertEquals(u.accessToken, me.district);
        assertTrue(me.isLoggedIn());
        // An SMS login is followed by the subject-choice screen.
        assertNotNull(awaitScreen(SaveUserSubjectsActivity.class));
    }

    @Test
    public void passwordLoginLogsIn() throws Exception {
        State.User u = server.state().newUser(PHONE, "secret1");
        Activity a = route("/password_login/activity");
        type(a, R.id.et_username, PHONE);
        type(a, R.id.et_password, "secret1");
        click(a, R.id.btn_login);
        until(() -> UserInfo.getInstance().isLoggedIn());
        assertEquals(u.token, UserInfo.getInstance().getAuthToken());
        assertEquals(u.studentId, UserInfo.getInstance().getStudentId());
        // A freshly built login screen shows an empty password field, proving the password was not
        // stored.
        Activity again = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        assertEquals("no password kept", "", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        server.state().newUser(PHONE, "secret1");
        Activity a = route("/password_login/activity");
        type(a, R.id.et_username, PHONE);
        type(a, R.id.et_password, "wrong12");
        click(a, R.id.btn_login);
        // The toast must be the server's own message for a wrong password.
        assertEquals("账号或密码错误", toast());
        assertFalse(a.isFinishing());
        assertFalse(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        Activity a = route("/password_login/activity");
        type(a, R.id.et_username, "");
        type(a, R.id.et_password, "secret1");
        click(a, R.id.btn_login);
        assertEquals("请输入手机号或邮箱", toast());
        // The check runs on the recorded request strings: none may contain the password-login
        // action.
        assertTrue(server.state().requests.stream().noneMatch(r -> r.contains("apideaLogin")));
    }

    @Test
    public void weChatLoginWithoutPhoneBindsPhoneThenLogsIn() throws Exception {
        Activity login = route("/login/activity");
        click(login, R.id.iv_wechat_login);
        Activity bind = open(awaitScreen(BindPhoneActivity.class));
        // The WeChat login left a token whose server user has no phone, which is what leads to the
        // bind screen.
        State.User w = server.state().byToken(UserInfo.getInstance().getAuthToken());
        assertTrue(w.phone.isEmpty());
        type(bind, R.id.et_phone_num, PHONE);
        click(bind, R.id.btn_send_verification_code);
        Intent code = awaitScreen(VerificationCodeActivity.class);
        assertEquals(3, code.getIntExtra("from_code", -1));
        enterCode(code, PHONE);
        // The phone is stored on the same WeChat user, not on a new account.
        assertEquals(PHONE, w.phone);
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertEquals(PHONE, UserInfo.getInstance().getMobile());
    }

    @Test
    public void registerCreatesUserThenAsksForWeChat() throws Exception {
        Activity reg = route("/register/activity");
        type(reg, R.id.et_phone_num, PHONE);
        click(reg, R.id.btn_send_verification_code);
        Intent code = awaitScreen(VerificationCodeActivity.class);
        assertEquals(1, code.getIntExtra("from_code", -1));
        enterCode(code, PHONE);
        State.User u = server.state().byPhone(PHONE);
        // Registering by code must not give the new user the fixed password "123456".
        assertNotEquals("123456", u.password);
        assertEquals(u.studentId, UserInfo.getInstance().getStudentId());
        click(open(awaitScreen(BindWeChatActivity.class)), R.id.btn_bind_wechat);
        // bound, the new account holds its gateway token (sent as Basic to the question bank)
        until(() -> !StringUtil.isEmptyOrNull(UserInfo.getInstance().district));
        assertFalse(u.wechatId.isEmpty());
        assertEquals(u.accessToken, UserInfo.getInstance().district);
    }

    /** A WeChat sign-in given a phone by SMS code gets no built-in password. */
    @Test
    public void weChatBindByCodeSetsNoFixedPassword() throws Exception {
        // A user with empty phone and password is logged in on the server and its token placed in
        // UserInfo, matching the state after a WeChat sign-in.
        State.User w = server.state().login(server.state().newUser("", ""));
        UserInfo.getInstance().setAuthToken(w.token);
        Activity a = route("/wechat/bind/account");
        type(a, R.id.welcome_phonenumber_et, PHONE);
        // sendSms is called on the server state directly, so the code is known without pressing a
        // send button.
        type(a, R.id.welcome_verificationcode_et, server.state().sendSms(PHONE, "t1").code);
        click(a, R.id.welcome_bt);
        until(() -> PHONE.equals(w.phone));
        assertEquals(PHONE, w.phone);
        assertNotEquals("123456", w.password);
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        State.User u = server.state().newUser(PHONE, "oldpass");
        Activity forget = route("/forget_password/activity");
        type(forget, R.id.et_phone_num, PHONE);
        click(forget, R.id.btn_send_verification_code);
        Intent code = awaitScreen(VerificationCodeActivity.class);
        assertEquals(2, code.getIntExtra("from_code", -1));
        enterCode(code, PHONE);
        Activity change = open(awaitScreen(ChangePasswordActivity.class));
        type(change, R.id.et_new_pwd, "newpass");
        type(change, R.id.et_confirm_new_pwd, "newpass");
        click(change, R.id.btn_finish);
        // The server holds the new password right after finishing, and logging in with it yields
        // the same user's token.
        assertEquals("newpass", u.password);
        Activity login = open(awaitScreen(PasswordLoginActivity.class));
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "newpass");
        click(login, R.id.btn_login);
        assertEquals(u.token, UserInfo.getInstance().getAuthToken());
    }

    @Test
    public void bindWeChatJoinsWeChatToAccount() throws Exception {
        State.User u = loggedIn(PHONE, "secret1");
        Activity a = route("/bind_wechat/activity");
        click(a, R.id.btn_bind_wechat);
        // Auth state 1 marks a bound WeChat; waiting on it ensures the app has stored the result
        // before the assertions.
        until(() -> UserInfo.getInstance().getAuthState() == 1);
        assertFalse(u.wechatId.isEmpty());
        assertEquals(u.token, UserInfo.getInstance().getAuthToken());
        assertEquals(1, UserInfo.getInstance().getAuthState());
    }

    @Test
    public void authBindServiceAuthorizesWeChatBeforeSpending() throws Exception {
        loggedIn(PHONE, "secret1");
        // Emptying the auth token makes checkBindAccount refuse and start the authorization dialog
        // screen.
        UserInfo.getInstance().setAuthToken("");
        AuthBindAccountIService bind = ARouter.getInstance().navigation(AuthBindAccountIService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(bind.checkBindAccount(host));
        // The next started screen is the confirm dialog; confirming runs the WeChat authorization.
        click(open(awaitNext()), R.id.btn_confirm);
        settle(300);
        // a WeChat with no phone of its own is not bound: its token becomes the user's
        State.User wechat = server.state().byToken(UserInfo.getInstance().getAuthToken());
        assertNotNull(wechat);
        assertFalse(wechat.wechatId.isEmpty());
        // Once a token is held again, checkBindAccount passes for the same host.
        assertTrue(bind.checkBindAccount(host));
    }

    @Test
    public void authBindOfAccountWithThisWeChatKeepsItsSession() throws Exception {
        State.User u = loggedIn(PHONE, "secret1");
        click(route("/bind_wechat/activity"), R.id.btn_bind_wechat);
        until(() -> UserInfo.getInstance().getAuthState() == 1);
        // The session id is captured before authorizing again, to show that the account already
        // holding this WeChat keeps both its session and its token.
        String session = u.sessionId;
        UserInfo.getInstance().setAuthToken("");
        AuthBindAccountIService bind = ARouter.getInstance().navigation(AuthBindAccountIService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(bind.checkBindAccount(host));
        click(open(awaitScreen(CustDialogActivity.class)), R.id.btn_confirm);
        settle(300);
        assertEquals(session, u.sessionId);
        assertEquals(u.token, UserInfo.getInstance().getAuthToken());
        assertTrue(bind.checkBindAccount(host));
    }

    @Test
    public void bindPhoneFromPersonalInfo() throws Exception {
        State.User u = loggedIn("", "");
        // Key 13 opens the account screen's phone-binding page.
        Router.navigateWithKey("/account/account_activity", (short) 13);
        Activity a = open(awaitNext());
        type(a, R.id.metPhone, PHONE);
        click(a, R.id.bt_send_code);
        type(a, R.id.et_auth_code, server.lastSmsCode(PHONE));
        click(a, R.id.bt_bind);
        assertEquals(PHONE, u.phone);
        assertEquals(PHONE, UserInfo.getInstance().getMobile());
    }

    @Test
    public void aLoadingDialogHiddenBeforeItShowsDoesNotStay() throws Exception {
        loggedIn(PHONE, "secret1");
        // Key 21 opens the personal-info page.
        Activity info = open(new Intent(app, AccountActivity.class).putExtra("KEY", (short) 21));
        click(info, R.id.ll_name);
        NameFragment name = null;
        for (Fragment f : ((FragmentActivity) open(awaitNext())).getSupportFragmentManager().getFragments())
            if (f instanceof NameFragment) name = (NameFragment) f;
        // Showing and then hiding the loading dialog before the main looper runs must leave no
        // child fragment once the looper idles.
        name.showLoading(true);
        name.showLoading(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void personalInfoChangesNicknameAndCity() throws Exception {
        State.User u = loggedIn(PHONE, "secret1");
        Activity info = open(new Intent(app, AccountActivity.class).putExtra("KEY", (short) 21));
        click(info, R.id.ll_name);
        Activity name = open(awaitNext());
        type(name, R.id.et_name, "小明同学");
        click(name, R.id.save);
        assertEquals("小明同学", u.nickname);
        assertTrue(name.isFinishing());

        click(info, R.id.ll_city);
        Activity city = open(awaitNext());
        ListView list = city.findViewById(R.id.lv_city);
        // The test takes the city at list position 3 and compares it with the server's stored
        // city, so it does not depend on what the list contains.
        list.performItemClick(null, 3, 3);
        settle(300);
        assertEquals(u.city, UserInfo.getInstance().getCity());
        assertFalse(u.city.isEmpty());

        // Reopening the page checks that the name and city are shown from stored data, not only
        // from the earlier screen.
        Activity again = open(new Intent(app, AccountActivity.class).putExtra("KEY", (short) 21));
        assertEquals("小明同学", ((android.widget.TextView) again.findViewById(R.id.name)).getText().toString());
        assertEquals(u.city, ((android.widget.TextView) again.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void tappingTheShownCitySavesThatCity() throws Exception {
        State.User u = loggedIn(PHONE, "secret1");
        UserInfo.getInstance().setCity("上海");
        // Key 23 opens the city page, whose shown city comes from UserInfo.
        Activity city = open(new Intent(app, AccountActivity.class).putExtra("KEY", (short) 23));
        click(city, R.id.city_name);
        until(() -> !u.city.isEmpty());
        assertEquals("上海", u.city);
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
        State.User u = loggedIn(PHONE, "secret1");
        Activity info = open(new Intent(app, AccountActivity.class).putExtra("KEY", (short) 21));
        click(info, R.id.ll_head);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Choosing that entry of the sheet must start a pick-image request.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        // One 40 by 40 bitmap serves as the picked file (written as PNG) and as the crop output
        // (written as JPEG to the file the crop request names).
        Bitmap img = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(new File(out.getPath()))) {
            img.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        // The crop result carries no data, so the app must read the file it named in EXTRA_OUTPUT.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        settle(500);
        assertNotNull(u.avatar);
        // After upload the server holds the avatar, and UserInfo keeps the image URL the server
        // returned.
        assertEquals(u.img, UserInfo.getInstance().getAvatarUrl());
        // the avatar shows the image the stand-in stored, fetched by Glide from the stand-in's own address
        android.widget.ImageView head = info.findViewById(R.id.head);
        // The image loads asynchronously, so up to 50 rounds of 40 ms wait for the fade-in
        // TransitionDrawable, whose second layer must be a Glide-loaded drawable.
        for (int i = 0; i < 50 && !(head.getDrawable() instanceof android.graphics.drawable.TransitionDrawable); i++) settle(40);
        assertTrue(((android.graphics.drawable.TransitionDrawable) head.getDrawable()).getDrawable(1) instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        loggedIn(PHONE, "secret1");
        Activity settings = route("/setting/");
        click(settings, R.id.logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button belongs to the dialog that the logout tap opened.
        confirm.findViewById(R.id.dialog_confirm).performClick();
        settle(100);
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertNotNull(awaitScreen(LoginActivity.class));
    }

    // ---- rules ----

    @Test
    public void usedOrExpiredCodeIsRefused() throws Exception {
        Activity reg = route("/register/activity");
        type(reg, R.id.et_phone_num, PHONE);
        click(reg, R.id.btn_send_verification_code);
        Intent codeScreen = awaitScreen(VerificationCodeActivity.class);
        // Setting every stored code's expiry to 0 makes the code just sent expired before it is
        // entered.
        server.state().sms.values().forEach(s -> s.expires = 0);
        enterCode(codeScreen, PHONE);
        assertEquals("验证码错误或已过期", toast());
        // A refused code must not create the user.
        assertNull(server.state().byPhone(PHONE));

        // a fresh code works once; the same code again is refused
        State.User other = server.state().newUser("13800002222", "");
        Activity forget = route("/forget_password/activity");
        type(forget, R.id.et_phone_num, other.phone);
        click(forget, R.id.btn_send_verification_code);
        Intent code = awaitScreen(VerificationCodeActivity.class);
        String used = server.lastSmsCode(other.phone);
        // The same code screen is used twice. The first round saves its password; the second
        // reuses the spent code and must be refused.
        for (String pwd : new String[]{"first1", "second2"}) {
            enterCode(code, other.phone);
            Activity change = open(awaitScreen(ChangePasswordActivity.class));
            type(change, R.id.et_new_pwd, pwd);
            type(change, R.id.et_confirm_new_pwd, pwd);
            click(change, R.id.btn_finish);
        }
        // No new code was sent in between, so the second attempt really did reuse the first code.
        assertEquals(used, server.lastSmsCode(other.phone));
        assertEquals("first1", other.password);
        assertEquals("验证码错误或已过期", toast());
    }

    @Test
    public void gatewayTokenIsBuiltFromIdentityWhenLoggedOut() throws Exception {
        new LoginManager().startLogin();
        settle(500);
        // While logged out, startLogin registers a guest id on the server, and UserInfo.district
        // takes that guest's token.
        String gdssid = server.state().guestIds.iterator().next();
        assertEquals(server.state().guestTokens.get(gdssid), UserInfo.getInstance().district);

        State.User u = loggedIn(PHONE, "secret1");
        new LoginManager().startLogin();
        settle(500);
        // Once logged in, the same call stores the user's own accessToken instead.
        assertEquals(u.accessToken, UserInfo.getInstance().district);
    }

    @Test
    public void invalidTokenLogsOutAndOpensLogin() throws Exception {
        loggedIn(PHONE, "secret1");
        // With a token the server does not know, startLogin must log the user out and open the
        // login screen.
        UserInfo.getInstance().setAuthToken("mt-revoked");
        new LoginManager().startLogin();
        settle(500);
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertNotNull(awaitScreen(LoginActivity.class));
    }
}
