/*
 * Declares the nickname screen's presenter, which saves a changed nickname.
 */
package com.belrefen.account.presenter;

import com.belrefen.util.mvp.BasePresenter;

public interface NicknamePresenter extends BasePresenter<NicknameView> {

	/**
	 * 修改昵称
	 */
	void saveNickname(String nickname);

}
