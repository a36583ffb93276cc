/*
 * A small panel under the question that shows either the reply count or an empty icon, based on an
 * Integer passed to setData. Any other data type leaves it unchanged.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.faq.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class FaqDetailEmptyLinearLayout extends AbsLinearLayout<Object> {

    private TextView replyNumText;
    private ImageView emptyIcon;

    public FaqDetailEmptyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        replyNumText = (TextView) findViewById(R.id.faq_tv_reply_num);
        emptyIcon = (ImageView) findViewById(R.id.faq_iv_empty);
    }

    @Override
    protected void onSetData(Object obj) {
        // The null check skips binding until onInit has found the views.
        if (emptyIcon == null) return;
        if (obj instanceof Integer) {
            final int replyNum = (int) obj;
            // Any count below 1 shows the icon; for example 0 hides the text, while 3 fills the
            // faq_reply_num format with "3" and hides the icon.
            if (replyNum < 1) {
                emptyIcon.setVisibility(VISIBLE);
                replyNumText.setVisibility(GONE);
            } else {
                final String format = replyNumText.getContext().getString(R.string.faq_reply_num);
                replyNumText.setText(String.format(format, String.valueOf(replyNum)));
                replyNumText.setVisibility(VISIBLE);
                emptyIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onClose() {

    }
}
