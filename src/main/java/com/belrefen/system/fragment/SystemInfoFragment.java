/*
 * Paged list of system messages. initView wires a ListHelper's list and two-way swipe layout, then
 * starts a ListLoader for the current page. onDataReady reads that loader, builds the adapter on
 * page 1 or appends on later pages, and advances the page only when the loader reports code 100.
 * Tapping a row marks it read, lowers the cached unread count, starts a DetailLoader, stores the
 * item in AppState and opens the detail activity.
 */
package com.belrefen.system.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.home.data.HomeCache;
import com.belrefen.home.model.CountdownInfo;
import com.belrefen.system.adapter.SystemAdapter;
import com.belrefen.system.model.SystemItem;
import com.belrefen.system.task.DetailLoader;
import com.belrefen.system.task.ListLoader;
import com.belrefen.util.AppState;
import com.belrefen.util.callback.DataListener;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.SystemInfoActivity;

import java.util.List;

public class SystemInfoFragment extends AbsTitledFragment implements
        OnItemClickListener, OnRefreshListener,DataListener{

	private ListView			listView;
	private SystemAdapter 		adapter;
	private SwipeRefreshLayout 	refreshLayout;
	private ListHelper 			listHelper;
	
	private ListLoader loader;
	/**
	 * Next page to request; a top pull resets it to 1, and each successful load increments it, so
	 * after pages 1 and 2 load it holds 3.
	 */
	private int page = 1;
	
	/**
	 * Tags handed to the loaders and compared in onDataReady: 1024 for list loads and 2048 for
	 * detail loads.
	 */
	private final static short	LIST_REQUEST = 1 << 10;
	private final static short	DETAIL_REQUEST = 2 << 10;
	
	@Override
	public void initView() {
		showMessage(R.string.sys_info);
		refreshTitle();
		
		listHelper = new ListHelper();
		listHelper.init(rootView);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setDirection(Direction.BOTH);
		refreshLayout.setOnRefreshListener(this);
		
		listView = listHelper.getListView();
		listView.setOnItemClickListener(this);
		
		showLoading();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			goBack();
			break;
		}
	}

	private void loadData() {
		// Each call replaces loader, so onDataReady reads the loader started most recently.
		loader = new ListLoader(this,LIST_REQUEST,page);
		loader.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.system_fm_info;
	}


	@Override
	public void onDataReady(short dataType) {
		hideLoading();
		refreshLayout.setRefreshing(false);
		if (dataType==LIST_REQUEST) {
			List<SystemItem> list = loader.getList();
			// Page 1 builds a new adapter, so a top refresh drops earlier rows; an empty or null
			// first page shows the empty view instead.
			if (page==1) {
				if (list!=null &&list.size() > 0) {
					listHelper.showEmpty(false);
					adapter = new SystemAdapter(list);
					listView.setAdapter(adapter);
				}else {
					listHelper.showEmpty(true);
				}
			}else if (list!=null && list.size() > 0) {
				adapter.append(list);
			}
			// Only code 100 counts as success; any other code shows the loader's message and
			// leaves page unchanged, so the next pull asks for the same page again.
			if (loader.getCode()!=100) {
				showMessage(loader.getMessage());
			}else {
				page ++;
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, Direction direction) {
		if (direction==Direction.TOP) {
			page = 1;
			loadData();
		}else {
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemItem item = (SystemItem) adapter.getItem(position);
		if (!item.isRead()) {
			item.setRead(true);
			adapter.notifyDataSetChanged();
			CountdownInfo info = HomeCache.getInstance().getCountdown(activity);
			// The count is lowered only while it is above zero, so a value of 0 stays 0.
			if (info!=null && info.getUnreadCount()>0) {
				info.setUnreadCount(info.getUnreadCount()-1);
			}
		}
		DetailLoader detailLoader = new DetailLoader(this,DETAIL_REQUEST,item.getId());
		detailLoader.start();
		AppState.selectedItem = item;
		SystemInfoActivity.launch(activity, (short) 1);
	}
	
}
