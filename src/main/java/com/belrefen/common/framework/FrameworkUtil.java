/*
 * Builds title-bar buttons in code and sizes views from the screen width. Every public add method
 * leads to addIcon and placeIcon, or to addRightText. Each of these gives the new view a
 * content-sized width, the bar's full height and 12dp side padding, pins it to one end of the bar,
 * adds it and returns it so the caller can attach a click listener. TitleUtil reuses placeIcon and
 * addRightText for its Drawable and text buttons. The three ratio methods all run resizeByRatio.
 */
package com.belrefen.common.framework;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Title-bar buttons and view sizing shared by the screens. Left buttons get the id
 * gen_btn_topleft and right ones gen_btn_topright, which the screens' onClick handlers match.
 * The ratio helpers set a view's height to the screen width divided by ratio (width / height).
 */
public final class FrameworkUtil {

    private FrameworkUtil() {
    }

    /**
     * applyDimension returns a float and the cast truncates it; for example, 12dp at density 2.0
     * gives 24px, and at density 1.5 gives 18px.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Loads the resource into a new ImageView, then hands it to the placement that TitleUtil's
     * Drawable buttons share.
     */
    private static ImageView addIcon(Context context, RelativeLayout bar, int drawable, boolean left) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawable);
        return placeIcon(context, bar, icon, left);
    }

    /**
     * Puts the icon at the bar's left or right end, with the button id of that end.
     */
    static ImageView placeIcon(Context context, RelativeLayout bar, ImageView icon, boolean left) {
        icon.setId(left ? R.id.gen_btn_topleft : R.id.gen_btn_topright);
        // CENTER keeps the icon at its own size in the middle of the full-height button, instead
        // of scaling it to the bar height.
        icon.setScaleType(ImageView.ScaleType.CENTER);
        int pad = dp(context, 12);
        // Only horizontal padding is needed: the MATCH_PARENT height already gives the button the
        // bar's full height to tap.
        icon.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT are absolute sides, not start and end, so the
        // ends do not swap in right-to-left layouts.
        lp.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(icon, lp);
        return icon;
    }

    static TextView addRightText(Context context, RelativeLayout bar, CharSequence text) {
        TextView label = new TextView(context);
        // The text takes the same id as a right icon, so a click handler treats a right label and
        // a right icon alike.
        label.setId(R.id.gen_btn_topright);
        label.setText(text);
        label.setTextColor(context.getResources().getColor(R.color.gen_tool_bar_title_color));
        // The size is in sp, so the label follows the user's font scale while the padding stays in
        // dp.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setGravity(Gravity.CENTER);
        int pad = dp(context, 12);
        label.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(label, lp);
        return label;
    }

    /**
     * The five left-button methods are identical. The right-text methods differ only in taking a
     * string or a resource id, which is resolved with getString.
     */
    public static View addBackButton(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, true);
    }

    public static View addBackIcon(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, true);
    }

    public static View addLeftButton(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, true);
    }

    public static View addLeftImageButton(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, true);
    }

    public static View addTopLeftButton(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, true);
    }

    public static View addRightButton(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, false);
    }

    public static View addRightImageButton(Context context, RelativeLayout bar, int drawable) {
        return addIcon(context, bar, drawable, false);
    }

    public static View addRightLabel(Context context, RelativeLayout bar, String text) {
        return addRightText(context, bar, text);
    }

    public static View addTitleRightText(Context context, RelativeLayout bar, int textRes) {
        return addRightText(context, bar, context.getString(textRes));
    }

    public static View addTopRightText(Context context, RelativeLayout bar, int textRes) {
        return addRightText(context, bar, context.getString(textRes));
    }

    /**
     * Sets the view's height to screen width / ratio; its width is left as laid out.
     */
    public static void resizeByRatio(Context context, View view, float ratio) {
        // A zero ratio would otherwise divide to infinity, and the int cast would give
        // Integer.MAX_VALUE as the height.
        if (context == null || view == null || ratio <= 0) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080px-wide screen with ratio 16/9 gives 1080 / 1.7778 = 607.5, truncated
        // to 607px.
        int height = (int) (dm.widthPixels / ratio);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view that has not been laid out yet has no params, so it gets new ones that fill
            // the parent's width.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        // This is called even when lp was changed in place, because setLayoutParams is what
        // requests a new layout; changing the field alone does not.
        view.setLayoutParams(lp);
    }

    public static void setAspectRatio(Context context, View view, float ratio) {
        resizeByRatio(context, view, ratio);
    }

    public static void setViewRatio(Context context, View view, float ratio) {
        resizeByRatio(context, view, ratio);
    }
}
