package com.belrefen.util.mvp;

/**
 * presenter 基础接口. start 开始本 presenter 的请求; sendCode / requestCode / send /
 * loadNickname 是各处对 start 的叫法, 都转到 start.
 */
public interface BasePresenter<V> {

	default void start() {
	}

	default void sendCode() {
		start();
	}

	default void requestCode() {
		start();
	}

	default void send() {
		start();
	}

	default void loadNickname() {
		start();
	}
}
