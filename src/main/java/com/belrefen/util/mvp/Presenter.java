package com.belrefen.util.mvp;

/**
 * 由 presenter T 驱动的视图.
 * <p>
 * presenter 调用 setLoading / onLoaded / showLogin / showMessage; 视图覆写 notifyUpdate
 * (加载状态), notifyRefresh (数据就绪, 打开结果), requireLogin (需要登录), showMessage.
 */
public interface Presenter<T> {

	void setPresenter(T presenter);

	default void showMessage(String msg) {
	}

	default void setLoading(boolean loading) {
		notifyUpdate(loading);
	}

	default void notifyUpdate(boolean loading) {
	}

	/**
	 * presenter 已把结果放好, 打开它
	 */
	default void onLoaded() {
		openExam();
	}

	default void openExam() {
		notifyRefresh();
	}

	default void notifyRefresh(Object... args) {
	}

	default void showLogin() {
		requireLogin();
	}

	default void requireLogin() {
	}
}
