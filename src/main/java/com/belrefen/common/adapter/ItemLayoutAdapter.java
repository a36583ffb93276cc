/*
 * List adapter that inflates one layout for every row and hands each row its item, position and a
 * shared UIEventListener; rows must be AbsLinearLayout views.
 */
package com.belrefen.common.adapter;

import android.view.View;

import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * layout item
 *@param <E>
 */
public class ItemLayoutAdapter<E> extends BaseListAdapter<E> {

	private int layoutId;

	public ItemLayoutAdapter(List<E> items, int itemLayoutId) {
		super(items);
		layoutId = itemLayoutId;
	}

	@Override
	protected int getLayoutId(int position) {
		return layoutId;
	}

	@Override
	protected void bindView(View view, int position) {
		AbsLinearLayout item = (AbsLinearLayout) view;
		item.setUIEventListener(listener);
		item.setData(items.get(position), position);
	}

	private UIEventListener listener;

	/**
	 * Rows are not refreshed here, so rows already bound keep the old listener until they are
	 * bound again.
	 */
	public void setListener(UIEventListener listener) {
		this.listener = listener;
	}
}
