package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.udesk.api.UdeskAPI;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtil;
import com.belrefen.index.adapter.TopicAdapter;
import com.belrefen.index.model.Topic;
import com.belrefen.index.task.TopicListTask;
import com.belrefen.util.GlobalState;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

public class ZixunFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	private static final short TASK_LIST_TOPICS = 291;

	private ListPanel stateView;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;

	private TopicAdapter topicAdapter;

	/**
	 * Starts empty so the adapter exists before the first page arrives.
	 */
	private List<Topic> topics = new ArrayList<Topic>();

	private TopicListTask topicTask;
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

		stateView = new ListPanel();
		stateView.attach(rootView);
		refreshLayout = stateView.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
		listView = stateView.getListView();
		topicAdapter = new TopicAdapter(topics);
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
		// Any pending request is cancelled first, so only the latest page reports back.
		if (topicTask != null) {
			topicTask.cancel();
		}
		// The spinner is shown in code only for page 1, and only when a pull has not already shown
		// it.
		if (pageIndex == 1 && !refreshLayout.isRefreshing()) {
			refreshLayout.showRefreshing(activity);
		}
		topicTask = new TopicListTask(this, TASK_LIST_TOPICS, pageIndex);
		topicTask.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This must be set before opening (short) 3, because ZixunDetailFragment reads it in
		// initView.
		GlobalState.topic = (Topic) topicAdapter.getItem(position);
		IndexActivity.start(activity, (short) 3);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.Direction direction) {
		// A top pull restarts at page 1; a bottom pull loads the next page.
		if (direction == SwipeRefreshLayout.Direction.TOP) {
			pageIndex = 1;
		}
		loadPage();
	}

	@Override
	public void onTaskResult(short taskId) {
		refreshLayout.setRefreshing(false);
		if (taskId == TASK_LIST_TOPICS) {
			// Status 100 is success. On failure a toast is shown and pageIndex is unchanged, so
			// the next pull asks for the same page.
			if (topicTask.getStatus() == 100) {
				List<Topic> list = topicTask.getTopics();
				// Page 1 replaces the adapter, dropping earlier pages. An empty page 1 shows the
				// empty state.
				if (pageIndex == 1) {
					if (list != null && list.size() > 0) {
						topicAdapter = new TopicAdapter(list);
						listView.setAdapter(topicAdapter);
						stateView.showEmpty(false);
						pageIndex++;
					} else {
						stateView.showEmpty(true);
					}
				} else {
					// An empty later page leaves pageIndex unchanged, so each further pull
					// requests that page again.
					if (list != null && list.size() > 0) {
						topicAdapter.addItems(list);
						pageIndex++;
					}
				}
			} else {
				showToast(topicTask.getMessage());
			}
		}
	}
}
