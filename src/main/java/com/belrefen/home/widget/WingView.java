/*
 * Compact stat tile with an icon, a label, a count and a unit, inflated from home_wing. setType
 * picks one of two looks, answers for type 1 or sign-in for type 2, and resets the count to "0".
 * setText then changes only the count.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.tiku.cpa.R;

public class WingView extends LinearLayout {

    private ImageView typeIcon;
    private TextView typeText;
    private TextView countText;
    private TextView unitText;

    public WingView(Context context) {
        super(context);
        initView(context);
    }

    public WingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_wing, this);
        typeIcon = (ImageView) findViewById(R.id.wing_type_img);
        typeText = (TextView) findViewById(R.id.wing_type_text);
        countText = (TextView) findViewById(R.id.count_text);
        unitText = (TextView) findViewById(R.id.unit_text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the count text follows the enabled state; the icon, label and unit keep their own.
        countText.setEnabled(enabled);
    }

    public void setText(CharSequence text) {
        countText.setText(text);
    }

    public void setType(short type) {
        // Type 1 shows a left-aligned count in the default colour with no background.
        if (type == 1) {
            typeIcon.setImageResource(R.drawable.sum_pen);
            typeText.setText(R.string.home_answer);
            countText.setBackgroundResource(0);
            countText.setTextColor(getResources().getColor(R.color.gen_default));
            countText.setGravity(Gravity.LEFT);
            unitText.setText(R.string.home_answer_unit);
        } else if (type == 2) {
            // Type 2 shows a centred white count on the sel_signin background.
            typeIcon.setImageResource(R.drawable.sum_doques);
            typeText.setText(R.string.home_signin);
            countText.setBackgroundResource(R.drawable.sel_signin);
            countText.setTextColor(Color.WHITE);
            countText.setGravity(Gravity.CENTER_HORIZONTAL);
            unitText.setText(R.string.home_signin_unit);
        } else {
            // Any other value throws before any view has been changed.
            throw new IllegalArgumentException("wrong type");
        }
        // Every call resets the count, so setText has to come after setType.
        setText("0");
    }
}
