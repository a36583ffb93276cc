/*
 * Changes the account's bound phone number. A verification code is requested for the typed number;
 * then the number, the code and the token returned with the code go out in a change request. Task
 * IDs 1 and 2 route the two responses through onTaskBack. On success the new number is written to
 * the UserInfo singleton and saved with UserPreferences before the screen closes. A 60-second
 * countdown on the send button is cancelled on close or when a code request fails.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.task2.ModifyPhoneRequest;
import com.belrefen.account.task2.SendCodeRequest;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;

public class MobileBindFragment2 extends TitleBarFragment implements TaskCallback {
	private ErasableEditText phoneInput;
	private ErasableEditText authCodeInput;

	private String phone;
	/**
	 * Session ID from the last code request that returned status 100. It is null until then and is
	 * passed to the change request as it is.
	 */
	private String authToken;

	private TextView sendCodeButton;

	private CodeCountDownTimer countDownTimer;

	private ModifyPhoneRequest modifyPhoneTask;
	private SendCodeRequest sendCodeTask;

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
			// Truncating division: 1,999 ms left shows as 1, and onFinish restores the label.
			int sec = (int) (millisUntilFinished / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count, sec));
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_mobile_bind;
	}

	@Override
	public void onInit() {
		phoneInput = (ErasableEditText) root.findViewById(R.id.metPhone);
		authCodeInput = (ErasableEditText) root.findViewById(R.id.et_auth_code);
		sendCodeButton = (TextView) root.findViewById(R.id.bt_send_code);
		sendCodeButton.setOnClickListener(this);
		root.findViewById(R.id.bt_bind).setOnClickListener(this);
		root.findViewById(R.id.fm_mobile_bind_ll).setOnClickListener(this);
		addBackImage();
	}

	@Override
	public void onClick(View v) {
		// The phone field is read on every click. onTaskBack saves the value sent with the last
		// change request.
		String phone = phoneInput.getEditableText().toString().trim();
		String authCode = authCodeInput.getEditableText().toString().trim();
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			KeyboardUtil.hideKeyboard(mActivity);
			finish();
		} else if (id == R.id.bt_send_code) {
			if (!StringUtil.isPhoneNumber(phone)) {
				toast(R.string.ac_err_phone);
			} else {
				sendAuthCode(phone);
			}
		} else if (id == R.id.bt_bind) {
			KeyboardUtil.hideKeyboard(mActivity);

			// An empty phone gets the fill-in message before the format check. The code is checked
			// only once the number is valid.
			if (phone.length() <= 0) {
				toast(R.string.ac_err_fill_info);
			} else if (!StringUtil.isPhoneNumber(phone)) {
				toast(R.string.ac_err_phone);
			}
			else {
				if (authCode.length() <= 0) {
					toast(R.string.ac_err_fill_info);
				} else {
					showProgressDialog();
					String code = authCode;
					// Saved so onTaskBack stores the number that was actually sent.
					this.phone = phone;
					modifyPhoneTask = new ModifyPhoneRequest(phone, code, authToken, this, (short) 2);
					modifyPhoneTask.start();
				}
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
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onTaskBack(short taskID) {
		switch (taskID) {
		case 2:
			hideProgressDialog();
			toast(modifyPhoneTask.getRet());
			int status = modifyPhoneTask.getStatus();
			// Only status 100 updates and persists the user and closes the screen; any other
			// status only shows the message.
			if (status == 100) {
				UserInfo userInfo = UserInfo.getInstance();
				userInfo.setMobile(phone);
				UserPreferences.save(mActivity, userInfo);
				finish();
			}
			break;
		// When the code request finishes, status 100 keeps its session ID as authToken. Any other
		// status stops the countdown and restores the button.
		case 1:
			toast(sendCodeTask.getRet());
			if (sendCodeTask != null) {
				status = sendCodeTask.getStatus();
				if (status == 100) {
					authToken = sendCodeTask.getSessionId();
				} else {
					sendCodeButton.setText(R.string.ac_send_code);
					sendCodeButton.setEnabled(true);
					cancelCountDown();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The button is disabled and the timer started before the request goes out. The request uses
	 * type argument 1 and task ID 1.
	 */
	private void sendAuthCode(String phone) {
		sendCodeButton.setEnabled(false);
		countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
		countDownTimer.start();
		sendCodeTask = new SendCodeRequest(phone, 1, MobileBindFragment2.this,
				(short) 1);
		sendCodeTask.start();
	}

}
