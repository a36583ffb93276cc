/*
 * Countdown timer that turns each remaining-time tick into zero-padded hour, minute and second
 * strings, and reports the end through a separate onFinish callback rather than a zero tick. The
 * split and the padding are both redone on every tick from millisUntilFinished.
 */
package com.belrefen.learn.ctrl;

import android.os.CountDownTimer;

public class FormattedCountDownTimer extends CountDownTimer {
    private FormattedTickListener listener;

    public FormattedCountDownTimer(long millisInFuture, long countDownInterval,
                                   FormattedTickListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The split floors to whole seconds, so 59999 ms shows as 00:00:59.
        long hour = millisUntilFinished / (60 * 60 * 1000);
        long mi = (millisUntilFinished - hour * 60 * 60 * 1000) / (60 * 1000);
        long ss = (millisUntilFinished - hour * 60 * 60 * 1000 - mi * 60 * 1000) / 1000;
        String hstr, mstr, sstr;
        // Values below 10 get a leading zero, e.g. 7 becomes "07"; hours of 100 or more keep all
        // their digits, e.g. "123".
        if (hour < 10) {
            hstr = "0" + String.valueOf(hour);
        } else {
            hstr = String.valueOf(hour);
        }
        if (mi < 10) {
            mstr = "0" + String.valueOf(mi);
        } else {
            mstr = String.valueOf(mi);
        }
        if (ss < 10) {
            sstr = "0" + String.valueOf(ss);
        } else {
            sstr = String.valueOf(ss);
        }
        if (listener != null) {
            listener.onTick(hstr, mstr, sstr);
        }

    }

    public interface FormattedTickListener {
        void onTick(String hour, String minute, String second);

        void onFinish();
    }

}
