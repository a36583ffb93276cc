package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * 类描述: 轮播适配器
 **/

public abstract class BannerAdapter extends PagerAdapter {

	private boolean looping;

	public abstract int getDataCount();

	/** The number of items, whatever page count looping gives the pager. */
	public int getRealCount() {
		return getDataCount();
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * When looping is set, the real data count is returned. Otherwise any non-empty data reports
	 * Integer.MAX_VALUE pages, and zero items report zero.
	 */
	@Override
	public final int getCount() {
		int count = getDataCount();
		if (looping) {
			return count;
		}
		return count == 0 ? 0 : Integer.MAX_VALUE;
	}

}
