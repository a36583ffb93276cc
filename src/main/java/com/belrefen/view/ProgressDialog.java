/*
 * Builds a modal waiting dialog that shows only an indeterminate spinner, centred on a transparent
 * window. Touches outside it do not dismiss it. The back key still cancels it, because cancelable
 * keeps its default value.
 */
package com.belrefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 等待框: 透明底上一个转圈的进度条, 点外面不关闭, 返回键可关闭
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView, or the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(context);
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
