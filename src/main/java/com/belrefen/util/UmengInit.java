/*
 * Sets up Umeng push: it sends notification clicks to PushClickHandler, reports the app start, and
 * logs the registration id when logging is enabled.
 */
package com.belrefen.util;

import android.content.Context;

import com.ixberix.tiku.cpa.config.PushClickHandler;
import com.umeng.message.PushAgent;

/**
 * 友盟推送初始化: 接管通知点击并注册推送
 */
public final class UmengInit {

	public static void init(Context context) {
		PushAgent pushAgent = PushAgent.getInstance(context);
		pushAgent.setNotificationClickHandler(new PushClickHandler());
		pushAgent.onAppStart();
		// 取得推送令牌即完成注册
		Logger.logInfo("push token: " + pushAgent.getRegistrationId());
	}
}
