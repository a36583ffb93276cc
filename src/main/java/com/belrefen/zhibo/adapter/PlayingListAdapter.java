/*
 * Lists the sessions of a live course. It inflates zb_item_playing for every row and hands the row
 * view its item and position.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.PlayingItem;
import com.belrefen.zhibo.view.PlayinglistItemGroup;

import java.util.List;

/**
 * 直播课程的节次列表
 */
public final class PlayingListAdapter extends BaseListAdapter<PlayingItem> {

	public PlayingListAdapter(List<PlayingItem> items) {
		super(items);
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.zb_item_playing;
	}

	/**
	 * The layout root must be a PlayinglistItemGroup, because the view is cast to that type here.
	 */
	@Override
	protected void bindView(View view, int position) {
		((PlayinglistItemGroup) view).setData(items.get(position), position);
	}
}
