package com.belrefen.setting.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.b;
import com.lxj.xpopup.d.c;

/**
 * Dialog with a title, a message and cancel/confirm buttons. Text set through the setters is read
 * only in a(), so it must be set before a() runs.
 */
public class ConfirmPopupView extends b implements View.OnClickListener {
    TextView titleText;
    TextView contentText;
    TextView cancelView, confirmView;
    String titleString, contentString, cancelString, confirmString;
    c confirmListener;
    com.lxj.xpopup.d.a_2 cancelListener;
    boolean hideCancel = false;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);

    }

    public ConfirmPopupView setListeners(c confirmListener, com.lxj.xpopup.d.a_2 cancelListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmPopupView setTitleAndContent(String title, String content) {
        this.titleString = title;
        this.contentString = content;
        return this;
    }

    @Override
    protected void a() {
        super.a();
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // A null or empty title or message hides its view rather than showing a blank line.
        if (!TextUtils.isEmpty(titleString)) titleText.setText(titleString);
        else titleText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(contentString)) contentText.setText(contentString);
        else contentText.setVisibility(View.GONE);

        // Empty button texts keep whatever the layout defines.
        if (!TextUtils.isEmpty(confirmString)) confirmView.setText(confirmString);
        if (!TextUtils.isEmpty(cancelString)) cancelView.setText(cancelString);
        if (hideCancel) cancelView.setVisibility(View.GONE);
    }

    public ConfirmPopupView setButtonTexts(String confirmText, String cancelText) {
        this.confirmString = confirmText;
        this.cancelString = cancelText;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return com.belrefen.tiku.R.layout.gen_xpopup_center_impl_confirm;
    }

    @Override
    public void onClick(View v) {
        // Cancel always reaches i(). Confirm reaches it only when l.d_3 is true. Clicks from any
        // other view return early.
        if (v == cancelView) {
            if (cancelListener != null) cancelListener.a();
        } else if (v == confirmView) {
            if (confirmListener != null) confirmListener.a();
            // When l.d_3 is false, the confirm listener has already run but i() is skipped.
            if (!l.d_3) return;
        } else {
            return;
        }
        i();
    }
}
