/*
 * Answers a web page's request for the login token. It parses the callback name from the first
 * argument and opens the login screen when no user is logged in with a token. Otherwise it hands
 * the listener a javascript call that carries the token.
 */
package com.belrefen.util;

import android.app.Activity;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.util.ui.event.UIEventListener;

import org.json.JSONObject;

/**
 * 处理 H5 的 needFlag: 页面要学员标识 (登录令牌). 已登录时用 callback_name 回调页面;
 * 未登录时打开登录页.
 */
public class ShareLoginHandler {

	private Activity activity;
	private UIEventListener listener;

	public ShareLoginHandler(Activity activity, UIEventListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * args[0] 是页面传来的 json, 如 {"callback_name":"onFlag"}
	 */
	public void onJsLogin(Object... args) {
		// A missing argument, or a first argument that is not a String, is ignored silently.
		if (args == null || args.length < 1 || !(args[0] instanceof String)) {
			return;
		}
		String callbackName;
		try {
			JSONObject json = new JSONObject((String) args[0]);
			// optString gives "" for a missing key, which the empty check further down rejects.
			callbackName = json.optString("callback_name");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		UserInfo user = UserInfo.getInstance();
		if (!user.isLoggedIn() || StringUtil.isEmptyOrNull(user.getAuthToken())) {
			// The login screen opens only while the activity exists and is not finishing; in
			// either case the request ends here.
			if (activity != null && !activity.isFinishing()) {
				Router.toLogin();
			}
			return;
		}
		if (StringUtil.isEmptyOrNull(callbackName) || listener == null) {
			return;
		}
		// With callback "onFlag" and token T, the listener receives javascript:window.onFlag("T")
		// together with the event code 26504.
		listener.update((short) 26504, "javascript:window." + callbackName + "(\"" + user.getAuthToken() + "\")");
	}
}
