package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs with an underline under the selected one; tapping a tab selects it and tells
 * the listener.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelected(TabBar tabBar, int index);
	}

	public interface OnTabChangeListener extends OnTabSelectedListener {
	}

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF37B5E9;

	private OnTabSelectedListener listener;
	/** Width of the underline in dp; 0 underlines the whole tab. */
	private int indicatorWidth;
	private int selected = -1;

	public TabBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** The underline's width in dp (0: the whole tab). */
	public void setMode(int mode) {
		indicatorWidth = mode;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	/** Replaces the tabs with one per label; the first is selected. */
	public void setTabs(String[] labels) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < labels.length; i++) {
			FrameLayout tab = new FrameLayout(getContext());
			TextView text = new TextView(getContext());
			text.setText(labels[i]);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			View line = new View(getContext());
			line.setBackgroundColor(COLOR_SELECTED);
			int width = indicatorWidth > 0 ? (int) (indicatorWidth * density) : LayoutParams.MATCH_PARENT;
			tab.addView(line, new FrameLayout.LayoutParams(width, (int) (2 * density),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selected = -1;
		if (labels.length > 0) {
			mark(0);
		}
	}

	/** Selects the tab at index and tells the listener. */
	public void selectTab(int index) {
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		mark(index);
		if (listener != null) {
			listener.onTabSelected(this, index);
		}
	}

	private void mark(int index) {
		selected = index;
		for (int i = 0; i < getChildCount(); i++) {
			FrameLayout tab = (FrameLayout) getChildAt(i);
			((TextView) tab.getChildAt(0)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			tab.getChildAt(1).setVisibility(i == index ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}
}
