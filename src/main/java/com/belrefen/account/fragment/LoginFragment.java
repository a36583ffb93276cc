/*
 * Adds phone and password login to the inherited third-party login. The last used phone from prefs
 * is filled in. The input is checked and LoginTask runs with the device id. Click and task-result
 * handling call the superclass first, so third-party buttons and their task keep working. A result
 * code of 100 with an account updates AccountManager and closes the page.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrefen.prefs.AppPrefs;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.LoginTask;
import com.belrefen.common.util.AppUtil;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.R;

/**
 * 登录
 * 
 */
public class LoginFragment extends AbsOtherLoginFragment {

	/** TASK : 登录 */
	protected static final short	TASK_LOGIN	= 1;
	/** 登录任务 */
	protected LoginTask			loginTask;
	// EditText
	private ErasableEditText	accountEdit;
	private EditText			passwordEdit;
	private Button				loginBtn;
	private Button				forgetPasswdBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_login;
	}

	@Override
	public void initViews() {
		super.initViews();
		setTitleText(getString(R.string.ac_login));
		createTextButton(R.string.ac_register).setOnClickListener(this);

		accountEdit = (ErasableEditText) rootView.findViewById(R.id.identifyEditText);
		passwordEdit = (EditText) rootView.findViewById(R.id.passwdEditText);
		loginBtn = (Button) rootView.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		forgetPasswdBtn = (Button) rootView.findViewById(R.id.forgetPasswdBtn);
		forgetPasswdBtn.setOnClickListener(this);

		String lastPhone = AppPrefs.getLastPhone(context);
		if (!TextUtils.isEmpty(lastPhone)) {
			accountEdit.setText(lastPhone);
		}
	}


	@Override
	public void onClick(View v) {
		// The superclass handles the third-party buttons and back first; the ids below do not
		// overlap with them.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loginBtn: {
			String id = accountEdit.getText().toString().trim();
			String pwd = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(id)) {
				showToast(R.string.ac_err_no_id);
				return;
			} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
				showToast(R.string.ac_err_passwd);
				return;
			}

			logLoginEvent("login");

			doLogin(id, pwd);

			break;
		}
		case R.id.forgetPasswdBtn:
			AccountActivity.launch(context, (short) 3);
			break;
		case cn.udesk.R.id.gen_btn_topright:
			AccountActivity.launch(context, (short) 2);
			finishPage();
			break;
		}
	}

	/** 登录 */
	protected void doLogin(String phone, String password) {
		showLoading();
		loginTask = new LoginTask(phone, password, AppUtil.getDeviceId(context), this, TASK_LOGIN);
		loginTask.start();
	}

	@Override
	public void onTaskResult(short type) {

		// jumpMode is cleared for every task result, third-party ones included, before the
		// superclass acts on them.
		AccountActivity.jumpMode = false;
		super.onTaskResult(type);

		switch (type) {
		case TASK_LOGIN:
			hideLoading();
			if (loginTask != null) {
				if (loginTask.getResultCode() == 100) {
					AccountManager user = loginTask.getAccount();
					// A success code with no account is shown as an unknown-id error.
					if (user != null) {
						AccountManager.getInstance().update(context,user);
						finishPage();
					} else {
						showToast(R.string.ac_err_no_id);
					}
				} else {
					showToast(loginTask.getMessage());
				}
			}
			break;
		default:
			// The third-party task type also lands here; hiding the loading view again has no
			// further effect.
			hideLoading();
		}
	}

	@Override
	public void onCancelTask() {
		// Only the password login task is cancelled here.
		AppUtil.cancelTask(loginTask);
	}

}
