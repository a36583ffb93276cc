/*
 * Screen that binds a phone number to the account: the user requests an SMS code, types it in, and
 * submits the number and code together. onClick checks the fields and then either calls sendCode
 * or BindPhonePresenter.bindPhone. sendCode starts a 60-second countdown on the send button and
 * asks SmsPresenter for a code. Results come back through the SmsView and BindPhoneView callbacks:
 * onSmsFailed re-enables the button early, and onBindSuccess stores the bound number in the shared
 * UserInfo and leaves. Both presenters are created on first use and reused, and onClose cancels
 * the timer and releases them.
 */
package com.belrefen.account.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.bindphone.BindPhonePresenter;
import com.belrefen.account.bindphone.BindPhoneView;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsPresenter;
import com.belrefen.account.sms.SmsView;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.view.ErasableEditText;

public class MobileBindFragment extends TitleBarFragment implements BindPhoneView, SmsView {
    /**
     * Replaced on every send, so cancelTimer can reach only the most recent timer.
     */
    private SendCodeTimer countDownTimer;
    private SmsPresenter sendCodeTask;
    private BindPhonePresenter bindTask;
    /**
     * pendingToken is set by onSmsSuccess; phone holds the number sent with the last bind request,
     * not the current text of the field.
     */
    private String pendingToken, phone;
    private ErasableEditText phoneInput, codeInput;
    private TextView sendCodeButton;

    @Override
      protected int getBody() {
        return R.layout.ac_fragment_mobile_bind_new;
    }

    private void cancelTimer() {
        // The null check covers closing the screen, or an SMS failure, before any code was ever
        // sent.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // phone is read again on every click, including back and background taps. onBindSuccess
        // saves the value sent with the last bind request.
        String phone = phoneInput.getEditableText().toString().trim();
        String codeStr = codeInput.getEditableText().toString().trim();

        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            KeyboardUtil.hideKeyboard(mActivity);
            finish();
        } else if (id == R.id.bt_send_code) {
            //获取验证码
            if (!StringUtil.isPhoneNumber(phone)) {
                toast(R.string.ac_err_phone);
                return;
            }
            sendCode(phone);

        } else if (id == R.id.bt_bind) {
            KeyboardUtil.hideKeyboard(mActivity);
            //绑定或修改
            if (phone.length() <= 0 || !StringUtil.isPhoneNumber(phone)) {
                toast(phone.length() <= 0 ?
                        R.string.ac_err_fill_info : R.string.ac_err_phone);
                return;
            }
            if (codeStr.length() <= 0) {
                toast(R.string.ac_err_fill_info);
                return;
            }

            // The dialog stays up until showLoading(false) is called or the screen finishes.
            showProgressDialog();
            String authcode = codeStr;
            //上传手机号与验证码
            if (bindTask == null) {
                bindTask = new BindPhonePresenter();
            }
            // Stored only after validation passes, so onBindSuccess saves the number that was
            // actually submitted.
            this.phone = phone;
            bindTask.bindPhone(this, phone, authcode);
        } else {
            KeyboardUtil.hideKeyboard(mActivity);
        }
    }

    @Override
    public void onClose() {
        cancelTimer();
        if (sendCodeTask != null) {
            sendCodeTask.release();
        }
        if (bindTask != null) {
            bindTask.release();
        }

    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(R.string.ac_bind_phone);

        phoneInput = (ErasableEditText) root.findViewById(R.id.metPhone);
        codeInput = (ErasableEditText) root.findViewById(R.id.et_auth_code);
        sendCodeButton = (TextView) root.findViewById(R.id.bt_send_code);
        sendCodeButton.setOnClickListener(this);

        View bindButton = root.findViewById(R.id.bt_bind);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFC164);
        drawable.setCornerRadius(DensityUtil.dp2px(getActivity(), 20.0F));
        bindButton.setOnClickListener(this);
        // Taps on the background layout also arrive in onClick and fall to the final else branch,
        // which only hides the keyboard.
        root.findViewById(R.id.fm_mobile_bind_ll).setOnClickListener(this);
    }

    private void sendCode(String phone) {
        // Disabled before the request so repeated taps cannot start overlapping timers; onFinish
        // or onSmsFailed enables it again.
        sendCodeButton.setEnabled(false);
        // 60000 ms with 1000 ms ticks gives a 60-second countdown that updates once per second.
        countDownTimer = new SendCodeTimer(60000L, 1000L);
        countDownTimer.start();

        // The presenter is built once with the first number; setPhone refreshes the number on
        // every later send.
        if (sendCodeTask == null) {
            sendCodeTask = new SmsPresenter(phone);
            sendCodeTask.setView(this);
        }
        sendCodeTask.setPhone(phone);
        sendCodeTask.sendCode();
    }

    @Override
    public void onSmsSuccess(String token) {
        pendingToken = token;
    }

    @Override
    public void onSmsFailed() {
        // Restores the label and cancels the timer so the user can retry at once instead of
        // waiting out the countdown.
        sendCodeButton.setText(R.string.ac_send_code);
        sendCodeButton.setEnabled(true);
        cancelTimer();
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showLoading(boolean showLoading) {
        if (showLoading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showError(String errMsg) {
        toast(errMsg);
        // Every bind error closes the screen after its message is shown.
        finish();
    }

    @Override
    public void onBindSuccess() {
        // The shared singleton is updated in memory and then persisted, so other screens that read
        // UserInfo see the new number.
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setMobile(phone);
        UserPreferences.save(mActivity, userInfo);

        Router.navigateWithKey("/bonus_points/bonus_activity", (short) 19);
        finish();

    }

    /**
     * Drives the fragment's send button: onTick shows the seconds remaining and onFinish restores
     * the original label and re-enables it.
     */
    private class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(R.string.ac_send_code);
            sendCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms remaining is shown as 59.
            int num = (int) (millisUntilFinished / 1000);
            sendCodeButton.setText(getString(R.string.ac_send_code_count, num));
        }
    }
}
