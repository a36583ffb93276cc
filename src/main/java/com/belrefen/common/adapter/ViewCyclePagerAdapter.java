package com.belrefen.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that cycles through a fixed number of reused view items.
 * 
 */
public abstract class ViewCyclePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Five views are reused in a ring; page p always gets slot p % 5.
	 */
	protected View[] views = new View[5];

	@Override
	public int getCount() {
		// Subclasses must override this; 0 shows no pages.
		return 0;
	}

	@Override
	public final boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	/**
	 * Views are never removed here. instantiateItem detaches a reused view from its old parent
	 * instead.
	 */
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Pages 2 and 7 share slot 2, so at most five pages can hold distinct views at once.
		final int index = position % 5;
		views[index] = createView(container.getContext(), views[index], position);
		// addView would throw if the view still had a parent.
		if (views[index].getParent() != null) {
			container.removeView(views[index]);
		}
		container.addView(views[index]);
		return views[index];
	}

	@Override
	public final int getItemPosition(Object object) {
		// Every page counts as changed, so notifyDataSetChanged re-instantiates all pages.
		return POSITION_NONE;
	}

	/**
	 * Creates a view for the given position or re-uses the existing one.
	 * 
	 * @param context
	 * @param view
	 *            the existing view
	 * @param position
	 *            item position
	 * @return the view for the given position
	 */
	protected abstract View createView(Context context, View view, int position);

	@Override
	public final CharSequence getPageTitle(int position) {
		return String.valueOf(position);
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

}
