/*
 * Builds one framed TextView per non-blank tag and places them in rows. onMeasure and onLayout use
 * the same wrapping rule: a tag starts a new row when it is not first in its row and would pass
 * the right edge. The enabled state is pushed onto the tags both by setEnabled and when a tag is
 * created, and onClick checks it again before calling the listener.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A group of tags laid out left to right, wrapping to a new row when a row is full. Each tag is a
 * framed TextView; a click on a tag goes to the OnTagClickListener with its position and text.
 * setEnabled(false) makes the tags plain labels.
 */
public class TagGroup extends ViewGroup implements View.OnClickListener {

	public interface OnTagClickListener {
		void onTagClick(int position, String tag);
	}

	/**
	 * Pixel gap both between tags in a row and between rows.
	 */
	private final int spacing;
	private final int paddingH;
	private final int paddingV;
	private OnTagClickListener listener;

	public TagGroup(Context context) {
		this(context, null);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = dp(8);
		paddingH = dp(10);
		paddingV = dp(4);
	}

	/**
	 * Converts dp to pixels, truncated to int.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	public void setTags(String[] tags) {
		// A null array clears the group, as a null list does.
		setTags(tags == null ? null : Arrays.asList(tags));
	}

	/** Replaces the tags; blank entries are skipped. */
	public void setTags(List<String> tags) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (String tag : tags) {
			if (tag == null || tag.trim().length() == 0) {
				continue;
			}
			// Tags are stored trimmed, so the listener receives the trimmed text.
			addView(createTag(tag.trim()));
		}
	}

	private TextView createTag(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(0xFF555555);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setPadding(paddingH, paddingV, paddingH, paddingV);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke(dp(1), 0xFFCCCCCC);
		frame.setCornerRadius(dp(12));
		tv.setBackground(frame);
		// New tags take the group's current state, so tags set after setEnabled(false) are
		// disabled too.
		tv.setEnabled(isEnabled());
		tv.setOnClickListener(this);
		return tv;
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		listener = l;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
			getChildAt(i).setClickable(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null && isEnabled()) {
			// The position is the child index, which follows the list order after blank entries
			// are dropped, not the index in the list given to setTags.
			listener.onTagClick(indexOfChild(v), ((TextView) v).getText().toString());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit every tag fits on one row.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each tag is measured no wider than the content width.
			child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// Example with content width 300, spacing 16 and tags 120 px wide: the second ends at
			// 136 + 120 = 256 and fits, the third would end at 272 + 120 = 392 and wraps. The x >
			// 0 test keeps a row's first tag on that row whatever its width.
			if (x > 0 && x + w > contentWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += w + spacing;
			// x already includes a trailing spacing, which is taken off to get the row's real
			// width.
			widest = Math.max(widest, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		// An EXACTLY width is used as given; otherwise the group shrinks to its widest row plus
		// padding, capped by the limit.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap test as onMeasure, shifted by the left padding.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
