/*
 * Bottom sheet shown after the privacy policy is declined; it reports its two buttons through
 * OnDisagreeListener. Back and outside touches cannot close it. Of the two buttons, only cancel
 * dismisses it directly.
 */
package com.belrefen.account.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixberix.tiku.cpa.R;

/**
 * 隐私协议不同意的Dialog
 */
public class PrivacyDisagreeDialog extends Dialog {
    public interface OnDisagreeListener {
        void onConfirm(View v);
        void onCancel(View v);
    }
    private OnDisagreeListener listener;
    public PrivacyDisagreeDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_privacy_policy_disagree, null));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Confirm leaves the dialog open; the onConfirm handler decides what happens next.
        findViewById(R.id.tv_privacy_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
        findViewById(R.id.tv_privacy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so it is already gone when the
                // listener acts.
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
    }

    public PrivacyDisagreeDialog setListener(OnDisagreeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show. When getWindow returns null, the dialog
        // keeps its style defaults.
        super.show();
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and height with zero decor padding stretch the sheet over the whole window,
        // anchored to the bottom.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
