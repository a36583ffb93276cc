/*
 * Lists articles page by page in a pull-to-refresh list that loads from both ends, using a
 * BdInfoTask built with the page number. Each load cancels the previous task first, and a load of
 * the first page shows the refresh spinner. Results with status 100 either replace the adapter
 * (page 1) or are appended (later pages); any other status shows the task's ret text. Tapping an
 * article stores it in GlobalRefs.indexPrimary and starts IndexActivity.
 */
package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.udesk.api.UdeskAPI;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtil;
import com.belrefen.index.adapter.ZixunListAdapter;
import com.belrefen.index.model.Article;
import com.belrefen.index.task.BdInfoTask;
import com.belrefen.util.GlobalRefs;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

public class ZixunFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	private static final short TASK_LIST_TOPICS = 291;

	private EmptyViewController stateView;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;

	private ZixunListAdapter topicAdapter;

	/**
	 * Starts empty so the list has an adapter before the first page arrives; a non-empty page 1
	 * result replaces that adapter with a new one.
	 */
	private List<Article> topics = new ArrayList<Article>();

	private BdInfoTask topicTask;
	/**
	 * The next page to fetch; it goes up only after a non-empty page with status 100.
	 */
	private int pageIndex = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_zixun;
	}

	@Override
	public void initView() {
		setTitle(R.string.exam_collection);

		createBackButton();

		createTextButton(cn.udesk.R.string.gen_helper).setOnClickListener(this);

		stateView = new EmptyViewController();
		stateView.attach(rootView);
		refreshLayout = stateView.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		listView = stateView.getListView();
		topicAdapter = new ZixunListAdapter(topics);
		listView.setOnItemClickListener(this);
		listView.setAdapter(topicAdapter);
		loadPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			finish();
			break;
		case cn.udesk.R.id.gen_btn_topright:
			UdeskAPI.openChat(activity, AccountManager.getInstance());
			break;

		default:
		}
	}

	@Override
	public void onClose() {
		AppUtil.cancelTask(topicTask);
	}

	private void loadPage() {
		// Any earlier request is cancelled before topicTask is replaced, so onTaskResult reads the
		// task started last.
		if (topicTask != null) {
			topicTask.cancel();
		}
		// For page 1, the spinner is shown only if a pull gesture has not already shown it.
		if (pageIndex == 1 && !refreshLayout.isRefreshing()) {
			refreshLayout.showRefreshing(activity);
		}
		topicTask = new BdInfoTask(this, TASK_LIST_TOPICS, pageIndex);
		topicTask.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GlobalRefs.indexPrimary = (Article) topicAdapter.getItem(position);
		IndexActivity.start(activity, (short) 3);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.Direction direction) {
		// A top pull restarts from page 1; a bottom pull keeps pageIndex and loads that next page.
		if (direction == SwipeRefreshLayout.Direction.TOP) {
			pageIndex = 1;
		}
		loadPage();
	}

	@Override
	public void onTaskBack(short back) {
		onTaskResult(back);
	}

	public void onTaskResult(short taskId) {
		refreshLayout.setRefreshing(false);
		if (taskId == TASK_LIST_TOPICS) {
			if (topicTask.getStatus() == 100) {
				List<Article> list = topicTask.getItems();
				// E.g. page 1 returns 20 items: the adapter is replaced and pageIndex becomes 2. A
				// bottom pull then appends page 2 and moves pageIndex to 3. An empty later page
				// leaves pageIndex as it is, so the next pull asks for the same page.
				if (pageIndex == 1) {
					if (list != null && list.size() > 0) {
						topicAdapter = new ZixunListAdapter(list);
						listView.setAdapter(topicAdapter);
						stateView.showEmpty(false);
						pageIndex++;
					} else {
						// An empty first page shows the empty view and keeps pageIndex at 1.
						stateView.showEmpty(true);
					}
				} else {
					if (list != null && list.size() > 0) {
						topicAdapter.addAll(list);
						pageIndex++;
					}
				}
			} else {
				showToast(topicTask.getRet());
			}
		}
	}
}
