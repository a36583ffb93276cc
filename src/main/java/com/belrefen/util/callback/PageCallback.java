package com.belrefen.util.callback;

/**
 * 页面流程回调: 进入下一页, 请求关闭, 加载状态, 提示
 */
public interface PageCallback {

	void onEnterPage(Object... args);

	void onCloseRequested();

	void showLoading(boolean loading);

	void showToast2(String message);
}
