/*
 * Fans one event out to every same-kind method of a SurveyCallback. Loading state, data, message
 * and login each have a fixed list of methods, called in order. A per-thread bitmask records which
 * of the four groups is being dispatched: enter sets a group's bit and exit clears it. Groups have
 * separate bits, so a data dispatch can still start a message dispatch, but not a second data
 * dispatch on the same thread.
 */
package com.belrefen.util.callback;

/**
 * SurveyCallback 同类回调之间的转发. 一次调用里每类只转一轮: 转发途中再进来的未覆写方法
 * 直接返回, 所以被覆写的那个名字只收到一次, 不会来回转.
 */
final class SurveyDispatch {

	/**
	 * Each group is its own bit, so groups combine: data plus message active at once gives 2 | 4 =
	 * 6.
	 */
	private static final int LOADING = 1;
	private static final int DATA = 1 << 1;
	private static final int MESSAGE = 1 << 2;
	private static final int LOGIN = 1 << 3;

	/**
	 * Kept per thread so dispatches on different threads never block each other; the one-element
	 * array lets enter and exit change the mask in place without calling set.
	 */
	private static final ThreadLocal<int[]> ACTIVE = new ThreadLocal<int[]>() {
		@Override
		protected int[] initialValue() {
			return new int[1];
		}
	};

	private SurveyDispatch() {
	}

	/**
	 * Returns false when the group's bit is already set on this thread, meaning the same group is
	 * being dispatched further up the stack; otherwise it sets the bit and returns true.
	 */
	private static boolean enter(int group) {
		int[] active = ACTIVE.get();
		if ((active[0] & group) != 0) {
			return false;
		}
		active[0] |= group;
		return true;
	}

	private static void exit(int group) {
		ACTIVE.get()[0] &= ~group;
	}

	static void loading(SurveyCallback c, boolean loading) {
		if (!enter(LOADING)) {
			return;
		}
		try {
			c.setLoading(loading);
			c.showLoading(loading);
			c.onLoading(loading);
			c.setRefreshState(loading);
			c.onRefreshState(loading);
			c.onSubmitResult(loading);
		} finally {
			// Runs in finally so that an exception from a callback method does not leave the group
			// blocked on this thread afterwards.
			exit(LOADING);
		}
	}

	static void data(SurveyCallback c, Object... data) {
		if (!enter(DATA)) {
			return;
		}
		try {
			c.onSuccess(data);
			c.onResult(data);
			c.onDataLoaded(data);
			c.onDataReady(data);
			c.onSurveyResult(data);
			c.onCalendarData(data);
			c.onBookInfoLoaded(data);
		} finally {
			exit(DATA);
		}
	}

	static void message(SurveyCallback c, String msg) {
		if (!enter(MESSAGE)) {
			return;
		}
		try {
			c.onFail(msg);
			c.onError(msg);
			c.onFailure(msg);
			c.showMessage(msg);
			c.showError(msg);
			c.onTaskError(msg);
		} finally {
			exit(MESSAGE);
		}
	}

	static void login(SurveyCallback c) {
		if (!enter(LOGIN)) {
			return;
		}
		try {
			c.onLoginRequired();
			c.onSessionExpired();
			c.onSessionError();
			c.onLoginExpired();
			c.onLogout();
			c.onNeedLogin();
			c.toLogin();
			c.openAccount();
			c.clearUser();
			c.logout();
			c.onSaveAndExit();
		} finally {
			exit(LOGIN);
		}
	}
}
