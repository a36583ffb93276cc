package com.belrefen.util;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * 友盟推送初始化: 注册推送
 */
public final class UmengInit {

	public static void init(Context context) {
		PushAgent pushAgent = PushAgent.getInstance(context);
		pushAgent.onAppStart();
		// 取得推送令牌即完成注册
		Logger.logInfo("push token: " + pushAgent.getRegistrationId());
	}
}
