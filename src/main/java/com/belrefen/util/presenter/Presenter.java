package com.belrefen.util.presenter;

/**
 * 由 presenter T 驱动的页面: 结果, 需要登录, 完成
 */
public interface Presenter<T> {

	void onResult(Object... values);

	void onLoginRequired();

	void onComplete();
}
