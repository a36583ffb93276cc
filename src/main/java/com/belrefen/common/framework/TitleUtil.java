package com.belrefen.common.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Adds buttons to a title bar: an icon at the left (gen_btn_topleft), text or an icon at the right
 * (gen_btn_topright). The buttons are built by FrameworkUtil, as the other screens' are.
 */
public final class TitleUtil {

	private TitleUtil() {
	}

	public static TextView addTextButton(Context context, RelativeLayout titleLayout, String text) {
		return FrameworkUtil.addRightText(context, titleLayout, text);
	}

	public static ImageView addIconButton(Context context, RelativeLayout titleLayout, Drawable drawable) {
		return addIcon(context, titleLayout, drawable, true);
	}

	public static ImageView addIconButtonAlt(Context context, RelativeLayout titleLayout, Drawable drawable) {
		return addIcon(context, titleLayout, drawable, false);
	}

	private static ImageView addIcon(Context context, RelativeLayout titleLayout, Drawable drawable, boolean left) {
		ImageView button = new ImageView(context);
		button.setImageDrawable(drawable);
		return FrameworkUtil.placeIcon(context, titleLayout, button, left);
	}
}
