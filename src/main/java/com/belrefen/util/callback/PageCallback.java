package com.belrefen.util.callback;

/**
 * 页面流程回调: 进入下一页, 请求关闭, 加载状态, 提示
 * <p>
 * 也是一个 SurveyCallback: 加载器报的数据结果转为 onEnterPage, 需要登录转为 onCloseRequested,
 * 错误提示转为 showToast2, 加载状态即 showLoading.
 */
public interface PageCallback extends SurveyCallback {

	void onEnterPage(Object... args);

	void onCloseRequested();

	void showLoading(boolean loading);

	void showToast2(String message);

	@Override
	default void onSuccess(Object... data) {
		onEnterPage(data);
	}

	@Override
	default void onSessionError() {
		onCloseRequested();
	}

	@Override
	default void onFailure(String msg) {
		showToast2(msg);
	}
}
