/*
 * Resets a password with an SMS code. The send-code button checks the phone, disables itself and
 * starts a 60-second countdown while AuthCodeTask requests a code. A successful request keeps the
 * returned token. A failed one restores the button and stops the timer. The OK button checks the
 * phone, a non-empty code and a password of at least six characters. It then runs
 * PasswordResetTask with the stored token, which is still null if no send has succeeded. A result
 * code of 100 closes the page.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.PasswordResetTask;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.cpa.R;

public class ForgetPassFragment extends AbsTitledFragment implements TaskCallback {
	protected String					lastPhone;
	private ErasableEditText			mobileEdit;
	private ErasableEditText			codeEdit;
	private ErasableEditText			newPassEdit;
	private Button						sendCodeBtn;
	private AuthCodeTask				sendCodeTask;
	private PasswordResetTask			resetTask;
	/**
	 * The ids 0x100 (256) and 0x200 (512) fit in a short and are told apart in onTaskResult.
	 */
	private static final short			TASK_SEND_CODE	= 0x100;
	private static final short			TASK_RESET_PASS	= 0x200;

	private ForgetPassFragment.SendCodeTimer	countDownTimer;

	/** 获取 token */
	private String						codeToken;

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_forget_pass;
	}

	@Override
	public void initViews() {
		createBackButton();
		setTitle(R.string.ac_forget_passwd);
		mobileEdit = (ErasableEditText) rootView.findViewById(R.id.et_mobile);
		codeEdit = (ErasableEditText) rootView.findViewById(R.id.et_msg);
		newPassEdit = (ErasableEditText) rootView.findViewById(R.id.et_new_pass);
		rootView.findViewById(R.id.bt_ok).setOnClickListener(this);

		sendCodeBtn = (Button) rootView.findViewById(R.id.send_mobile_authcode);
		sendCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			finishPage();
			break;
		case R.id.send_mobile_authcode: {
			String mob = mobileEdit.getText().toString().trim();
			if (!AppUtil.isValidPhone(mob)) {
				showToast(R.string.ac_err_phone);
				return;
			}
			requestAuthCode(mob);
		}
			break;
		case R.id.bt_ok: {
			String mob = mobileEdit.getText().toString().trim();
			String authCode = codeEdit.getText().toString().trim();
			String pass = newPassEdit.getText().toString().trim();
			if (!AppUtil.isValidPhone(mob)) {
				showToast(R.string.ac_err_phone);
				return;
			} else if (TextUtils.isEmpty(authCode)) {
				showToast(R.string.ac_err_code);
				return;
			} else if (TextUtils.isEmpty(pass) || pass.length() < 6) {
				showToast(R.string.ac_err_passwd);
				return;
			}
			Analytics.logEvent(context, "findPassword");
			showLoading();
			resetTask = new PasswordResetTask(context, mob, authCode, pass, codeToken, this, TASK_RESET_PASS);
			resetTask.execute();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancelTask() {
		// Stopping the timer on cancel keeps it from updating the button afterwards.
		cancelTimer();
	}

	/** 取消计时器 */
	private void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/** 请求验证码 */
	private void requestAuthCode(String mob) {
    	sendCodeBtn.setEnabled(false);
    	//开启计时器
    	countDownTimer = new SendCodeTimer(60000, 1000);
    	countDownTimer.start();
		sendCodeTask = new AuthCodeTask(mob, 2, this, TASK_SEND_CODE);
		sendCodeTask.execute();
	}

	@Override
	public void onTaskResult(short type) {
		switch (type) {
		case TASK_SEND_CODE:
			hideLoading();
			if (sendCodeTask != null) {
				showToast(sendCodeTask.getMessage());
				// Any code other than 100 counts as failure and lets the user request a code again
				// at once.
				if (sendCodeTask.getResultCode() != 100) {
					sendCodeBtn.setText(R.string.ac_send_code);
					sendCodeBtn.setEnabled(true);
					cancelTimer();
				} else {
                    // The token is sent with the later PasswordResetTask.
                    codeToken = sendCodeTask.getToken();
				}
			}
			break;
		case TASK_RESET_PASS:
			hideLoading();
			showToast(resetTask.getMessage());
			if (resetTask.getResultCode() == 100) {
				finishPage();
			}
			break;
		default:
			// Any unknown task type is shown as a network error.
			showToast(getString(cn.udesk.R.string.gen_network_error));
			break;
		}

	}

	private class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 转成秒
			int time = (int) (millisUntilFinished / 1000);
			sendCodeBtn.setText(getString(R.string.ac_send_code_count, time));
		}

		@Override
		public void onFinish() {
			// When the countdown ends the default label comes back and the button works again.
			sendCodeBtn.setText(R.string.ac_send_code);
			sendCodeBtn.setEnabled(true);
		}
	}

}
