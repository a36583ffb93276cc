/*
 * Opens a Udesk customer-service chat using the application context and the current user-info
 * singleton.
 */
package com.belrefen.util;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;

import cn.udesk.api.UdeskAPI;

/**
 * 打开在线客服 (Udesk) 会话
 */
public final class UdeskHelper {

	public static void start() {
		UdeskAPI.openChat(BaseApplication.getInstance().getApplicationContext(), UserInfo.getInstance());
	}
}
