package com.belrefen.util.callback;

import java.util.List;

/**
 * 页面回调: 加载状态, 数据结果, 错误提示, 需要登录.
 * <p>
 * 各加载器与页面对同一类回调用了不同的名字. 每类回调里, 发出方调用任一个名字, 页面覆写任一个
 * 名字即可收到: 未被覆写的方法把调用转给同类的其它名字 (每类在一次调用里只转一轮, 见
 * {@link SurveyDispatch}), 都未覆写时什么也不做.
 * <ul>
 * <li>加载状态: setLoading, showLoading, onLoading, setRefreshState, onRefreshState, onSubmitResult</li>
 * <li>数据结果: onSuccess, onResult, onDataLoaded, onDataReady, onSurveyResult,
 * onCalendarData, onBookInfoLoaded (onCommentsLoaded 以 (列表, 总数) 转入)</li>
 * <li>错误提示: onFail, onError, onFailure, showMessage, showError, onTaskError</li>
 * <li>需要登录: onLoginRequired, onSessionExpired, onSessionError, onLoginExpired, onLogout,
 * onNeedLogin, toLogin, openAccount, clearUser, logout, onSaveAndExit</li>
 * </ul>
 */
public interface SurveyCallback {

	// ---- 加载状态 ----

	default void setLoading(boolean loading) {
		SurveyDispatch.loading(this, loading);
	}

	default void showLoading(boolean loading) {
		SurveyDispatch.loading(this, loading);
	}

	default void onLoading(boolean loading) {
		SurveyDispatch.loading(this, loading);
	}

	default void setRefreshState(boolean refreshing) {
		SurveyDispatch.loading(this, refreshing);
	}

	default void onRefreshState(boolean refreshing) {
		SurveyDispatch.loading(this, refreshing);
	}

	default void onSubmitResult(boolean submitting) {
		SurveyDispatch.loading(this, submitting);
	}

	// ---- 数据结果 ----

	default void onSuccess(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onResult(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onDataLoaded(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onDataReady(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onSurveyResult(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onCalendarData(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onBookInfoLoaded(Object... data) {
		SurveyDispatch.data(this, data);
	}

	default void onCommentsLoaded(List<?> comments, int total) {
		SurveyDispatch.data(this, comments, total);
	}

	// ---- 错误提示 ----

	default void onFail(String msg) {
		SurveyDispatch.message(this, msg);
	}

	default void onError(String msg) {
		SurveyDispatch.message(this, msg);
	}

	default void onFailure(String msg) {
		SurveyDispatch.message(this, msg);
	}

	default void showMessage(String msg) {
		SurveyDispatch.message(this, msg);
	}

	default void showError(String msg) {
		SurveyDispatch.message(this, msg);
	}

	default void onTaskError(String msg) {
		SurveyDispatch.message(this, msg);
	}

	// ---- 需要登录 ----

	default void onLoginRequired() {
		SurveyDispatch.login(this);
	}

	default void onSessionExpired() {
		SurveyDispatch.login(this);
	}

	default void onSessionError() {
		SurveyDispatch.login(this);
	}

	default void onLoginExpired() {
		SurveyDispatch.login(this);
	}

	default void onLogout() {
		SurveyDispatch.login(this);
	}

	default void onNeedLogin() {
		SurveyDispatch.login(this);
	}

	default void toLogin() {
		SurveyDispatch.login(this);
	}

	default void openAccount() {
		SurveyDispatch.login(this);
	}

	default void clearUser() {
		SurveyDispatch.login(this);
	}

	default void logout() {
		SurveyDispatch.login(this);
	}

	default void onSaveAndExit() {
		SurveyDispatch.login(this);
	}
}
