package com.belrefen.account.manager;

import com.belrefen.account.model.UserInfo;

/**
 * The signed-in account as the older screens ask for it: a view of UserInfo.
 */
public final class AccountManager {

	private static final AccountManager instance = new AccountManager();

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return instance;
	}

	/** The user the consult chat is opened for. */
	public static UserInfo getUserInfo() {
		return UserInfo.getInstance();
	}

	public boolean isLoggedIn() {
		return UserInfo.getInstance().isLoggedIn();
	}

	public boolean isLogin() {
		return isLoggedIn();
	}
}
