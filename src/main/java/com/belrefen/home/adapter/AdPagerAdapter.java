/*
 * Pager adapter for the home ad banner. Each page is a freshly inflated ADItemView that is bound
 * to one LiveItem and to the shared UIEventListener, and removing the page from the container is
 * the only cleanup. Setting the listener affects only pages created afterwards.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.home.model.HomeData;
import com.belrefen.home.view.ADItemView;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

import java.util.List;

/**
 * 类描述: 首页广告
 **/
public class AdPagerAdapter extends BannerAdapter {

	private List<HomeData.LiveItem> items;
	private UIEventListener listener;

	public AdPagerAdapter(List<HomeData.LiveItem> data) {
		items = data;
	}

	@Override
	public int getDataCount() {
		return items == null ? 0 : items.size();
	}

	public void setListener(UIEventListener l) {
		listener = l;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The view stays attached until destroyItem removes it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ADItemView adItemView = (ADItemView) View.inflate(container.getContext(), R.layout.home_item_ad, null);
		adItemView.setUIEventListener(listener);
		// The modulo maps any pager position back into the list, since the pager can report more
		// pages than there are items. For example, with 5 items, position 12 gives index 2. That
		// index is passed to setData together with the item.
		final int index = position % items.size();
		adItemView.setData(items.get(index), index);
		container.addView(adItemView);
		return adItemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
