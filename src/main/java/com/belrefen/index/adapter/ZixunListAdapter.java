/*
 * Binds articles to list rows: every position uses the single zixun item layout, and bindView
 * hands the article at that position, with its index, to the row view.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.model.Article;
import com.belrefen.index.view.ZixunListItemGroup;
import com.ixberix.tiku.cpa.R;

import java.util.List;

/**
 * 资讯列表; 每行是一个 ZixunListItemGroup
 */
public final class ZixunListAdapter extends BaseListAdapter<Article> {

	public ZixunListAdapter(List<Article> items) {
		super(items);
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.idx_item_zixun;
	}

	/**
	 * The root of idx_item_zixun must be a ZixunListItemGroup, or this cast throws
	 * ClassCastException.
	 */
	@Override
	protected void bindView(View view, int position) {
		((ZixunListItemGroup) view).setData(items.get(position), position);
	}
}
