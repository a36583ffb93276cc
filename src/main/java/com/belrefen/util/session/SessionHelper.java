/*
 * On logout, removes the cached request results by passing RequestCache's request directory to
 * FileUtil.deleteRecursive; a null context does nothing.
 */
package com.belrefen.util.session;

import android.content.Context;

import com.belrefen.util.FileUtil;
import com.belrefen.util.cache.RequestCache;

/**
 * 退出登录时清理本机数据
 */
public final class SessionHelper {

	/**
	 * 删除缓存的请求结果 (它们是按当前用户取回的). 设置页退出登录时传 mode 0.
	 */
	public static void clearLocalData(Context context, int mode) {
		if (context == null) {
			return;
		}
		FileUtil.deleteRecursive(RequestCache.getRequestDir(context));
	}
}
