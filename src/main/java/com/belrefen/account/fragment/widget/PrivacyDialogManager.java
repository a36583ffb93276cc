/*
 * Owns one policy dialog and one disagree dialog for a context, and acts as the listener for both.
 * It forwards each dialog's button or link callback to a single OnPrivacyActionListener.
 * showPolicy opens the policy dialog, and declining the policy opens the disagree dialog. Each
 * forward is skipped while no listener is set.
 */
package com.belrefen.account.fragment.widget;

import android.content.Context;
import android.view.View;

public class PrivacyDialogManager implements PrivacyDisagreeDialog.OnDisagreeListener, PrivacyPolicyDialog.OnPolicyListener{
    public interface OnPrivacyActionListener {
        void onDisagreeAction(View v);
        void onDisagreeCancelAction(View v);
        void onAgreeAction(View v);
        void onPolicyDisagreeAction(View v);
    }
    private PrivacyPolicyDialog policyDialog;
    private PrivacyDisagreeDialog disagreeDialog;

    private OnPrivacyActionListener listener;

    public PrivacyDialogManager(Context context) {
        policyDialog = new PrivacyPolicyDialog(context);
        disagreeDialog = new PrivacyDisagreeDialog(context);
        policyDialog.setListener(this);
        disagreeDialog.setListener(this);
    }

    public PrivacyDialogManager setListener(OnPrivacyActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ignored while the dialog is already showing, so repeated calls do not stack show requests.
     */
    public void showPolicy() {
        if (policyDialog.isShowing()) {
            return;
        }
        policyDialog.show();
    }

    @Override
    public void onConfirm(View v) {
        if (listener != null) {
            listener.onPolicyDisagreeAction(v);
        }
    }

    @Override
    public void onCancel(View v) {
        if (listener != null) {
            listener.onDisagreeAction(v);
        }
    }

    /**
     * The policy dialog's agree button does not dismiss the dialog, so it is dismissed here before
     * the listener is notified.
     */
    @Override
    public void onAgree(View v) {
        if (policyDialog.isShowing()) {
            policyDialog.dismiss();
        }
        if (listener != null) {
            listener.onDisagreeAction(v);
        }
    }

    @Override
    public void onDisagree(View v) {
        // The policy dialog dismisses itself before calling onDisagree, so the disagree sheet
        // takes its place. A second call while the sheet is open is ignored.
        if (!disagreeDialog.isShowing()) {
            disagreeDialog.show();
        }
    }

    @Override
    public void onUserAgreementClick(View v) {
        if (listener != null) {
            listener.onDisagreeCancelAction(v);
        }
    }

    @Override
    public void onPrivacyClick(View v) {
        if (listener != null) {
            listener.onAgreeAction(v);
        }
    }
}
