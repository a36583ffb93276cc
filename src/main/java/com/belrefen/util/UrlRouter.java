package com.belrefen.util;

import com.belrefen.arouter.Router;

/**
 * 按链接打开应用内页面; 与 arouter 包的路由同一套规则
 */
public final class UrlRouter {

	public static void navigateByUrl(String url) {
		Router.navigateUrl(url);
	}
}
