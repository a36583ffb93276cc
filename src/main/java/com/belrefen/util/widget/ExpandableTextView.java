/*
 * Toggles a TextView between at most four lines ending in an ellipsis and unlimited lines, driven
 * by its own click listener; applyState maps the expanded flag to both settings.
 */
package com.belrefen.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字: 默认最多显示几行, 末尾省略; 点击展开全文, 再点收起.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 4;

	private boolean expanded;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
		// Applied in the constructor so each new view starts collapsed.
		applyState();
	}

	/**
	 * 换新文字时回到收起状态
	 */
	public void setText(String text) {
		// Only this String overload resets to collapsed; TextView's own setText overloads keep the
		// current state.
		expanded = false;
		applyState();
		super.setText(text);
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		applyState();
	}

	private void applyState() {
		if (expanded) {
			setMaxLines(Integer.MAX_VALUE);
			setEllipsize(null);
		} else {
			setMaxLines(COLLAPSED_LINES);
			setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
