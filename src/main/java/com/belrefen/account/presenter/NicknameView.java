package com.belrefen.account.presenter;

/**
 * Screen side of the nickname flow, called by NicknamePresenterImpl.
 */
public interface NicknameView {

	/**
	 * 显示加载框
	 */
	public void showLoading(boolean isShow);

	/**
	 * 显示请求结果
	 * 
	 * @param ret 提示语
	 * @param isSuccess 是否成功
	 */
	public void showNicknameResult(String ret, boolean isSuccess);

	/**
	 * 显示昵称
	 */
	public void showNickname(String nickname);
}
