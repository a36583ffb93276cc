/*
 * Builds title-bar buttons in code and adds each one to a RelativeLayout. Each button is pinned to
 * the left or right edge, fills the parent's height and uses the shared gen_bg background. Each
 * method returns the created view, and the ids come from the library resources so other code can
 * find the buttons.
 */
package com.belrefen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belrefen.commonlib.R;

/**
 * @Description: 用于创建view的工具类
 */

public final class TitleBarViews {


    /**
     * The width is the gen_height_titlebar dimension, so the button is square when the container
     * has that height. getDimensionPixelOffset truncates, e.g. 48.6 px gives 48.
     */
    public static final View addLeftImageButton(Context context, RelativeLayout container, Drawable drawable) {
        ImageView lButton = new ImageView(context);
        lButton.setBackgroundResource(R.drawable.gen_bg);
        lButton.setImageDrawable(drawable);
        lButton.setScaleType(ImageView.ScaleType.CENTER);
        lButton.setId(R.id.gen_btn_topleft);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.gen_height_titlebar);
        LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(lButton, params);
        return lButton;
    }


    /**
     * Text size is passed in px because getDimensionPixelSize already converted the dimension; the
     * default sp unit would scale it a second time. Width wraps the text, with padding only on the
     * left and right.
     */
    public static final View addRightTextButton(Context context, RelativeLayout container, String name) {
        Resources res = context.getResources();
        TextView txtRight = new TextView(context);
        txtRight.setId(R.id.gen_btn_topright);
        txtRight.setText(name);
        txtRight.setBackgroundResource(R.drawable.gen_bg);
        txtRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.gen_tool_bar_text_size));
        txtRight.setGravity(Gravity.CENTER);
        txtRight.setTextColor(res.getColor(R.color.gen_tool_bar_title_color));
        int padding = res.getDimensionPixelSize(R.dimen.gen_tool_bar_tv_padding);
        txtRight.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(txtRight, params);
        return txtRight;
    }

    /**
     * Shares the gen_btn_topright id with addRightTextButton. getDimensionPixelSize rounds, e.g.
     * 48.6 px gives 49, where the left button truncates to 48.
     */
    public static final View addRightImageButton(Context context, RelativeLayout container, Drawable drawable) {
        ImageView rButton = new ImageView(context);
        rButton.setImageDrawable(drawable);
        rButton.setBackgroundResource(R.drawable.gen_bg);
        rButton.setScaleType(ImageView.ScaleType.CENTER);
        rButton.setId(R.id.gen_btn_topright);
        int width = context.getResources().getDimensionPixelSize(R.dimen.gen_height_titlebar);
        LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(rButton, params);
        return rButton;
    }


}
