/*
 * Pager adapter over a list of ready-made views. Pages are added to and removed from the ViewPager
 * directly, and each view serves as its own page key.
 */
package com.belrefen.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * <p>
 * 注意：此类操作中的items可能为空，请自行处理。
 * 
 */
public class ViewListPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	/**
	 * Cached list size that getCount returns, so setViews must be called again whenever the list
	 * changes.
	 */
	private int count;

	public ViewListPagerAdapter(ArrayList<View> views) {
		this.views = views;
		count = views == null ? 0 : views.size();
	}

	public void setViews(ArrayList<View> l) {
		views = l;
		count = views == null ? 0 : views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position % count));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
		// pages are rebuilt from the current list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Any error from addView, such as a view that already has a parent, is swallowed, and the
		// view is still returned.
		try {
			((ViewPager) container).addView(views.get(position % count));
		} catch (Exception e) {
		}
		// The modulo maps a position back into the list; for example, position 7 with 3 views
		// gives view 1.
		return views.get(position % count);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
