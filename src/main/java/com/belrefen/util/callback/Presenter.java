package com.belrefen.util.callback;

/**
 * 请求流程的回调: 加载状态, 出错, 完成, 转到下一页
 */
public interface Presenter {

	void onLoading(boolean loading);

	void onError(String msg);

	void onComplete();

	void onNavigate(Object... args);
}
