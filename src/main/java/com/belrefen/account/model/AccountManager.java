/*
 * Wraps a UserInfo and adds a selected subject and schedule that live in this object's own fields.
 * getInstance lazily builds one shared instance around UserInfo.getInstance(), under a lock on the
 * class. Accounts returned by login are separate instances that update merges into the current
 * one. A selected subject is written through to UserInfo's doSubject and subjectId, while the
 * schedule id and head-update time are kept only here.
 */
package com.belrefen.account.model;

import android.content.Context;

import com.belrefen.util.StringUtil;

/**
 * 账户: 登录学员的资料 ({@link UserInfo}) 加上当前选中的科目和班次.
 * getInstance() 是当前登录的账户, 读写的是 UserInfo 的单例; 登录请求返回的账户
 * 通过 {@link #update(Context, AccountManager)} 并入当前账户.
 */
public class AccountManager {

	private static AccountManager instance;

	private final UserInfo user;
	private String subjectId;
	private String scheduleId;
	private long headUpdateTime;

	public AccountManager(UserInfo user) {
		this.user = user;
	}

	public static AccountManager getInstance() {
		synchronized (AccountManager.class) {
			if (instance == null) {
				instance = new AccountManager(UserInfo.getInstance());
			}
			return instance;
		}
	}

	public UserInfo getUser() {
		return user;
	}

	public boolean isLogin() {
		return user.isLoggedIn();
	}

	/**
	 * 把另一个账户 (登录返回的) 的资料并入本账户, 并存到本地.
	 */
	public void update(Context context, AccountManager account) {
		if (account == null || account == this) {
			return;
		}
		// Subject or schedule fields that are null in the other account leave the current values
		// in place. The subject goes through setSubjectId, so UserInfo follows it as well.
		user.update(context, account.user);
		if (account.subjectId != null) {
			setSubjectId(account.subjectId);
		}
		if (account.scheduleId != null) {
			scheduleId = account.scheduleId;
		}
	}

	public String getAvatarUrl() {
		return user.getAvatarUrl();
	}

	public void setAvatarUrl(String avatarUrl) {
		user.setAvatarUrl(avatarUrl);
	}

	/**
	 * 头像最后修改的时间 (毫秒); 资料的修改时间随之更新.
	 */
	public void setHeadUpdateTime(long time) {
		// The time is also passed to UserInfo.setUpdateTime, so the user record's update time
		// follows each avatar change.
		headUpdateTime = time;
		user.setUpdateTime(time);
	}

	public long getHeadUpdateTime() {
		return headUpdateTime;
	}

	public String getPhone() {
		return user.getMobile();
	}

	public String getSessionId() {
		return user.getSessionId();
	}

	public String getUserId() {
		return String.valueOf(user.getStudentId());
	}

	public String getCity() {
		return user.getCity();
	}

	public String getName() {
		return user.getNickname();
	}

	public String getUserName() {
		return user.getNickname();
	}

	/**
	 * 当前选中的科目编号; 没有选过时取学员资料里最后一次做题的科目.
	 */
	public String getSubjectId() {
		// Falls back in order: this object's own selection, then user.doSubject, then
		// user.subjectId when it is not negative. Example: with no own selection, doSubject empty
		// and user.subjectId 12, the result is "12"; with user.subjectId -1 it is null.
		if (subjectId != null) {
			return subjectId;
		}
		if (!StringUtil.isEmptyOrNull(user.doSubject)) {
			return user.doSubject;
		}
		return user.subjectId >= 0 ? String.valueOf(user.subjectId) : null;
	}

	/**
	 * 选中的账户就是选中的科目.
	 */
	public String getSelectedId() {
		return getSubjectId();
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
		user.doSubject = subjectId;
		// parseInt throws for a null or non-numeric id. In that case user.subjectId keeps its old
		// value, while doSubject still takes the new string.
		try {
			user.subjectId = Integer.parseInt(subjectId);
		} catch (NumberFormatException e) {
		}
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
}
