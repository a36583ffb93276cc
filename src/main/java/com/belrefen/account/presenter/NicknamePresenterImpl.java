/*
 * Saves a changed nickname through a NicknameRequest and reports the outcome to a NicknameView.
 * saveNickname starts the request with command 1, and onTaskBack later reads the request's public
 * status, ret and nickname fields. On status 100 it shows success and stores the nickname in the
 * shared UserInfo and in preferences; any other status shows the server's message as a failure.
 */
package com.belrefen.account.presenter;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.account.task2.NicknameRequest;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.net.TaskCallback;

public class NicknamePresenterImpl implements NicknamePresenter, TaskCallback {
	NicknameView view;
	private NicknameRequest task;
	private Context context;

	public NicknamePresenterImpl(NicknameView v, Context context) {
		view = v;
		this.context = context;
	}

	@Override
	public void loadNickname() {
		view.showNickname(UserInfo.getInstance().getNickname());
	}

	@Override
	public void saveNickname(String nickname) {
		// The task is kept in a field so onTaskBack can read its result fields, and command 1 is
		// the value onTaskBack switches on.
		task = new NicknameRequest(nickname, this, (short) 1);
		task.start();
	}

	@Override
	public void onTaskBack(short cmd) {
		// The loading indicator is hidden for every command before the result is handled.
		view.showLoading(false);
		switch (cmd) {
		case 1:
			if (task.status == 100) {
				view.showNicknameResult(task.ret, true);
				// 保存数据
				UserInfo.getInstance().setNickname(task.nickname);
				// Persists the whole UserInfo, with its updated nickname, using the context given
				// at construction.
				UserPreferences.save(context, UserInfo.getInstance());
			} else {
				view.showNicknameResult(task.ret, false);
			}
			break;
		}
	}
}
