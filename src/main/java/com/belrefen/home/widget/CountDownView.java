/*
 * Shows the days left until an expiry time in three digit boxes for hundreds, tens and ones.
 * setCountDown takes the expiry in seconds, subtracts the current time in milliseconds and rounds
 * any partial day up. A past, zero or negative time shows 0 0 0.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.tiku.cpa.R;

public class CountDownView extends LinearLayout {


    private TextView hundredsText;
    private TextView tensText;
    private TextView onesText;

    public CountDownView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_count_down, this);
        hundredsText = (TextView) findViewById(R.id.cd_first_text);
        tensText = (TextView) findViewById(R.id.cd_second_text);
        onesText = (TextView) findViewById(R.id.cd_third_text);
        hundredsText.setText("0");
        tensText.setText("0");
        onesText.setText("0");
    }

    public void setCountDown(long expireTime) {
        long dValue;
        if (expireTime <= 0) {
            dValue = 0;
        } else {
            // expireTime is in seconds, so it is multiplied by 1000 to compare with
            // currentTimeMillis.
            dValue = expireTime * 1000 - System.currentTimeMillis();
            if (dValue <= 0L) {
                dValue = 0L;
            }
        }

        if (dValue > 0) {
            // With 1.2 days left, ceil gives 2 and the boxes show 0, 0, 2; 123 days shows 1, 2, 3.
            // Above 999 the hundreds box takes the whole leading part, so 1234 shows 12, 3, 4.
            int dateNumber = (int) Math.ceil(dValue / (1000 * 60 * 60 * 24d));
            int onesDay = dateNumber % 10;
            int tensDay = (dateNumber / 10) % 10;
            int hundredsDay = dateNumber / 100;
            hundredsText.setText(hundredsDay + "");
            tensText.setText(tensDay + "");
            onesText.setText(onesDay + "");
        } else {
            hundredsText.setText("0");
            tensText.setText("0");
            onesText.setText("0");
        }
    }
}
