package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.account.model.AccountInfo;

import java.util.List;

/**
 * 进程内共享的运行环境: 应用 Context 和已加载的账户 / 科目列表.
 */
public final class AppEnv {

	/**
	 * 应用的 Context.
	 */
	public static Context appContext;

	/**
	 * 学员已加载的账户 (报考科目) 列表.
	 */
	public static List<AccountInfo> accountList;

	/**
	 * 科目选择框列出的科目.
	 */
	public static List<AccountInfo> subjects;

	private AppEnv() {
	}
}
