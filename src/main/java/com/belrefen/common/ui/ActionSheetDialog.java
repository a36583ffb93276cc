/*
 * Shows a bottom sheet as a DialogFragment. The Builder collects the titles, the cancel text, the
 * outside-touch flag and the listener, copies them into a new fragment's fields and shows it.
 * onCreateDialog then builds the views in code from those fields. An item tap sets chosen before
 * it dismisses, and onDismiss reads that flag to tell a choice from a plain close.
 */
package com.belrefen.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons at the bottom of the screen with a cancel button under them. A tap on a
 * button reports its index to onItemClick and closes the sheet; every close reports onDismiss
 * (dismissed = true when it closed without a choice).
 */
public class ActionSheetDialog extends DialogFragment {

    /**
     * Tag under which the fragment is added to the manager.
     */
    private static final String TAG = "ActionSheetDialog";

    private String[] titles;

    /**
     * When null, no cancel button is added, and the sheet closes only by back press, by an outside
     * touch if allowed, or by an item tap.
     */
    private String cancelTitle;

    private boolean cancelableOutside;

    private OnItemClickListener listener;

    /**
     * Set only by an item tap and never reset; onDismiss reads it.
     */
    private boolean chosen;

    public interface OnItemClickListener {

        void onItemClick(ActionSheetDialog dialog, int index);

        void onDismiss(ActionSheetDialog dialog, boolean dismissed);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Null titles are treated as an empty list, which leaves only the cancel button.
        String[] items = titles == null ? new String[0] : titles;
        for (int i = 0; i < items.length; i++) {
            // A final per-iteration copy, so that each click listener reports its own position.
            final int index = i;
            TextView button = createButton(context, items[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss, so that the onDismiss that follows reports dismissed =
                    // false.
                    chosen = true;
                    if (listener != null) {
                        listener.onItemClick(ActionSheetDialog.this, index);
                    }
                    dismiss();
                }
            });
            // The 1dp top margin lets the grey sheet background show as a thin line between the
            // white buttons; the cancel button gets an 8dp gap instead.
            sheet.addView(button, buttonParams(context, 1));
        }
        if (cancelTitle != null) {
            TextView cancel = createButton(context, cancelTitle);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not set chosen, so onDismiss reports dismissed = true, as it does for a
                    // back press or an outside touch.
                    dismiss();
                }
            });
            sheet.addView(cancel, buttonParams(context, 8));
        }
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame. Full width at the bottom
            // makes the sheet span the screen's lower edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.DKGRAY);
        button.setBackgroundColor(Color.WHITE);
        return button;
    }

    private static LinearLayout.LayoutParams buttonParams(Context context, int topMarginDp) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48));
        // Each button is 48dp tall. topMarginDp sets the gap above it.
        lp.topMargin = dp(context, topMarginDp);
        return lp;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class closes and removes the fragment first; then the listener hears of the
        // close.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, !chosen);
        }
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not attached to a manager. Allowing state loss avoids
        // the exception a plain dismiss throws after the host has saved its state.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    public static class Builder {

        private final Context context;

        private final FragmentManager fragmentManager;

        private String cancelTitle;

        private String[] titles;

        private boolean cancelableOutside;

        private OnItemClickListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOutside = cancelable;
            return this;
        }

        public Builder setCancelButtonTitle(int titleRes) {
            // The text is resolved at once from the builder's context.
            cancelTitle = context.getString(titleRes);
            return this;
        }

        public Builder setOtherButtonTitles(String... items) {
            // The varargs array is kept as passed.
            titles = items;
            return this;
        }

        public Builder setListener(OnItemClickListener l) {
            listener = l;
            return this;
        }

        /**
         * Each call makes and shows a new fragment, so calling show twice puts up two sheets.
         */
        public ActionSheetDialog show() {
            ActionSheetDialog sheet = new ActionSheetDialog();
            sheet.titles = titles;
            sheet.cancelTitle = cancelTitle;
            sheet.cancelableOutside = cancelableOutside;
            sheet.listener = listener;
            sheet.show(fragmentManager, TAG);
            return sheet;
        }
    }
}
