/*
 * Lists course subscriptions in a pull-to-refresh list. The CourseSession downloading flag, read
 * once in onInit, chooses between all subscriptions and the user's own for both the title and the
 * request, and onClose resets it to false. The request result (code 105) fills the adapter or
 * shows the empty view. Taps that the adapter reports as event 0x0FB3 are forwarded to mUIListener
 * with the tapped item.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.adapter.ItemLayoutAdapter;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.request.CourseSubListRequest;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;

public class SubscribeFragment extends TitleBarFragment implements SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

	private SwipeRefreshLayout refreshLayout;
	private EmptyViewController pageHelper;
	private ListView listView;
	private View headerView;
	private ItemLayoutAdapter<CourseDetail> adapter;
	private CourseSubListRequest subscribeTask;
	/**
	 * Copy of CourseSession.downloading taken at init; true asks for all subscriptions.
	 */
	private boolean showAll;

	@Override
	public void onRefresh(SwipeRefreshLayout sView, int direction) {
		// Only direction 1, the one set in onInit, reloads.
		if (direction == 1) {
			loadSubscribes();
		}
	}

	private void loadSubscribes() {
		refreshLayout.setRefreshing(true);
		// Code 105 equals the 0x0069 case matched in onTaskBack.
		subscribeTask = new CourseSubListRequest(this, showAll, (short) 105);
		subscribeTask.start();
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		CourseSession.getInstance().downloading = false;
	}

	@Override
	public void onInit() {
		super.onInit();
		showAll = CourseSession.getInstance().downloading;
		addBackImage();
		setTitle(getString(showAll ? R.string.all_subscribe : R.string.my_subscribe));
		pageHelper = new EmptyViewController();
		pageHelper.initListView(root);

		listView = pageHelper.getListView();
		listView.setBackgroundResource(R.color.app_main_bg);

		headerView = new View(mActivity);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (15 * AppEnvironment.density)));
		listView.addHeaderView(headerView);

		adapter = new ItemLayoutAdapter(null, R.layout.sb_item_my_subscribe);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(1);

		loadSubscribes();
	}

	@Override
	public void onTaskBack(short result) {
		boolean rst = false;
		short code = StatusResponse.getCodeBits(result);
		switch (code) {
		case 0x0069:
			refreshLayout.setRefreshing(false);
			// Flag 0 is success, 8192 clears the stored user, and anything else empties the list;
			// both failure paths toast the task message.
			switch (StatusResponse.getFlagBits(result)) {
			case 0:
				if (null == subscribeTask)
					return;
				ArrayList<CourseDetail> tmp = subscribeTask.getCourseList();
				// An empty result shows the empty view without clearing the adapter.
				if (null != tmp && tmp.size() > 0) {
					pageHelper.showEmpty(false);
					adapter.setItems(tmp);
				} else {
					pageHelper.showEmpty(true);
				}

				break;
			case 8192:
				UserInfo.getInstance().clear(mActivity);
				rst = true;
				break;
			default:
				if (null != adapter) {
					pageHelper.showEmpty(true);
					adapter.clear();
				}
				rst = true;
				break;
			}

			if (rst)
				toast(subscribeTask.ret);
			break;
		}

	}

	@Override
	public void update(short event, Object... obj) {
		switch (event) {
		case 0x0FB3://详情
			// Needs at least one argument; the first is forwarded unchanged.
			if(null==obj||obj.length<=0) return;
			if(mUIListener!=null){
				mUIListener.update((short) 0x0FB3, obj[0]);
			}
			break;
		}
	}
	
}
