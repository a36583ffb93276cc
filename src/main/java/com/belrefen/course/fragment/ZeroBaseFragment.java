/*
 * Shows a pull-to-refresh list of course details under a title bar with a back button, filled by a
 * CourseSubscriber that reports through onCourseListLoaded or onLoadFailed. onInit builds the
 * views and makes the first loadData call, and each refresh repeats that call. The presenter is
 * created on demand by loadData or openCourse, and it is released and cleared on back or close, so
 * a later call builds a new one. Adapter events reach update, which passes them to this fragment's
 * own listener.
 */
package com.belrefen.course.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.adapter.ZeroBaseAdapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.player.CourseListCallback;
import com.belrefen.course.player.CourseSubscriber;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class ZeroBaseFragment extends TitleBarFragment implements
		SwipeRefreshLayout.OnRefreshListener, CourseListCallback, UIEventListener {

	private ZeroBaseAdapter adapter;

	private SwipeRefreshLayout refreshLayout;

	private EmptyViewController listHelper;
	/**
	 * Null until first needed and again after release, so each use checks it first.
	 */
	private CourseSubscriber presenter;

	public void loadData() {
		if (this.presenter == null) {
			this.presenter = new CourseSubscriber();
		}
		// Both result callbacks stop this spinner.
		this.refreshLayout.startRefresh(getActivity());
		this.presenter.subscribe(this);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, int pos) {
		this.loadData();
	}

	public void openCourse(CourseDetail detail) {
		if (this.presenter == null) {
			this.presenter = new CourseSubscriber();
		}
		this.presenter.playCourse(detail, this.getActivity());
	}

	@Override
	public void onCourseListLoaded(List<CourseDetail> list) {
		// These checks cover a callback that arrives before onInit has created the views.
		if (this.refreshLayout != null) {
			this.refreshLayout.setRefreshing(false);
		}
		if (this.adapter != null) {
			this.adapter.replaceItems(list);
		}
	}

	@Override
	public void onLoadFailed() {
		if (this.refreshLayout != null) {
			this.refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public boolean canBack() {
		if (this.presenter != null) {
			this.presenter.release();
			this.presenter = null;
		}
		// The presenter is released before the base class decides, so it is dropped even when
		// super.canBack() returns false.
		sendUIEvent((short) 4085);
		return super.canBack();
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_recycler;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			// 关闭当前界面
			if (canBack()) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onClose() {
		if (this.presenter != null) {
			this.presenter.release();
			this.presenter = null;
		}
		sendUIEvent((short) 4085);
		super.onClose();
	}

	@Override
	public void onInit() {
		super.onInit();

		addBackImage();
		setTitle(R.string.course_zero_base);

		listHelper = new EmptyViewController();
		listHelper.attach(root);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);
		RecyclerView recycler = listHelper.getRecyclerView();
		recycler.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new ZeroBaseAdapter(null);
		adapter.setUIListener(this);
		recycler.setAdapter(adapter);

		loadData();
	}

	@Override
	public void update(short event_id, Object... args) {
		switch (event_id) {
		case 4019:
			// Only the first argument is passed on, with this fragment appended.
			if (args.length > 0 && this.mUIListener != null) {
				this.mUIListener.update((short) 4019, args[0], this);
			}
			break;
		}
	}
}
