/*
 * Resets a forgotten password in two network steps. First it sends a verification code to the
 * phone number. Then it submits the phone, the code, the new password and the session ID returned
 * by the first step. Both requests call back to onTaskBack, which tells them apart by task IDs 256
 * and 512. After a code is requested, a 60-second countdown disables the send button and shows the
 * seconds left; a failed send or closing the screen cancels it.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.task2.ForgetPasswordRequest;
import com.belrefen.account.task2.SendCodeRequest;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;

public class ForgetPasswordFragment extends TitleBarFragment implements OnClickListener, TaskCallback {

	private ErasableEditText mobileInput;
	private ErasableEditText codeInput;
	private ErasableEditText newPassInput;
	private ErasableEditText confirmPassInput;

	private TextView sendCodeButton;

	private ForgetPasswordRequest resetPasswordTask;
	private SendCodeRequest sendCodeTask;
	private CodeCountDownTimer countDownTimer;

	private String sessionId;

	/**
	 * Counts down the resend delay on the send button and re-enables the button when the time runs
	 * out.
	 */
	private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setText(R.string.ac_send_code);
			sendCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59,500 ms left shows as 59.
			int sec = (int) (millisUntilFinished / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count, sec));
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_forget_pass;
	}

	@Override
	public void onInit() {
		addLeftImage(R.drawable.back_black).setOnClickListener(this);
		titleBar.setBackgroundColor(0xFFFFFFFF);
		mobileInput = (ErasableEditText) root.findViewById(R.id.et_mobile);
		codeInput = (ErasableEditText) root.findViewById(R.id.et_msg);
		newPassInput = (ErasableEditText) root.findViewById(R.id.et_new_pass);
		confirmPassInput = (ErasableEditText) root.findViewById(R.id.et_new_pass_confirm);

		((Button) root.findViewById(R.id.bt_ok)).setOnClickListener(this);

		sendCodeButton = (TextView) root.findViewById(R.id.send_mobile_authcode);
		sendCodeButton.setOnClickListener(this);

		// The scroll container shares the click listener, so a tap outside any field falls to
		// onClick's last branch and hides the keyboard.
		root.findViewById(R.id.fm_froget_sv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			KeyboardUtil.hideKeyboard(mActivity);
			finish();
		} else if (id == R.id.bt_ok) {
			KeyboardUtil.hideKeyboard(mActivity);

			String userPhone = mobileInput.getText().toString().trim();
			String code = codeInput.getText().toString().trim();
			String newPasswd = newPassInput.getText().toString().trim();
			String confirmPasswd = confirmPassInput.getText().toString().trim();

			// Checks run in order and stop at the first failure: phone format, non-empty code, a
			// trimmed password of at least 6 characters, then a matching confirmation.
			if (!StringUtil.isPhoneNumber(userPhone)) {
				toast(R.string.ac_err_phone);
			} else if (TextUtils.isEmpty(code)) {
				toast(R.string.ac_err_code);
			} else if (TextUtils.isEmpty(newPasswd) || newPasswd.length() < 6) {
				toast(R.string.ac_err_passwd);
			} else if (!newPasswd.equals(confirmPasswd)) {
				toast("密码不一致哦~");
			} else {
				Analytics.onEvent(mActivity, "findPassword");
				showProgressDialog();
				// sessionId is passed as it is. It stays null unless a code request in this
				// fragment's lifetime returned status 100.
				resetPasswordTask = new ForgetPasswordRequest(mActivity, userPhone, code, newPasswd, sessionId,
						ForgetPasswordFragment.this, (short) 512);
				resetPasswordTask.start();
			}
		} else if (id == R.id.send_mobile_authcode) {
			String mobile = mobileInput.getText().toString().trim();
			if (StringUtil.isPhoneNumber(mobile)) {
				sendAuthCode(mobile);
			} else {
				toast(R.string.ac_err_phone);
			}
		} else {
			KeyboardUtil.hideKeyboard(mActivity);
		}
	}

	@Override
	public void onClose() {
		cancelCountDown();
	}

	private void cancelCountDown() {
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onTaskBack(short taskID) {
		switch (taskID) {
		// When the code request finishes, status 100 keeps its session ID for the reset request.
		// Any other status stops the countdown and re-enables the button at once.
		case 256:
			hideProgressDialog();
			if (sendCodeTask != null) {
				toast(sendCodeTask.getRet());
				int status = sendCodeTask.getStatus();
				if (status == 100) {
					sessionId = sendCodeTask.getSessionId();
				} else {
					sendCodeButton.setText(R.string.ac_send_code);
					sendCodeButton.setEnabled(true);
					cancelCountDown();
				}
			}
			break;
		// The result message is always shown, but the screen closes only on status 100.
		case 512:
			hideProgressDialog();
			toast(resetPasswordTask.getRet());
			int status = resetPasswordTask.getStatus();
			if (status == 100) {
				finish();
			}
			break;
		// Any other task ID is reported as a network error.
		default:
			toast(getString(R.string.gen_network_error));
			break;
		}
	}

	/**
	 * The button is disabled and the countdown started before the request, so the button can't
	 * start a second request while the timer runs. The request is built with type argument 2 and
	 * task ID 256.
	 */
	private void sendAuthCode(String phone) {
		sendCodeButton.setEnabled(false);
		countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
		countDownTimer.start();
		sendCodeTask = new SendCodeRequest(phone, 2, ForgetPasswordFragment.this,
				(short) 256);
		sendCodeTask.start();
	}

}
