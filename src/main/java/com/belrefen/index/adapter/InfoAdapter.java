/*
 * Binds system messages to list rows: every position uses the one system-item layout, and bindView
 * fills that row with the message at the position and its index; addItems appends a further page
 * to the same backing list.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.model.SysMessage;
import com.belrefen.index.view.SystemListItemGroup;
import com.ixberix.tiku.cpa.R;

import java.util.List;

/**
 * 系统消息列表; 每行是一个 SystemListItemGroup
 */
public final class InfoAdapter extends BaseListAdapter<SysMessage> {

	public InfoAdapter(List<SysMessage> items) {
		super(items);
	}

	/**
	 * Appends a later page.
	 */
	public void addItems(List<SysMessage> list) {
		addAll(list);
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.idx_item_system;
	}

	/**
	 * The cast holds only while the root of idx_item_system is a SystemListItemGroup; any other
	 * root throws ClassCastException here.
	 */
	@Override
	protected void bindView(View view, int position) {
		((SystemListItemGroup) view).setData(items.get(position), position);
	}
}
