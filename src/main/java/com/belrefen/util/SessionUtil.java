/*
 * Logs out by clearing the stored user info through the application context.
 */
package com.belrefen.util;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;

/**
 * 登录会话
 */
public final class SessionUtil {

	/**
	 * 退出登录: 清除本机保存的用户信息
	 */
	public static void logout() {
		UserInfo.getInstance().clear(BaseApplication.getInstance().getApplicationContext());
	}
}
