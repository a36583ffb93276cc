/*
 * Lets a user change their password. The finish button hides the keyboard, checks the three fields
 * and starts a SetPassTask, whose result arrives in onTaskFinished under SET_PASS_REQUEST_TYPE.
 * The task's message is always shown, and the screen closes only when the task's code is 100.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.task.SetPassTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.util.AppUtil;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;

/** 设置密码 */
public class SetPassFragment extends AbsTitledFragment implements TaskCallback {

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_set_pass;
	}

	@Override
	public void initView() {
		setTitle(R.string.set_pass);
		createBackButton();

		passEdit = (EditText) rootView.findViewById(R.id.et_pass);
		newPassEdit = (EditText) rootView.findViewById(R.id.et_newpass);
		repeatPassEdit = (EditText) rootView.findViewById(R.id.et_repass);

		rootView.findViewById(R.id.finish).setOnClickListener(this);

	}

	private EditText passEdit, newPassEdit, repeatPassEdit;
	private static final short SET_PASS_REQUEST_TYPE = 0x1234;
	private SetPassTask setPassTask;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			AppUtil.hideKeyboard(activity);
			close();
			break;
		case R.id.finish:
			AppUtil.hideKeyboard(activity);
			String oldPass = passEdit.getText().toString().trim(); // 原密码
			String newPass = newPassEdit.getText().toString().trim(); // 新密码
			String repeatPass = repeatPassEdit.getText().toString().trim(); // 重复的密码

			// Checks stop at the first failure: the old password must be present, the new one must
			// be at least 6 characters, the new one must differ from the old, and the repeat must
			// match the new one.
			if (TextUtils.isEmpty(oldPass)) {
				showToast(R.string.ac_err_passwd);
				return;
			}

			// Only a minimum length is enforced here, with no upper limit.
			if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
				showToast(R.string.ac_err_passwd);
				return;
			}

			if (oldPass.equals(newPass)) {
				showToast(R.string.new_old_pass_differ);
				return;
			}

			if (!newPass.equals(repeatPass)) {
				showToast(R.string.two_pass_differ);
				return;
			}

			setPassTask = new SetPassTask(oldPass, newPass, this,
					SET_PASS_REQUEST_TYPE);
			setPassTask.start();
			break;
		}
	}

	@Override
	public void onTaskFinished(short tag) {
		switch (tag) {
		case SET_PASS_REQUEST_TYPE:
			showToast(setPassTask.getMessage());
			// Any other code leaves the screen open so the user can correct the fields and retry.
			if (setPassTask.getCode() == 100) {
				close();
			}
			break;
		default:
			break;
		}
	}

}
