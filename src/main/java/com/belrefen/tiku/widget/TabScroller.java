/*
 * Horizontally scrolling row of text tabs built from a string array, with one tab marked selected
 * at a time. setTabs or setTabsWithMockStyle clears the inner LinearLayout and calls addTab per
 * title. addTab styles each TextView from the current colour, size, padding and margin fields, so
 * those setters must run before the tabs are built. A tap selects the tab through setCurrentItem,
 * scrolls so the tab is centred and then notifies the registered OnTabChangeListener.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;

public class TabScroller extends HorizontalScrollView {
	private int currentItem;
	private int colorDefault;
	private int colorSelected;
	private int textSize = 16;
	private int tabBackgroundRes;
	private int paddingHorizontal;
	private int paddingVertical;
	private int marginHorizontal;
	private int marginVertical;
	private LinearLayout container;
	private OnTabChangeListener tabChangeListener;
	protected Context context;
	private Boolean mockStyle = false;

	/**
	 * Each instance remembers the tab position it was created for; a tap on the tab that is
	 * already current only marks it selected, with no scroll and no callback.
	 */
	class TabClickListener implements OnClickListener {
		private int index;

		public TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			v.setSelected(true);
			if (currentItem != index) {
				setCurrentItem(index);
				scrollTo(computeScrollOffset(index, 0), 0);
				if (tabChangeListener != null) {
					tabChangeListener.onTabChanged(TabScroller.this, index);
				}
			}
		}
	}

	public static interface OnTabChangeListener {
		public abstract void onTabChanged(TabScroller tabScroller,
				int index);
	}

	public TabScroller(Context context) {
		this(context, null);
	}

	public TabScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabScroller(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	// Scroll position that centres the tab at the given index
	private int computeScrollOffset(int index, float fraction) {
		View view = container.getChildAt(index);
		View nextChild = null;
		if (index + 1 < getChildCount())
			nextChild = container.getChildAt(index + 1);
		int extraOffset = 0;
		if (view != null)
			extraOffset = view.getWidth();
		int w2 = 0;

		if (nextChild != null)
			w2 = nextChild.getWidth();
		// With fraction 0, as the click handler passes, this term is 0; otherwise it shifts the
		// result by that fraction of half the combined width of this tab and the next.
		extraOffset = (int) ((fraction * 0.5F) * (extraOffset + w2));
		// Example: tab left 300, tab width 120 and scroller width 400 give 300 + 60 - 200 = 160,
		// which puts the tab's centre at the scroller's centre.
		return view.getLeft() + view.getWidth() / 2 - getWidth() / 2
				+ extraOffset;
	}

	private void initView(Context ctx) {
		context = ctx;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(container, params);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setScrollX(0);
	}

	private void addTab(String title, int index) {
		TextView tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		// Pressed and selected share the selected colour; the empty state set matches any state,
		// so it must stay last or it would hide the other two entries.
		int colors[] = new int[] { colorSelected, colorSelected, colorDefault };
		int states[][] = new int[][] { new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] {} };
		LinearLayout.LayoutParams paramTabTv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Mock style ignores the colour, padding, margin and background fields and uses
		// R.color.white text, a fixed drawable and density-scaled sizes, e.g. a 33 dp margin at
		// density 2 becomes 66 px.
		if (mockStyle) {
			tvTitle.setBackgroundResource(R.drawable.sel_mocklist_tabscroller_tab_bg);
			tvTitle.setPadding(0, 0, 0,(int)(8f*AppConfig.density));
			tvTitle.setTextColor(getResources().getColor(R.color.white));
			
			paramTabTv.leftMargin = paramTabTv.rightMargin = (int)(33f*AppConfig.density);
			paramTabTv.topMargin = paramTabTv.bottomMargin = (int)(17f*AppConfig.density);
		} else {
			tvTitle.setTextColor(new ColorStateList(states, colors));
			tvTitle.setPadding(paddingHorizontal, paddingVertical,
					paddingHorizontal, paddingVertical);

			paramTabTv.leftMargin = paramTabTv.rightMargin = marginHorizontal;
			paramTabTv.topMargin = paramTabTv.bottomMargin = marginVertical;

			if (tabBackgroundRes >= 0) {
				tvTitle.setBackgroundResource(tabBackgroundRes);
			}
		}

		if (index == 0)
			tvTitle.setSelected(true);
		tvTitle.setText(title);
		tvTitle.setOnClickListener(new TabClickListener(index));
		container.addView(tvTitle, paramTabTv);
	}
	
	public void setTabsWithMockStyle(String[] titles, Boolean mockStyle) {
		this.mockStyle = mockStyle;
		container.removeAllViews();
		currentItem = 0;
		if ((titles == null) || (titles.length <= 0))
			return;
		int i = 0;
		while (i < titles.length) {
			addTab(titles[i], i);
			i++;
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setColorDefault(int color) {
		colorDefault = color;
	}

	public void setColorSelected(int color) {
		colorSelected = color;
	}

	/**
	 * Changes only the selection: the tab at index ends up selected and all others unselected, or
	 * none is selected if index is outside the tab range; it neither scrolls nor calls the
	 * listener.
	 */
	public void setCurrentItem(int index) {
		currentItem = index;
		int childCount = container.getChildCount();
		int i = 0;
		while (i < childCount) {
			View tabTv = container.getChildAt(i);
			boolean selected = false;
			if (currentItem == i)
				selected = true;
			tabTv.setSelected(selected);
			i++;
		}
	}

	public void setOnTabChangeListener(
			OnTabChangeListener onTabChangeListener) {
		tabChangeListener = onTabChangeListener;
	}

	public void setTabs(String[] titles) {
		container.removeAllViews();
		currentItem = 0;
		if ((titles == null) || (titles.length <= 0))
			return;
		int i = 0;
		while (i < titles.length) {
			addTab(titles[i], i);
			i++;
		}
	}

	/**
	 * Value is in sp and only affects tabs added by a later setTabs call.
	 */
	public void setTextSize(int size) {
		textSize = size;
	}
}
