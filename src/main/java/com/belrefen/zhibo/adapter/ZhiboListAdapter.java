/*
 * Binds live items to ZhiboListItemGroup rows. Every row event goes through one shared forwarder
 * to the page's callback.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.ZhiboItem;
import com.belrefen.zhibo.view.ZhiboListItemGroup;

import java.util.List;

/**
 * 直播列表; 行里的事件 (预约) 交给页面的 onUiEvent
 */
public final class ZhiboListAdapter extends BaseListAdapter<ZhiboItem> {

	private UiCallback uiCallback;

	private final UiCallback rowCallback = new UiCallback() {
		@Override
		public void onEvent(short event, Object... args) {
			// The callback is read when the event fires, so setUiCallback also takes effect for
			// rows already bound. While no callback is set, events are dropped.
			if (uiCallback != null) {
				uiCallback.onUiEvent(event, args);
			}
		}
	};

	public ZhiboListAdapter(List<ZhiboItem> items) {
		super(items);
	}

	public void setUiCallback(UiCallback callback) {
		this.uiCallback = callback;
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.zb_item_list;
	}

	@Override
	protected void bindView(View view, int position) {
		ZhiboListItemGroup row = (ZhiboListItemGroup) view;
		// All rows share the same forwarder, so rebinding a recycled row needs no new listener
		// object.
		row.eventListener = rowCallback;
		row.setData(items.get(position), position);
	}
}
