/*
 * Runs a send-code countdown on a TextView. The view is disabled at construction, shows the
 * remaining whole seconds on each tick, and is re-enabled with the send-code label when the
 * countdown finishes.
 */
package com.belrefen.other;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.belrefen.account.R;

/**
 * Description: 发送验证码倒计时
 */

public class SendCodeTimer extends CountDownTimer {

    private TextView textView;

    public SendCodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        if (this.textView != null) {
            this.textView.setEnabled(false);
        }
    }

    public void cancelTimer() {
        // CountDownTimer.cancel does not call onFinish, so it is called here to restore the view.
        // Dropping the reference afterwards makes any later callback do nothing.
        this.cancel();
        onFinish();
        textView = null;
    }

    /** Stops the countdown; the view keeps the state onFinish gave it. */
    public void reset() {
        this.cancel();
    }

    @Override
    public void onTick(long l) {
        // Truncates to whole seconds; for example, 59400 ms shows 59.
        int count = (int) (l / 1000);
        if (textView != null) {
            textView.setText(count + "");
        }
    }

    @Override
    public void onFinish() {
        if (textView != null) {
            textView.setText(R.string.ac_send_code);
            textView.setEnabled(true);
        }
    }
}
