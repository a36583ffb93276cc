/*
 * Exposes methods to JavaScript in a WebView and forwards most calls to a UIEventListener as a
 * short event code, usually with the page's message string. onPageStarted must run for every page:
 * it sets listener to the host only when the page host is in OWN_DOMAINS or is a subdomain of one,
 * and the bridge methods act only while listener is set. A few calls act directly: opening a
 * native route, building a login callback script, starting a WeChat payment and adding points for
 * a survey.
 */
package com.belrefen.util;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.belrefen.account.model.UserInfo;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.home.manager.HomeConfigManager;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.pay.result.WxPayHelper;
import com.belrefen.util.ui.event.UIEventListener;

import org.json.JSONObject;

public class JsBridge {
	/** The app's own sites: only their pages reach the app through the bridge. */
	private static final String[] OWN_DOMAINS = {"studyapp.example", "learnapp.example", "learning.example"};

	/**
	 * Kept separately so that listener can be restored to it each time a page from the app's own
	 * sites starts.
	 */
	private final UIEventListener host;
	/** The host while a page of the app's own sites is shown, else null: every call is then ignored. */
	private volatile UIEventListener listener;

	public JsBridge(UIEventListener listener) {
		this.host = listener;
	}

	/** Called as each page starts loading, with its URL. */
	public void onPageStarted(String url) {
		// A URL with no host, such as about:blank, yields null and so disables the bridge.
		String pageHost = url == null ? null : Uri.parse(url).getHost();
		boolean own = false;
		for (String domain : OWN_DOMAINS) {
			// Matches the exact domain or a dot-prefixed suffix, so sub.studyapp.example passes
			// but otherstudyapp.example does not.
			own |= pageHost != null && (pageHost.equals(domain) || pageHost.endsWith("." + domain));
		}
		// JavaScript interface methods run on a WebView background thread, so the volatile field
		// makes this assignment visible to them.
		listener = own ? host : null;
	}

	/**
	 * h5购买功能
	 */
	@JavascriptInterface
	public void buy(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 96, jsMsg);
	}

	@JavascriptInterface
	public void dismiss(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 101, jsMsg);
	}

	/**
	 * 关闭H5页面并领取积分
	 */
	@JavascriptInterface
	public void dismissAndAddBP(String jsMsg) {
		ConfigInfo configInfo = HomeConfigManager.getInstance().getConfigInfo();
		// The config is read before listener is checked; without a config nothing happens.
		if (listener == null || configInfo == null) {
			return;
		}
		String surveyUrl = configInfo.getSurveyUrl();
		if (surveyUrl != null && surveyUrl.contains("/")) {
			// The last path segment of the survey URL becomes the task token, so .../s/abc123
			// gives abc123. The page is dismissed only when the URL contains a slash, and
			// dismissal also needs a non-empty jsMsg.
			String shorturi = surveyUrl.substring(surveyUrl.lastIndexOf("/") + 1);
			AddPointsTask task = new AddPointsTask();
			task.setToken(shorturi);
			task.start(null, TaskKeys.dailyTaskKeys[8]);
			dismiss(jsMsg);
		}
	}

	@JavascriptInterface
	public void flagTimeOut(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 103, jsMsg);
	}

	@JavascriptInterface
	public void getWebActionsList(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 100, jsMsg);
	}

	@JavascriptInterface
	public void joinDouble(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 87, jsMsg);
	}

	@JavascriptInterface
	public void joinSingle(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 86, jsMsg);
	}
	
	@JavascriptInterface
	public void loginStatus(String jsMsg){
		if (listener == null) {
			return;
		}
		Logger.logInfo(jsMsg);
		try {
			JSONObject jobj = new JSONObject(jsMsg);
			// optString returns empty text when callback_name is missing, which ends the call.
			String callName = jobj.optString("callback_name");
			if(StringUtil.isEmptyOrNull(callName)){
				return;
			}
			// The callback receives the auth token, or the string 0 when there is none, inside a
			// javascript: URL such as javascript:window.cb("0"), which event 112 hands to the
			// host.
			String loginFlag = StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())?"0":UserInfo.getInstance().getAuthToken();
			String msg = "javascript:window." + callName + "(\"" + loginFlag + "\")";
			listener.update((short) 112, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void needFlag(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 102, jsMsg);
	}

	@JavascriptInterface
	public void needGDAccount(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 104, jsMsg);
	}

	@JavascriptInterface
	public void noticeAppCounter(String jsMsg) {
		if (listener == null) {
			return;
		}
		listener.update((short) 116, jsMsg);
	}
	
	@JavascriptInterface
	public void openMiniProgram(String jsMsg){
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 99, jsMsg);
	}

	@JavascriptInterface
	public void openNative(String jsMsg) {
		Logger.logInfo(jsMsg);
		if(listener == null){
			return;
		}
		try {
			JSONObject jobj = new JSONObject(jsMsg);
			String url = jobj.optString("url");
			// The url field goes to Router.navigateUrl; a missing field passes an empty string,
			// and malformed JSON is caught.
			Router.navigateUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void openWechat(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 85, jsMsg);
	}

	@JavascriptInterface
	public void orderBuyDetail(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 97, jsMsg);
	}

	@JavascriptInterface
	public void orderMsg(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 98, jsMsg);
	}

	@JavascriptInterface
	public void orderMsgWithInfo(String jsMsg) {

	}
	
	@JavascriptInterface
	public void payTest(String jsMsg){
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsMsg);
			// wechat starts the payment here, ali only raises event 115 without the message, and
			// any other payType is ignored.
			String payType = jsonObject.optString("payType");
			if ("wechat".equals(payType)){
				startWechatPay(jsMsg);
			} else if ("ali".equals(payType) && listener != null){
				listener.update((short) 115);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 微信支付
	 */
	private void startWechatPay(String msg){
		// WxPayHelper is initialised with the application context before every payment, then pays
		// with the page's whole message. Success resets the RequestThrottle, and an error raises
		// event 114 with a fixed text.
		WxPayHelper.init(BaseApplication.getInstance().getApplicationContext());
		WxPayHelper.getInstance().pay(new WxPayHelper.WxPayCallback() {
			@Override
			public void onSuccess() {
				RequestThrottle.getInstance().reset();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(int errCode) {
				// listener is checked again because the callback can arrive after the WebView has
				// moved to a page outside the app's sites.
				if (listener != null) {
					listener.update((short) 114,  "服务错误");
				}
			}
		}, msg);
	}

	@JavascriptInterface
	public void sharePic(String jsMsg) {
		try {
			if (listener == null) {
				return;
			}
			listener.update((short) 117);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void viewedInformation(String jsMsg) {
		if (listener == null) {
			return;
		}
		// jsMsg 无用
		listener.update((short) 105);
	}

	@JavascriptInterface
	public void webInfo(String jsMsg) {
		if (listener == null || StringUtil.isEmptyOrNull(jsMsg)) {
			return;
		}
		listener.update((short) 88, jsMsg);
	}

}
