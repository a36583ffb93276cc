/*
 * Lists courses page by page from ZhiboListTask, with pull-to-refresh, a checkbox that limits the
 * list to playback courses, and booking started from the adapter through onUiEvent. List and
 * booking results both come back through onTaskBack, told apart by TYPE_LIST and TYPE_ITEM. The
 * page field holds the next page to request: page 1 replaces the list, and each non-empty page
 * appends its items and advances it.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.udesk.api.UdeskAPI;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.ZhiboListAdapter;
import com.belrefen.zhibo.adapter.ZhiboManager;
import com.belrefen.zhibo.model.ZhiboItem;
import com.belrefen.zhibo.task.BookTask;
import com.belrefen.zhibo.task.ZhiboListTask;

import java.util.ArrayList;
import java.util.List;

public class Zhibo_ListFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener, TaskCallback, UiCallback {

	public final static short TYPE_LIST = 1;
	private static final short TYPE_ITEM = 100;

	private SwipeRefreshLayout refreshLayout;

	private ZhiboListAdapter adapter;
	private ListView listView;
	private List<ZhiboItem> courses = new ArrayList<ZhiboItem>();
	private ZhiboListTask listTask;
	private BookTask loadTask;
	/**
	 * Reset to 1 by a top refresh, a checkbox change or a resume that needs a refresh; a bottom
	 * refresh keeps it and so loads the next page.
	 */
	private int page = 1;
	private ZhiboItem selectedCourse;
	private CheckBox playbackCheckBox;
	private boolean showPlaybackOnly;

	@Override
	public final void onInit() {

		this.createBackButton();
		this.createTextButton(R.string.gen_helper).setOnClickListener(this);

		setTitleText(getString(R.string.zb_list_title));
		playbackCheckBox = (CheckBox) rootView
				.findViewById(R.id.zb_playback_checkbox);
		playbackCheckBox.setOnCheckedChangeListener(this);

		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipyRefreshLayout);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.liveListView);
		adapter = new ZhiboListAdapter(courses);
		adapter.setUiCallback(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(new ColorDrawable(0));
		ZhiboManager.enterTime = System.currentTimeMillis();
		loadPage();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.zb_fm_genlist;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			goBack();
		} else if (v.getId() == R.id.gen_btn_topright) {
			UdeskAPI.openChat(activity, AccountManager.getUserInfo());
		}
	}

	@Override
	public void onTaskBack(short type) {
		onTaskComplete(type);
	}

	public final void onTaskComplete(short type) {
		refreshLayout.setRefreshing(false);
		if (type == Zhibo_ListFragment.TYPE_LIST) {
			if (null != listTask) {
				// Status 100 counts as success; anything else shows the task's message and keeps
				// the current list.
				if (listTask.getStatus() == 100) {
					List<ZhiboItem> items = listTask.list;
					// Clearing only when page is 1 makes a refresh replace the list. An empty page
					// leaves page unchanged: after page 2 loads 20 items page becomes 3, and if
					// page 3 is empty the next bottom refresh asks for 3 again.
					if (page == 1) {
						courses.clear();
						adapter.notifyDataSetChanged();
					}
					if (items != null && items.size() > 0) {
						courses.addAll(items);
						adapter.notifyDataSetChanged();
						page++;
					}
				} else {
					showToast(listTask.getMessage());
				}
			}
			listTask = null;
		} else if (type == TYPE_ITEM) {
			hideProgressDialog();
			// A successful booking updates the selected item in place, marking it booked and
			// adding one to bookCount, without reloading the list.
			if (loadTask.status == 100) {
				if (selectedCourse != null) {
					selectedCourse.setBooked(true);
					selectedCourse.bookCount++;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.Direction direction) {
		if (direction == SwipeRefreshLayout.Direction.TOP) {
			page = 1;
		}
		loadPage();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.zb_playback_checkbox) {
			showPlaybackOnly = isChecked;
			page = 1;
			loadPage();
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ZhiboItem course = (ZhiboItem) parent.getItemAtPosition(position);
		// ZhiboDetailFragment reads currentCourse in onInit, so it is set before event 5 is sent.
		ZhiboManager.getInstance().currentCourse = course;
		ZhiboManager.pageFrom = 3;
		sendUiEvent((short) 5);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (ZhiboManager.shouldRefresh()) {
			page = 1;
			loadPage();
		}
	}

	@Override
	public void onUiEvent(short action, Object... params) {
		// Action 1 carries the course to book in params[0]; any exception from a missing or
		// wrongly typed argument is caught and ignored.
		if (action == 1) {
			try {
				selectedCourse = (ZhiboItem) params[0];
				if (selectedCourse != null) {
					showProgressDialog();
					loadTask = new BookTask(this, TYPE_ITEM,
							selectedCourse.id + "");
					loadTask.startTask();
				}
			} catch (Exception e) {

			}
		}
	}

	private void loadPage() {
		if (page == 1) {
			// The refresh indicator is started only for a first page; onTaskComplete stops it for
			// any result.
			refreshLayout.startRefreshing(activity);
		}
		if (listTask != null) {
			// A list task still running is cancelled before the new one starts with the current
			// filter and page.
			listTask.cancelTask();
		}
		listTask = new ZhiboListTask(this, showPlaybackOnly, page);
		listTask.startTask();
	}

	@Override
	public void onRelease() {
		// Releases the shared manager and cancels both tasks.
		ZhiboManager.release();
		AppUtil.cancelTasks(listTask, loadTask);
	}

}
