package com.belrefen.account.model;

import android.content.Context;

/**
 * The signed-in account as the older screens read it: a view of UserInfo, the app's user record.
 */
public final class AccountHolder {

	private static final AccountHolder instance = new AccountHolder();

	/** The account's user type (1 = consult through Udesk). */
	public int userType;
	/** The consult page for accounts that don't use Udesk. */
	public String zixunUrl;

	private AccountHolder() {
	}

	/** The holder, with userType taken from the current UserInfo. */
	public static AccountHolder getInstance() {
		instance.userType = UserInfo.getInstance().userType;
		return instance;
	}

	public boolean isLogin() {
		return UserInfo.getInstance().isLoggedIn();
	}

	public boolean isLoggedIn() {
		return isLogin();
	}

	/** Drops the stored account, so that the user signs in afresh. */
	public void reset(Context context) {
		UserInfo.getInstance().clear(context);
	}

	public int getUserId() {
		return UserInfo.getInstance().getUid();
	}

	public String getUserName() {
		return UserInfo.getInstance().getNickname();
	}
}
