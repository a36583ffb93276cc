/*
 * Edits the user's nickname through NicknamePresenter. onInit creates the presenter and asks it to
 * load the current nickname, which comes back through showNickname. Saving checks the length
 * locally, then hands the text to the presenter, which reports back through showLoading and
 * showNicknameResult.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;

import com.belrefen.account.R;
import com.belrefen.account.presenter.NicknamePresenter;
import com.belrefen.account.presenter.NicknamePresenterImpl;
import com.belrefen.account.presenter.NicknameView;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.ui.view.ErasableEditText;

public class NameFragment extends TitleBarFragment implements NicknameView {

	private ErasableEditText nameInput;
	private NicknamePresenter presenter;

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_name;
	}

	@Override
	public void onInit() {
		addBackImage();
		nameInput = (ErasableEditText) root.findViewById(R.id.et_name);
		root.findViewById(R.id.save).setOnClickListener(this);
		root.findViewById(R.id.fm_name_update_ll).setOnClickListener(this);

		presenter = new NicknamePresenterImpl(this, getActivity());
		presenter.loadNickname();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.save) {
			KeyboardUtil.hideKeyboard(mActivity);
			String nickname = nameInput.getText().toString();
			// The accepted length is 3 to 20 characters and the text is not trimmed, so spaces
			// count. A 21-character name gets the same message as a 2-character one.
			if (!TextUtils.isEmpty(nickname) && nickname.length() >= 3 && nickname.length() <= 20) {
				showProgressDialog();
				presenter.saveNickname(nickname);
			} else {
				toast("╮(╯▽╰)╭用户名不能少于3位哟~");
			}
		} else if (id == R.id.gen_btn_topleft) {
			KeyboardUtil.hideKeyboard(mActivity);
			finish();
		} else {
			KeyboardUtil.hideKeyboard(mActivity);
		}
	}

	@Override
	public void showNickname(String nickname) {
		nameInput.setText(nickname);
	}

	@Override
	public void showNicknameResult(String text, boolean isSuccess) {
		toast(text);
		// After a failed save the screen stays open, so the user can edit the name and try again.
		if (!isSuccess)
			return;
		finish();
	}

	@Override
	public void showLoading(boolean isShow) {
		if (isShow) {
			showProgressDialog();
		} else {
			hideProgressDialog();
		}
	}
}
