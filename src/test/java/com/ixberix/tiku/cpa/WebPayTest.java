/*
 * Drives the in-app web pages and their script bridge, with the X5 WebView shadowed so each test
 * can reach the bridge object, the page's WebViewClient and every javascript: URL the app loads. A
 * page is opened the way Router.toH5 opens it. A test then calls JsBridge methods directly with
 * JSON strings, as the page's script would. It reads the outcome from the recorded scripts, the
 * next started intent, the latest toast or the server's orders and points. Every shadowed call is
 * passed on to WebView's own code, so the page still loads.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.vip.VipCallback;
import com.belrefen.account.vip.VipChecker;
import com.belrefen.arouter.Router;
import com.belrefen.common.api.MusesUrls;
import com.belrefen.learn.LearnMainActivity;
import com.belrefen.order.OrderListActivity;
import com.belrefen.order.data.OrderListLoader;
import com.belrefen.order.model.OrderItem;
import com.belrefen.pay.result.WxPayHelper;
import com.belrefen.share.data.ShareManager;
import com.belrefen.util.JsBridge;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import stubserver.State;

/** Web pages with the JS bridge, paying for an order (always unpaid here), my orders, share. */
@Config(shadows = WebPayTest.ShadowX5WebView.class)
public class WebPayTest extends AppTestBase {

    /** Keeps what the page is given: its bridge, its client and the scripts the app runs in it. */
    @Implements(value = WebView.class, isInAndroidSdk = false)
    public static class ShadowX5WebView extends ShadowViewGroup {
        /**
         * The shadowed WebView; tests read its title and pass it to the client's
         * shouldOverrideUrlLoading.
         */
        @RealObject WebView real;
        /**
         * Only javascript: URLs, in load order, so index 0 is the first answer the app wrote back
         * to the page.
         */
        final List<String> scripts = new ArrayList<>();
        /**
         * Only the object registered under "android"; a page that registers none leaves it null.
         */
        Object bridge;
        WebViewClient client;

