/*
 * Holds one enrolled subject (its subject id, schedule id and name), which is fixed once
 * constructed, and looks one up by subject id in a list. find searches the app-wide
 * AppEnv.accountList through findById.
 */
package com.belrefen.account.model;

import android.content.Context;

import com.belrefen.common.util.AppEnv;

import java.util.List;

/**
 * 学员报考的一个科目 (账户): 科目编号, 所属班次 (schedule) 编号和科目名称.
 */
public class AccountInfo {

	private int subjectId;
	private int scheduleId;
	private String name;

	public AccountInfo(int subjectId, int scheduleId, String name) {
		this.subjectId = subjectId;
		this.scheduleId = scheduleId;
		this.name = name;
	}

	/**
	 * 在已加载的账户列表 (AppEnv.accountList) 里按科目编号查找; 没有列表或没有匹配时返回 null.
	 */
	public static AccountInfo find(Context context, int subjectId) {
		return findById(AppEnv.accountList, subjectId);
	}

	/**
	 * 按科目编号查找, list 为 null 或没有匹配时返回 null.
	 */
	public static AccountInfo findById(List<AccountInfo> list, int subjectId) {
		if (list == null) {
			return null;
		}
		// Null entries are skipped, and when subject ids repeat, the first match in list order is
		// returned.
		for (AccountInfo info : list) {
			if (info != null && info.subjectId == subjectId) {
				return info;
			}
		}
		return null;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public String getName() {
		return name;
	}
}
