/*
 * Runs phone-number registration. The send-code button checks the phone, starts a 60-second
 * countdown and starts an AuthCodeTask; the register button checks all four fields and starts a
 * RegisterTask. Both tasks report back through onTaskFinished, which tells them apart by the short
 * tag each was created with. A successful code request stores its token in platformName, and
 * register later passes that value to RegisterTask, so the code should be requested before
 * registering. onRelease cancels both tasks and the timer.
 */
package com.belrefen.account.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.RegisterTask;
import com.belrefen.common.util.AppUtil;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.R;

/** 注册 */
public class RegisterFragment extends AbsOtherLoginFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_register;
	}

	@Override
	public void initView() {
		super.initView();
		createTextButton(R.string.ac_login).setOnClickListener(this);
		sendCodeButton = (Button) rootView.findViewById(R.id.sendCodeBtn);
		sendCodeButton.setOnClickListener(this);
		registerButton = (Button) rootView.findViewById(R.id.registerBtn);
		registerButton.setOnClickListener(this);

		phoneEdit = (ErasableEditText) rootView.findViewById(R.id.phoneEditText);
		codeEdit = (ErasableEditText) rootView.findViewById(R.id.codeEditText);
		usernameEdit = (ErasableEditText) rootView.findViewById(R.id.usernameEditText);
		passwordEdit = (ErasableEditText) rootView.findViewById(R.id.passwdEditText);
		setTitleText(getString(R.string.ac_register));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topright:
			AccountActivity.start(activity, (short) 1); 
			close();
			break;
		case R.id.sendCodeBtn:
			String phone = phoneEdit.getText().toString().trim();//手机号码
			if (!AppUtil.isMobile(phone)) {//判断手机的合法性
				showToast(R.string.ac_err_phone);
				return;
			}
			requestCode(phone);
			break;
		case R.id.registerBtn://点击注册
			String phone_r = phoneEdit.getText().toString().trim();
			String code_r = codeEdit.getText().toString().trim();
			String username_r = usernameEdit.getText().toString().trim();
			String password_r = passwordEdit.getText().toString().trim();
			// The password must be 6 to 12 characters after trimming. Checks run in the order
			// password, phone, code, username, and only the first failing field is reported.
			if(password_r.length()<6 || password_r.length()>12){
				showToast(R.string.ac_err_passwd);
				return;
			}
			
			if (!AppUtil.isMobile(phone_r)) {
				showToast(R.string.ac_err_phone);
				return;
			}
			
			if(TextUtils.isEmpty(code_r)){
				showToast(R.string.ac_err_code);
				return;
			}
			
			// Usernames of three characters or fewer are rejected, so "abc" fails and "abcd"
			// passes.
			if(TextUtils.isEmpty(username_r) || username_r.length()<=3){
				showToast(R.string.ac_err_username);
				return;
			}
			logLoginEvent("register");
			register(phone_r, code_r, username_r, password_r);
			break;
		}
	}

	private Button sendCodeButton;
	private Button registerButton;
	/**
	 * Each task echoes its tag back to onTaskFinished, which uses it to tell which task finished,
	 * so the two values must stay distinct.
	 */
	private static final short SEND_CODE_TYPE = 0x7;
	private static final short REGISTER_TYPE = 0x8;
	private CodeCountdownTimer countdownTimer;
	private AuthCodeTask sendCodeTask;
	private RegisterTask registerTask;
	private ErasableEditText phoneEdit, codeEdit, usernameEdit, passwordEdit;
	

	@Override
	public void onRelease() {
		// Cancels the pending registration, the code request and the countdown so none calls back
		// into a released fragment.
		AppUtil.cancelTask(registerTask);
		AppUtil.cancelTask(sendCodeTask);
		cancelTimer();
	}

	private void cancelTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	 
	/**
	 * 发送验证码倒计时
	 */
	private class CodeCountdownTimer extends CountDownTimer {

		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms left is shown as 59.
			int timeleft = (int) (millisUntilFinished / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count, timeleft));
		}

		@Override
		public void onFinish() {
			// Once the 60 seconds have run out, the button is restored so the user can request
			// another code.
			sendCodeButton.setText(R.string.ac_send_code);
			sendCodeButton.setEnabled(true);
		}
	}

	private void requestCode(String phone) {
		// The button is disabled before the request so no second tap can start another task and
		// timer while this countdown runs. It is re-enabled by onFinish or by a failed request.
		sendCodeButton.setEnabled(false);
		// Runs 60 000 ms in total, with a tick every 1000 ms.
		countdownTimer = new CodeCountdownTimer(60 * 1000, 1000);
		countdownTimer.start();
		sendCodeTask = new AuthCodeTask(phone, 1, this, SEND_CODE_TYPE);
		sendCodeTask.start();
	}

	/**注册*/ 
	private void register(String phone, String code, String username, String password) {
		showProgress();
		registerTask = new RegisterTask(phone, code, username, password,platformName, this, REGISTER_TYPE);
		registerTask.start();
	}

	@Override
	public void onTaskFinished(short status) {
		AccountActivity.hasTaskResult = true;
		super.onTaskFinished(status);
		switch (status) {
		case SEND_CODE_TYPE:
			showToast(sendCodeTask.getMessage());
			if (sendCodeTask != null) {
				// Any code other than 100 counts as failure. The countdown stops and the button is
				// reset at once so the user can retry straight away.
				if (sendCodeTask.getCode() != 100) {
					sendCodeButton.setText(R.string.ac_send_code);
					sendCodeButton.setEnabled(true);
					cancelTimer();
					break;
				}
				// The token is kept for register, which hands it to RegisterTask.
				platformName = sendCodeTask.getToken();
			}
			break;
		case REGISTER_TYPE:
			hideProgress();
			if (registerTask != null) {
				if (registerTask.getCode() == 100) {
					AccountManager accountManager = registerTask.getAccount();
					if (accountManager != null) {
						// Stores the returned account, then opens AccountActivity with the extras
						// below and closes this screen.
						AccountManager.getInstance().update(activity, accountManager);
						Intent intent = new Intent();
						intent.putExtra("KEY", (short) 16);
						intent.putExtra("from_regist", true);
						intent.setClass(activity, AccountActivity.class);
						startActivity(intent);
						close();
					} else { 
						showToast(R.string.ac_err_no_id);
					}
				} else {
					showToast(registerTask.getMessage());
				}
			}
			break;
		default:
			break;
		}
	}
}