        /**
         * Records, then forwards through the reflector so the page still loads; without the
         * forward loadUrl would do nothing.
         */
        @Implementation
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) scripts.add(url);
            reflector(X5.class, real).loadUrl(url);
        }

        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            if ("android".equals(name)) bridge = object;
            reflector(X5.class, real).addJavascriptInterface(object, name);
        }

        @Implementation
        protected void setWebViewClient(WebViewClient c) {
            client = c;
            reflector(X5.class, real).setWebViewClient(c);
        }
    }

    @ForType(WebView.class)
    interface X5 {
        @Direct void loadUrl(String url);

        @Direct void addJavascriptInterface(Object object, String name);

        @Direct void setWebViewClient(WebViewClient c);
    }

    /**
     * Set by open and replaced by each later open; tests use it to find views and check finishing.
     */
    private WebViewActivity page;

    /** Opens the page as Router.toH5 does and returns its web view's record. */
    private ShadowX5WebView open(String url, byte type) throws Exception {
        // The started intent is built into the activity so its extras reach the page; the type
        // byte is 0 for the ordinary pages here and 2 for the pay pages.
        Router.toH5(url, "", type);
        Intent intent = awaitNext();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Lets the page's load and bridge registration finish before the shadow is read.
        settle(50);
        return Shadow.extract(page.findViewById(R.id.web_view));
    }

    private JsBridge bridge(ShadowX5WebView web) {
        // A page that registered no "android" object gives null here, and the bridge call then
        // throws NullPointerException.
        return (JsBridge) web.bridge;
    }

    @Test
    public void feedPageAnswersLoginStatusAndOpensNativeRoute() throws Exception {
        installed();
        State.User u = loggedIn("13800000001", "secret1");
        ShadowX5WebView web = open("http://news.studyapp.example/a/1.html", (byte) 0);
        assertEquals("http://news.studyapp.example/a/1.html", web.real.getTitle());

        // Logged in on a feed page, the answer calls the callback named in the JSON with the
        // token: onLogin becomes window.onLogin("<token>").
        bridge(web).loginStatus("{\"callback_name\":\"onLogin\"}");
        assertEquals("javascript:window.onLogin(\"" + u.token + "\")", web.scripts.get(0));

        bridge(web).openNative("{\"url\":\"http://app.example/main/\"}");
        assertEquals(LearnMainActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoAnswerFromTheBridge() throws Exception {
        installed();
        loggedIn("13800000001", "secret1");
        ShadowX5WebView web = open("http://www.company.example/about.html", (byte) 0);
        // Same logged-in user, but the page is of another site, so nothing is written back.
        bridge(web).loginStatus("{\"callback_name\":\"onLogin\"}");
        settle(50);
        assertTrue("no token for it", web.scripts.isEmpty());
    }

    @Test
    public void pageInfoShowsShareAndSharePicCapturesPage() throws Exception {
        installed();
        ShadowX5WebView web = open("http://news.studyapp.example/a/2.html", (byte) 0);
        View share = page.findViewById(R.id.web_iv_share);
        assertEquals(View.GONE, share.getVisibility());

        // Only a shareInfo block shows the share icon; 150 ms of idling lets the posted update
        // run.
        bridge(web).webInfo("{\"webTitle\":\"t\",\"shareInfo\":{\"shareTitle\":\"题库\",\"shareURL\":\"http://s.example/x\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.VISIBLE, share.getVisibility());

        // Cleared first so the non-null check proves sharePic made a new capture.
        ShareManager.getInstance().imageBitmap = null;
        bridge(web).sharePic("{}");
        settle(50);
        assertNotNull(ShareManager.getInstance().imageBitmap);

        // the captured page goes to the picture share screen, which shares it to WeChat and closes
        Intent pic = awaitNext();
        assertEquals(ShareActivity.class.getName(), pic.getComponent().getClassName());
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, pic).setup().get();
        s.findViewById(R.id.share_img_weixin).performClick();
        settle(50);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void bridgeIgnoresMalformedOrEmptyArguments() throws Exception {
        installed();
        UserInfo.getInstance().clear(app);
        ShadowX5WebView web = open("http://news.studyapp.example/a/3.html", (byte) 0);
        // Non-JSON input, an empty callback name, page info without shareInfo and an empty order
        // each do nothing: no script, share icon still gone.
        bridge(web).loginStatus("not json");
        bridge(web).loginStatus("{\"callback_name\":\"\"}");
        bridge(web).webInfo("{\"webTitle\":\"t\"}");
        bridge(web).orderMsg("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(web.scripts.isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.web_iv_share).getVisibility());
        // not logged in: the bridge answers "0"
        bridge(web).loginStatus("{\"callback_name\":\"cb\"}");
        assertEquals("javascript:window.cb(\"0\")", web.scripts.get(0));
    }

    @Test
    public void payingForCourseEndsUnpaid() throws Exception {
        installed();
        State.User u = loggedIn("13800000002", "secret2");
        u.wechatId = "wx-open-2";
        ShadowX5WebView web = open(MusesUrls.appendParams(MusesUrls.getMusesUrl() + "pay/801"), (byte) 2);

        // The order is created on the server first; the payment step after it fails with the toast
        // that WeChat is missing or too old.
        bridge(web).orderMsg("{\"goods_id\":\"801\",\"order_type\":\"1\",\"callback_name\":\"payBack\"}");
        settle(1500);

        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state().orders.size());
        JsonObject order = server.state().orders.get(0);
        assertEquals(u.studentId, order.get("student_id").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        // Status 0 and no script: payBack is never called when the payment never started.
        assertTrue(web.scripts.isEmpty());

        // paid content stays locked: the VIP check finds no paid order
        String[] vip = {null};
        // vip[0] is a holder the anonymous callback can write through; onNotVip sets "no", as the
        // user has no paid order.
        new VipChecker().start(new VipCallback() {
            public void onNotVip(int buyId) { vip[0] = "no"; }
            public void onError(String msg) { vip[0] = msg; }
            public void onVip() { vip[0] = "vip"; }
        });
        settle(500);
        assertEquals("no", vip[0]);
    }

    @Test
    public void walletResultCodesShowTheirMessages() throws Exception {
        installed();
        State.User u = loggedIn("13800000003", "secret3");
        u.wechatId = "wx-open-3";
        ShadowX5WebView web = open("http://muses.studyapp.example/pay/802", (byte) 2);
        // A message with only goods_id still creates the order, as the later check of
        // orders.get(0) shows.
        bridge(web).orderMsg("{\"goods_id\":\"802\"}");
        settle(1500);

        // Result -2 shows the cancellation toast and ends the wait for a result.
        WxPayHelper.getInstance().onPayResult(-2);
        settle(50);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // the answer is taken once; a later one finds no waiting payment
        WxPayHelper.getInstance().onPayResult(0);
        settle(50);
        // Result 0 after that changes nothing: no script, and the order stays unpaid.
        assertTrue(web.scripts.isEmpty());
        assertEquals(0, server.state().orders.get(0).get("status").getAsInt());
    }

    @Test
    public void alipayCashierCancelledLeavesPageOpen() throws Exception {
        installed();
        ShadowX5WebView web = open("http://muses.studyapp.example/pay/801", (byte) 2);
        // The client claims Alipay's gateway URL (true), so the web view does not load it, and
        // lets an ordinary page load (false).
        assertTrue(web.client.shouldOverrideUrlLoading(web.real, "https://mapi.alipay.com/gateway.do?x=1"));
        assertFalse(web.client.shouldOverrideUrlLoading(web.real, "https://muses.studyapp.example/pay/next"));
        settle(50);
        assertFalse(page.isFinishing());
        assertEquals("http://muses.studyapp.example/pay/801", web.real.getTitle());
    }

    @Test
    public void webFragmentByRouteCarriesTheBridge() throws Exception {
        installed();
        State.User u = loggedIn("13800000005", "secret5");
        // navigation returns the Fragment itself, unattached, so it is added to a plain host
        // activity.
        Fragment f = (Fragment) ARouter.getInstance().build("/webview/fragment")
                .withString("url", "http://news.studyapp.example/f.html").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches synchronously, so f.getView() is ready on the next line; a plain
        // commit would leave it null until the looper runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ShadowX5WebView web = Shadow.extract(f.getView().findViewById(R.id.web_view));
        assertEquals("http://news.studyapp.example/f.html", web.real.getTitle());

        ((JsBridge) web.bridge).loginStatus("{\"callback_name\":\"cb\"}");
        settle(50);
        // The fragment's bridge answers with the token just as the activity's does.
        assertEquals("javascript:window.cb(\"" + u.token + "\")", web.scripts.get(0));
    }

    @Test
    public void myOrdersOpenByRoute() throws Exception {
        installed();
        State.User u = loggedIn("13800000004", "secret4");
        Router.navigate("/order/list");
        Intent intent = awaitNext();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        com.flyco.tablayout.SlidingTabLayout tabs = orders.findViewById(com.belrefen.learn.R.id.order_top_tabs);
        assertEquals(4, tabs.getTabCount());

        // the user's order goods, as My courses loads them: the order made for a course, unpaid
        server.state().orders.add(new Gson().fromJson("{order_id:7001,order_no:'SO1',student_id:" + u.studentId
                + ",goods_id:801,title:'会计基础精讲班',price:'599.00',status:0,created:0}", JsonObject.class));
        List<OrderItem> got = new ArrayList<>();
        new OrderListLoader().loadOrderList(orders, list -> got.addAll(list));
        settle(500);
        assertEquals(1, got.size());
        // getId gives the goods id 801, not the order id 7001.
        assertEquals(801, got.get(0).getId());
        assertEquals("会计基础精讲班", got.get(0).getTitle());
    }

    @Test
    public void pageShareButtonSharesItsLinkThroughTheDialog() throws Exception {
        installed();
        open("http://news.studyapp.example/a/5.html", (byte) 0);
        page.findViewById(R.id.web_iv_share).performClick();
        Intent dialog = awaitNext();
        // The share icon opens the dialog activity with KEY 41, and ShareManager holds the page's
        // URL for it.
        assertEquals(41, dialog.getShortExtra("KEY", (short) 0));
        assertEquals("http://news.studyapp.example/a/5.html", ShareManager.getInstance().url);
        CustomDialogActivity d = Robolectric.buildActivity(CustomDialogActivity.class, dialog).setup().get();
        d.findViewById(R.id.share_img_weixin_moments).performClick();
        settle(50);
        assertTrue(d.isFinishing());
    }

    /** The points centre's contract share (dialog KEY 40): a share earns the daily task's points. */
    @Test
    public void contractShareEarnsTheDailyPoints() throws Exception {
        // Built directly with KEY 40; one share to a WeChat friend should add one points-log entry
        // and raise the points above 0.
        State.User u = loggedIn("13800000006", "secret6");
        CustomDialogActivity d = Robolectric.buildActivity(CustomDialogActivity.class,
                new Intent().putExtra("KEY", (short) 40)).setup().get();
        d.findViewById(R.id.share_iv_wechat_friend).performClick();
        settle(500);
        assertEquals(1, u.pointsLog.size());
        assertTrue(u.points > 0);
    }

    @Test
    public void shareWithoutPictureClosesAtOnce() throws Exception {
        // An empty picture path: the share screen finishes as soon as it is set up.
        Router.toShare("");
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, awaitNext()).setup().get();
        assertTrue(s.isFinishing());
    }
}
