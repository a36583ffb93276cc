/*
 * Bottom sheet that shows the privacy policy summary and reports agree, disagree and two in-text
 * agreement links through OnPolicyListener. The constructor inflates the layout and blocks
 * dismissal by back or outside touch. bindContent then builds one styled text from four parts: the
 * agreement sentence with two clickable titles, a lead-in paragraph, a permission list and a
 * closing paragraph. The listener is read at click time, so setListener may be called after
 * construction.
 */
package com.belrefen.account.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import com.ixberix.tiku.cpa.R;

/**
 * 政策Dialog
 */
public class PrivacyPolicyDialog extends Dialog {

    public interface OnPolicyListener {
        void onAgree(View v);
        void onDisagree(View v);
        void onUserAgreementClick(View v);
        void onPrivacyClick(View v);
    }

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindContent((TextView) findViewById(R.id.tv_privacy_content));
        // Agree does not dismiss the dialog, so its listener has to; disagree dismisses first and
        // then notifies.
        findViewById(R.id.tv_privacy_commit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree(v);
            }
        });
        findViewById(R.id.tv_privacy_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDisagree(v);
            }
        });
    }

    private SpannableString buildAgreementText(Context context) {
        // Each title is wrapped in book-title marks with a leading space, and that whole string
        // becomes the clickable range.
        String usageAgreement = String.format(" 《%s》", context.getApplicationContext().getResources().getString(R.string.privacy_user_about));
        String privacyAgreement = String.format(" 《%s》", context.getApplicationContext().getResources().getString(R.string.privacy_about));
        // content is used as a format string; its two %s slots are filled with the usage title and
        // then the privacy title.
        String content = context.getApplicationContext().getResources().getString(R.string.privacy_dialog_content_title);
        int mainColor = ContextCompat.getColor(context, com.belrefen.account.R.color.app_main_color);
        float textSize = context.getApplicationContext().getResources().getDimension(R.dimen.sp_12);
        // Both spans use the app main color at the 12sp dimension, which getDimension converts to
        // pixels. Each calls the listener only if one is set at click time.
        ColorClickableSpan userSpan = new ColorClickableSpan(mainColor, textSize, v -> {
            if (listener != null) {
                listener.onUserAgreementClick(v);
            }
        });
        ColorClickableSpan privacySpan = new ColorClickableSpan(mainColor, textSize, v -> {
            if (listener != null) {
                listener.onPrivacyClick(v);
            }
        });
        String agreementStr = String.format(content, usageAgreement, privacyAgreement);
        SpannableString ss = new SpannableString(agreementStr);
        // 使用协议
        int userIndex = agreementStr.indexOf(usageAgreement);
        ss.setSpan(userSpan, userIndex, userIndex + usageAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyIndex = agreementStr.indexOf(privacyAgreement);
        ss.setSpan(privacySpan, privacyIndex, privacyIndex + privacyAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Returns a PermissionSpan, whose click does nothing, so permission text gets color and size
     * with no click action.
     */
    private ColorClickableSpan createColorSpan(@ColorInt int color, @Dimension float textSize) {
        return new PermissionSpan(color, textSize);
    }

    private void bindContent(TextView tv) {
        Context context = tv.getContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(buildAgreementText(context))
                .append(buildBeforeText(context))
                .append(buildPermissionList(context))
                .append(buildAfterText(context));
        tv.setText(ssb);
        // LinkMovementMethod is what routes taps in the TextView to the ClickableSpans; without it
        // the agreement links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString buildBeforeText(Context context) {
        return new SpannableString(context.getResources().getString(R.string.privacy_dialog_content_before));
    }

    private SpannableString buildAfterText(Context context) {
        return new SpannableString(context.getResources().getString(R.string.privacy_dialog_content_after));
    }

    private SpannableStringBuilder buildPermissionList(Context context) {
        // Titles and descriptions are paired by index from two string arrays, and the loop runs
        // over the titles array.
        String[] titles = context.getResources().getStringArray(R.array.privacy_dialog_content_permission_title);
        String[] decList = context.getResources().getStringArray(R.array.privacy_dialog_content_permission_des);
        int blackColor = ContextCompat.getColor(context, R.color.black_50);
        float textSize = context.getApplicationContext().getResources().getDimension(R.dimen.sp_16);
        float subTextSize = context.getApplicationContext().getResources().getDimension(R.dimen.sp_12);
        SpannableStringBuilder permission = new SpannableStringBuilder();
        for (int i = 0, len = titles.length; i < len; i++) {
            String title = titles[i];
            String dec = decList[i];
            // Each entry is a title followed directly by its description with no separator, and
            // entries are appended back to back.
            String content = title + dec;
            SpannableString ss = new SpannableString(content);
            // 标题
            int index = content.indexOf(title);
            // Titles use 16sp and descriptions 12sp, both in black_50, drawn through spans whose
            // clicks do nothing.
            ss.setSpan(createColorSpan(blackColor, textSize), index, index + title.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 描述
            index = content.indexOf(dec);
            ss.setSpan(createColorSpan(blackColor, subTextSize), index, index + dec.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.NORMAL), index, index + dec.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permission.append(ss);
        }
        return permission;
    }

    /**
     * updateDrawState only delegates to the parent, so this class differs from ColorClickableSpan
     * only by its empty click listener.
     */
    private class PermissionSpan extends ColorClickableSpan {
        public PermissionSpan(@ColorInt int color, @Dimension float textSize) {
            super(color, textSize, v -> {
            });
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
        }
    }

    private OnPolicyListener listener;

    public PrivacyPolicyDialog setListener(OnPolicyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Layout changes follow super.show. The sheet is anchored to the bottom and fills the
        // window with no decor padding.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
