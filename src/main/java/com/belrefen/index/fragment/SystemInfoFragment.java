/*
 * Lists system messages page by page, in a pull-to-refresh list that refreshes from both ends.
 * Pulling from the top reloads page 1 and replaces the adapter, and pulling from the bottom
 * fetches pageIndex and appends it. Tapping a message marks it read and lowers the cached unread
 * count, then reports the read with an AccessSysMsgTask. It also stores the message in
 * GlobalRefs.indexSecondary and starts IndexActivity.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.manager.HomeManager;
import com.belrefen.home.model.HomeStudyInfo;
import com.belrefen.index.adapter.InfoAdapter;
import com.belrefen.index.model.SysMessage;
import com.belrefen.index.task.AccessSysMsgTask;
import com.belrefen.index.task.ListSysMsgTask;
import com.belrefen.util.GlobalRefs;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class SystemInfoFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	/**
	 * Task ids that come back through onTaskResult. Only TASK_LOAD_LIST gets handled there; a
	 * TASK_ITEM_READ result just hides the loading and refresh indicators.
	 */
	private static final short TASK_LOAD_LIST = 1024;
	private static final short TASK_ITEM_READ = 2048;

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private InfoAdapter infoAdapter;
	private EmptyViewController stateView;
	private ListSysMsgTask infoTask;
	/**
	 * The page to request next. It starts at 1 and goes up only after a load that returns status
	 * 100.
	 */
	private int pageIndex = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.system_fm_info;
	}

	@Override
	public void initView() {
		setTitle(R.string.sys_info);
		createBackButton();

		stateView = new EmptyViewController();
		stateView.attach(rootView);
		refreshLayout = stateView.getRefreshLayout();
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		refreshLayout.setOnRefreshListener(this);

		listView = stateView.getListView();
		listView.setOnItemClickListener(this);
		showLoading();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			finish();
			break;
		 }
	 }

	/**
	 * Replaces infoTask, so onTaskResult reads the messages and status of the task started last.
	 */
	private void loadData() {
		infoTask = new ListSysMsgTask(this, TASK_LOAD_LIST, pageIndex);
		infoTask.start();
	}

	@Override
	public void onTaskBack(short back) {
		onTaskResult(back);
	}

	public void onTaskResult(short taskId) {
		hideLoading();
		refreshLayout.setRefreshing(false);
		if (taskId == TASK_LOAD_LIST) {
			List<SysMessage> infoItemList = infoTask.getMessages();
			// Page 1 builds a fresh adapter from the result, or shows the empty view when there
			// are no items.
			if (pageIndex == 1) {
				if (infoItemList != null && infoItemList.size() > 0) {
					stateView.showEmpty(false);

					infoAdapter = new InfoAdapter(infoItemList);
					listView.setAdapter(infoAdapter);
				} else {
					stateView.showEmpty(true);
				}
			} else {
				// Later pages are appended to the existing adapter; an empty later page changes
				// nothing on screen.
				if (infoItemList != null && infoItemList.size() > 0) {
					infoAdapter.addItems(infoItemList);
				}
			}
			// Any status but 100 shows the task's ret text and leaves pageIndex unchanged, so the
			// same page is requested again. E.g. after page 1 succeeds pageIndex is 2, and a
			// bottom pull then fetches page 2.
			if (infoTask.getStatus() != 100) {
				showToast(infoTask.getRet());
			} else {
				pageIndex++;
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.Direction direction) {
		if (direction == SwipeRefreshLayout.Direction.TOP) {
			pageIndex = 1;
			loadData();
		} else {
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SysMessage item = (SysMessage) infoAdapter.getItem(position);
		// The unread count drops only on a message's first tap, and only while it is above zero,
		// so it never goes negative.
		if (!item.isRead()) {
			item.setRead(true);
			infoAdapter.notifyDataSetChanged();
			HomeStudyInfo studyInfo = HomeManager.getInstance().getStudyInfo(activity);
			if (studyInfo != null && studyInfo.getUnreadCount() > 0) {
				studyInfo.setUnreadCount(studyInfo.getUnreadCount() - 1);
			}
			
		}
		// The read report is sent on every tap, whether or not the message was already read.
		new AccessSysMsgTask(this, TASK_ITEM_READ, item.getId()).start();
		GlobalRefs.indexSecondary = item;
		IndexActivity.start(activity, (short) 5);
	}
}
