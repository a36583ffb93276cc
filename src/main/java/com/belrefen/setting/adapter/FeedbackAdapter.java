/*
 * Binds FeedbackItem entries to list rows that all share one layout, and hands each row's item and
 * position to the row view.
 */
package com.belrefen.setting.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.cpa.R;

import java.util.List;

/**
 * Desc ${意见反馈列表}
 */
public class FeedbackAdapter extends BaseListAdapter<FeedbackItem> {

	public FeedbackAdapter(List<FeedbackItem> items) {
		super(items);
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.feedback_lv_item;
	}

	@Override
	protected void bindView(View view, int position) {
		// The cast holds only if the root view of feedback_lv_item is a FeedbackItemView.
		FeedbackItemView item = (FeedbackItemView) view;
		item.setData(items.get(position), position);
	}
}
