package com.belrefen.common.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Adds buttons to a title bar: an icon at the left (gen_btn_topleft), text or an icon at the right
 * (gen_btn_topright).
 */
public final class TitleUtil {

	private TitleUtil() {
	}

	public static TextView addTextButton(Context context, RelativeLayout titleLayout, String text) {
		TextView button = new TextView(context);
		button.setId(R.id.gen_btn_topright);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTextColor(context.getResources().getColor(R.color.gen_tool_bar_title_color));
		button.setGravity(Gravity.CENTER);
		int pad = dp(context, 12);
		button.setPadding(pad, 0, pad, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleLayout.addView(button, lp);
		return button;
	}

	public static ImageView addIconButton(Context context, RelativeLayout titleLayout, Drawable drawable) {
		return addIcon(context, titleLayout, drawable, R.id.gen_btn_topleft, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public static ImageView addIconButtonAlt(Context context, RelativeLayout titleLayout, Drawable drawable) {
		return addIcon(context, titleLayout, drawable, R.id.gen_btn_topright, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	private static ImageView addIcon(Context context, RelativeLayout titleLayout, Drawable drawable, int id, int rule) {
		ImageView button = new ImageView(context);
		button.setId(id);
		button.setImageDrawable(drawable);
		button.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(context, 48),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		titleLayout.addView(button, lp);
		return button;
	}

	private static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
