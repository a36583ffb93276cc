/*
 * Robolectric tests that drive the settings, privacy, message-notification, feedback, ad,
 * push-click and WeChat-entry screens against a stub server whose State they seed beforehand and
 * read afterwards. Each test builds its activities with setup() and uses the inherited helpers to
 * log in, let asynchronous work finish with settle, and pick up started intents with next or
 * awaitNext. Most checks compare either an intent's target class and extras, or the server's
 * recorded state such as readMessages, feedback, pushLive and the request log.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.fragment.link.AgreementUrls;
import com.belrefen.arouter.Router;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.update.UpdateInfo;
import com.belrefen.util.FileUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.ixberix.tiku.cpa.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Settings, message notifications, feedback, app update and the WeChat callback. */
public class SettingsTest extends AppTestBase {

    /** The first started screen of the given class, skipping others started on the way. */
    private Intent awaitStarted(Class<?> type) throws InterruptedException {
        // Looks at no more than 20 started intents, so the search ends even when the wanted screen
        // never starts.
        for (int i = 0; i < 20; i++) {
            Intent next = awaitNext();
            // A null ends the search at once; without this check getComponent would be called on
            // null.
            if (next == null) return null;
            // Matching is by exact fully qualified class name, so a screen of a subclass does not
            // count.
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        // After 20 intents with no match the result is null, the same as when nothing arrives, and
        // callers cannot tell the two apart.
        return null;
    }

    /**
     * Builds a new SettingsActivity through its whole lifecycle with no intent each time it is
     * called, so a later call sees server seed changes made in between.
     */
    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks the confirm button in every fragment whose view contains one; fragments without a
     * view are skipped, and if none matches nothing is clicked and the caller's next assertion
     * fails.
     */
    private void confirmDialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getView().findViewById(R.id.dialog_confirm) != null)
                f.getView().findViewById(R.id.dialog_confirm).performClick();
    }

    /** "我的" opens settings by its route (the menu's labels are hidden in the given code). */
    @Test
    public void settingsRouteOpensSettingsWhichClearsTheCache() throws Exception {
        // The route opens settings as a started intent, which is then built into a real activity
        // below.
        Router.navigate("/setting/");
        Intent open = awaitNext();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

        // Writes 2048 zero bytes into the internal cache directory so that clearing has something
        // to delete; mkdirs covers a directory that does not exist yet.
        File cached = new File(FileUtil.getInternalCacheDir(app, ""), "page.tmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // Built from the routed intent, so the activity receives whatever extras the route set.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        s.findViewById(R.id.st_clear_cache).performClick();
        // Clearing runs asynchronously, so the file and the size label are checked only after
        // settling.
        settle(500);
        assertFalse(cached.exists());
        assertEquals("0K", ((TextView) s.findViewById(R.id.cache_size_text)).getText().toString());
    }

    @Test
    public void hotlineFromServerIsDialled() throws Exception {
        SettingsActivity s = settings();
        settle(500);
        // The expected number is read from the server's seed, so the label must have been filled
        // from the server response and not from a built-in value.
        String phone = server.state().seed.get("hotline").getAsString();
        assertEquals(phone, ((TextView) s.findViewById(R.id.hotline_text)).getText().toString());
        s.findViewById(R.id.st_hotline).performClick();
        settle(100);
        // Tapping the hotline first shows a dialog; the dial intent is started only after its
        // confirm button is clicked.
        confirmDialog(s);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void livePushSwitchIsHeldByTheServer() throws Exception {
        // The switch starts open for this user, and each click must reach the server within the
        // settle time, because pushLive is read straight from the server's user record.
        State.User u = loggedIn("13900000022", "pw22");
        SettingsActivity s = settings();
        SlideSwitcher push = s.findViewById(R.id.switch_btn);
        assertTrue(push.isOpen());
        push.performClick();
        settle(500);
        assertFalse(u.pushLive);
        push.performClick();
        settle(500);
        assertTrue(u.pushLive);
    }

    @Test
    public void privacyPagesOpenAsH5() throws Exception {
        settings().findViewById(R.id.st_privacy).performClick();
        Intent privacy = next();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // Rows and expected URLs are paired by index, so both arrays must stay in the same order.
        int[] rows = {R.id.btn_privacy_user, R.id.btn_privacy, R.id.btn_privacy_permission};
        String[] urls = {AgreementUrls.usageProtocolUrl, AgreementUrls.privacyPolicyUrl, AgreementUrls.permissionUrl};
        for (int i = 0; i < rows.length; i++) {
            p.findViewById(rows[i]).performClick();
            // One click gives one started intent, and each must be a web view carrying the
            // matching agreement URL.
            Intent web = awaitNext();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }
    }

    @Test
    public void updateCheckPromptsOnlyForANewerVersion() throws Exception {
        SettingsActivity s = settings();
        s.findViewById(R.id.st_update).performClick();
        // awaitStarted skips any other screens started before the prompt, which is dialog KEY 18.
        Intent prompt = awaitStarted(CustomDialogActivity.class);
        assertNotNull(prompt);
        assertEquals(18, prompt.getShortExtra("KEY", (short) 0));
        assertTrue(UpdateInfo.getInstance().updatePrompted);

        // the server's version is the installed one: no prompt, the "current" toast
        UpdateInfo.getInstance().updatePrompted = false;
        // The edit goes into the server seed, so the check made by the freshly built activity
        // below answers with this version.
        server.state().seed.getAsJsonObject("version").addProperty("appVersion", 1);
        SettingsActivity again = settings();
        again.findViewById(R.id.st_update).performClick();
        settle(800);
        // The toast text is compared with the string resource rather than a literal.
        assertEquals(again.getString(R.string.new_version_currnet), ShadowToast.getTextOfLatestToast());
        assertFalse(UpdateInfo.getInstance().updatePrompted);
    }

    @Test
    public void messageListMarksReadAndOpensLink() throws Exception {
        State.User u = loggedIn("13900000023", "pw23");
        // Opens the screen through its ARouter path; the started intent is then built into the
        // activity.
        ARouter.getInstance().build("/message_notification/activity").navigation();
        Intent open = awaitNext();
        MessageNotificationActivity m = Robolectric.buildActivity(MessageNotificationActivity.class, open).setup().get();
        settle(800);
        RecyclerView list = m.findViewById(R.id.rv_message_notification);
        // A RecyclerView creates its child rows only when it is measured and laid out; without
        // these two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The seed holds one notice for this user.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent web = awaitNext();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.studyapp.example/notice/1", web.getStringExtra("url"));
        settle(500);
        // The server records a read mark as "read:" followed by the message id.
        assertTrue(u.readMessages.contains("read:1"));

        // the feedback-record tab links to the feedback screen
        ((CommonTabLayout) m.findViewById(R.id.tab_message_notification)).setCurrentTab(1);
        // onTabSelect is also called directly, so the feedback list loads whether or not
        // setCurrentTab notifies the listener.
        m.onTabSelect(1);
        settle(800);
        // The list is laid out again so that the rows of the new tab are bound before the click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals(FeedBackActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    @Test
    public void deletedMessageIsGoneFromTheServerList() throws Exception {
        State.User u = loggedIn("13900000026", "pw26");
        MessageNotificationActivity m = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        settle(800);
        RecyclerView list = m.findViewById(R.id.rv_message_notification);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The delete button sits inside the first row rather than on the screen.
        list.getChildAt(0).findViewById(R.id.tv_message_delete).performClick();
        settle(800);
        // The server records a delete as "del:" followed by the id; afterwards the list is empty
        // and the empty-state image shows.
        assertTrue(u.readMessages.contains("del:1"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, m.findViewById(R.id.iv_no_message).getVisibility());
    }

    @Test
    public void readingAMessageAfterLoadingMoreReloadsFromTheFirstPage() throws Exception {
        loggedIn("13900000027", "pw27");
        // Adds 11 copies with ids 100 to 110 to the one seeded message, 12 in all; deepCopy keeps
        // the seeded message itself unchanged.
        for (int id = 100; id < 111; id++) {
            JsonObject msg = server.state().messages.get(0).deepCopy();
            msg.addProperty("id", id);
            msg.addProperty("url", "");
            server.state().messages.add(msg);
        }
        MessageNotificationActivity m = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        settle(800);
        // Calls the load-more handler directly with no refresh layout; the 10 rows of the first
        // page plus 2 more make 12.
        m.onLoadMore(null);
        settle(800);
        RecyclerView list = m.findViewById(R.id.rv_message_notification);
        assertEquals(12, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        settle(800);
        // Reading a message reloads from the first page, so 10 rows remain rather than 12 or the 2
        // of page two.
        assertEquals("the first page again, not the second alone", 10, list.getAdapter().getItemCount());
    }

    @Test
    public void aLatePageOfTheTabLeftStaysOutOfTheTabShown() throws Exception {
        loggedIn("13900000028", "pw28");
        MessageNotificationActivity m = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        settle(800);
        // No settle happens between the refresh and the tab change, so the notices response
        // arrives after the feedback tab is shown.
        m.onRefresh(null); // the notices tab's page is still on its way when the tab changes
        m.onTabSelect(1);
        settle(800);
        RecyclerView list = m.findViewById(R.id.rv_message_notification);
        // The late page of notices must not be added to the feedback tab, which holds only one
        // record.
        assertEquals("the one feedback record only", 1, list.getAdapter().getItemCount());
    }

    @Test
    public void feedbackIsCheckedSentAndListed() throws Exception {
        loggedIn("13900000024", "pw24");
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle(500);
        TextView send = f.findViewById(R.id.btn_send);
        TextView input = f.findViewById(R.id.edt_context);
        // The send button is disabled while the input is empty.
        assertFalse(send.isEnabled());

        // blank text passes the button but the server refuses it, and its message is shown
        input.setText("   ");
        send.performClick();
        settle(500);
        // A blank text passes the button, but the server refuses it; its message appears as the
        // toast and nothing is stored.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().feedback.size());

        input.setText("题目解析有错字");
        send.performClick();
        settle(500);
        assertEquals(1, server.state().feedback.size());
        ListView list = f.findViewById(R.id.lv_communicate);
        // The sent text appears at position 1, behind the entry already at position 0.
        assertEquals("题目解析有错字", ((FeedbackItem) list.getAdapter().getItem(1)).getContent());

        // a new screen lists it from the server
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle(500);
        ListView listed = again.findViewById(R.id.lv_communicate);
        // A fresh screen loads its list from the server, which now holds 2 entries, the sent one
        // with status 1.
        assertEquals(2, listed.getAdapter().getCount());
        assertEquals(1, ((FeedbackItem) listed.getAdapter().getItem(1)).getStatus());
    }

    @Test
    public void wechatTemplateMessageIsSentToTheServer() throws Exception {
        loggedIn("13900000025", "pw25");
        WXAppExtendObject ext = new WXAppExtendObject();
        // The extension info is a query string; the test checks only that the server received the
        // request.
        ext.extInfo = "template_id=t1&openid=o1&scene=1000&action=confirm";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        android.os.Bundle b = new android.os.Bundle();
        // toBundle writes the request into extras, and the activity is built with an intent
        // carrying them.
        req.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup();
        settle(500);
        boolean sent = false;
        // Scans the server's request log for the wxOnceMessage call answered with status 200.
        for (String line : server.state().requests) sent |= line.contains("Other#wxOnceMessage -> 200");
        assertTrue(sent);
    }

    /** An ad slot loads its position's ads; tapping one with a link opens it in the web view. */
    @Test
    public void adSlotTapOpensTheAdLink() throws Exception {
        // A bare FragmentActivity hosts the ad fragment; commitNow makes its view exist before
        // settling.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, Router.getFragmentById("/ads/fragment", "24-")).commitNow();
        settle(800);
        com.belrefen.home.widget.ADBarView bar = host.findViewById(R.id.home_ad_content);
        // The server returns one ad for this slot, and tapping its image opens that ad's URL.
        assertEquals(1, bar.getAdapter().getDataCount());
        bar.findViewById(R.id.ad_item_img).performClick();
        Intent web = awaitStarted(WebViewActivity.class);
        assertEquals("http://m.studyapp.example/ad/24", web.getStringExtra("url"));
    }

    /** The home float ad pops up as dialog KEY 4, once a day for the same ad. */
    @Test
    public void floatAdPopsOnceADay() throws Exception {
        // The ad service is looked up by ARouter path and cast to its interface.
        com.belrefen.arouter.service.ad.AdIService ads = (com.belrefen.arouter.service.ad.AdIService) ARouter.getInstance().build("/ad/service").navigation();
        ads.showAd();
        Intent pop = awaitStarted(CustomDialogActivity.class);
        assertEquals(4, pop.getShortExtra("KEY", (short) 0));
        // The same ad on the same day must not pop again, so nothing is started after settling.
        ads.showAd();
        settle(800);
        assertEquals(null, next());
    }

    @Test
    public void pushClickOpensTheScreenItsExtrasName() throws Exception {
        CpaApplication.getInstance().initSdks(); // what agreeing to the privacy policy starts
        UMessage activity = new UMessage();
        activity.extra = new java.util.HashMap<>();
        // An extra t of "2" with a u URL opens the web view at that URL.
        activity.extra.put("t", "2");
        activity.extra.put("u", "http://m.studyapp.example/act/1");
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, activity);
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.studyapp.example/act/1", web.getStringExtra("url"));

        UMessage other = new UMessage();
        other.extra = new java.util.HashMap<>();
        // An extra t of "5" opens TikuManageActivity with dialog KEY 182 and needs no URL.
        other.extra.put("t", "5");
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, other);
        Intent tiku = next();
        assertEquals(com.belrefen.tiku.activity.TikuManageActivity.class.getName(), tiku.getComponent().getClassName());
        assertEquals(182, tiku.getShortExtra("KEY", (short) 0));
    }

    /** A live notice push (t=13) names no screen, so a tap on it starts none. */
    @Test
    public void livePushClickStartsNothing() throws Exception {
        CpaApplication.getInstance().initSdks();
        UMessage live = new UMessage();
        live.extra = new java.util.HashMap<>();
        live.extra.put("t", "13");
        live.extra.put("liveId", "5");
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, live);
        // next() returns null because the tap started no screen.
        assertEquals(null, next());
    }

    /** System message detail, the question-bank test page, the scroll page and the consult chat. */
    @Test
    public void otherScreensStartAndDoWhatTheirCodeSays() throws Exception {
        com.belrefen.index.model.SysMessage msg = new com.belrefen.index.model.SysMessage();
        msg.setTitle("系统维护");
        msg.setSummary("今晚停机一小时");
        // The detail screen reads the message from GlobalRefs, so it must be set before the
        // launch.
        com.belrefen.util.GlobalRefs.indexSecondary = msg;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SystemInfoActivity.launch(host, SystemInfoActivity.TYPE_DETAIL);
        // launch only starts an intent; next() takes it and the activity is built from it.
        SystemInfoActivity sys = Robolectric.buildActivity(SystemInfoActivity.class, next()).setup().get();
        assertEquals("今晚停机一小时", ((TextView) sys.findViewById(R.id.tvDetail)).getText().toString());
        // a type with no screen closes at once
        SystemInfoActivity.launch(host, (short) 2);
        // The activity closes on create when the type has no screen.
        assertTrue(Robolectric.buildActivity(SystemInfoActivity.class, next()).setup().get().isFinishing());

        loggedIn("13900000027", "pw27");
        // Building the activity is enough to send the question-bank list request, found below in
        // the request log.
        Robolectric.buildActivity(AACeShiAcitivity.class).setup();
        settle(500);
        boolean asked = false;
        for (String line : server.state().requests) asked |= line.contains("question-bank/list");
        assertTrue(asked);

        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Only that the layout contains R.id.ll is checked.
        assertNotNull(t.findViewById(R.id.ll));

        // The URL's path decides which screen opens; this one opens XiaoNengChatActivity.
        Router.navigateUrl("http://app.example/common/qa");
        assertEquals(XiaoNengChatActivity.class.getName(), awaitNext().getComponent().getClassName());
    }
}
