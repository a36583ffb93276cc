package com.belrefen.setting.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Dialog with a title, a message and cancel/confirm buttons. Text set through the setters is read
 * only in onCreate(), so it must be set before onCreate() runs.
 */
public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {
    TextView titleText;
    TextView contentText;
    TextView cancelView, confirmView;
    String titleString, contentString, cancelString, confirmString;
    OnConfirmListener confirmListener;
    com.lxj.xpopup.interfaces.OnCancelListener cancelListener;
    boolean hideCancel = false;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);

    }

    public ConfirmPopupView setListeners(OnConfirmListener confirmListener, com.lxj.xpopup.interfaces.OnCancelListener cancelListener) {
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
    protected void onCreate() {
        super.onCreate();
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
        // Cancel always reaches dismiss(). Confirm reaches it only when popupInfo.autoDismiss is true. Clicks from any
        // other view return early.
        if (v == cancelView) {
            if (cancelListener != null) cancelListener.onCancel();
        } else if (v == confirmView) {
            if (confirmListener != null) confirmListener.onConfirm();
            // When popupInfo.autoDismiss is false, the confirm listener has already run but dismiss() is skipped.
            if (!popupInfo.autoDismiss) return;
        } else {
            return;
        }
        dismiss();
    }
}
