/*
 * Lists the user's subscribed courses, or, when CourseSession's downloading flag is set, a
 * teacher-course list with a placeholder row on top. onInit sets up the title bar and list, then
 * loadData starts a CourseSubListRequest tagged 105, and onTaskBack fills the adapter from it or
 * shows the empty view. Row clicks come back through update as event 4019: the placeholder opens
 * the guide course that matches the user's course id, and other rows are passed to the parent
 * listener. Leaving through canBack releases the request and clears the downloading flag.
 */
package com.belrefen.course.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.adapter.MySubscribeAdapter;
import com.belrefen.course.model.Course;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.request.CourseSubListRequest;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomeData;
import com.belrefen.media.R;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.CourseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class MySubscribeFragment extends TitleBarFragment implements SwipeRefreshLayout.OnRefreshListener,
		TaskCallback, UIEventListener {

	private MySubscribeAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private EmptyViewController pageHelper;
	private CourseSubListRequest task;
	/**
	 * The same instance is reused in every teacher-mode list that onTaskBack builds.
	 */
	private CourseDetail placeholderCourse = null;
	/**
	 * Read once in onInit; it chooses the title, whether the placeholder row is shown and how
	 * empty results are handled.
	 */
	private boolean isTeacherCourse;

	@Override
	protected int getBody() {
		return R.layout.gen_empty_recycler;
	}

	private void loadData() {
		// Relies on onInit having set refreshLayout; onTaskBack turns the spinner off again for
		// tag 105 on both success and failure.
		refreshLayout.setRefreshing(true);
		// Tag 105 routes the result to onTaskBack, and isTeacherCourse is passed on to the
		// request.
		task = new CourseSubListRequest(this, isTeacherCourse, (short) 105);
		task.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.gen_btn_topright) {
			// 统计咨询点击
			StatisticsTracker.onEvent(mActivity, "udesk_consult", "udesk_mingshilist_consult");
			sendUIEvent((short) 4084);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		Resources res = getResources();
		addLeftImage(com.belrefen.tiku.R.drawable.back_black).setOnClickListener(this);
		addRightText(com.belrefen.course.R.string.ke_obtain_more_course).setOnClickListener(this);
		// canBack resets this flag to false, so it only holds for the current visit.
		isTeacherCourse = CourseSession.getInstance().downloading;
		setTitle(getString(isTeacherCourse ? com.belrefen.course.R.string.course_good_teacher_course
				: com.ixberix.tiku.cpa.R.string.my_subscribe));
		mTitleText.setTextColor(res.getColor(com.belrefen.faq.R.color.gen_txt_title));
		titleBar.setBackgroundColor(Color.WHITE);
		root.findViewById(com.belrefen.course.R.id.title_line).setVisibility(View.VISIBLE);
		pageHelper = new EmptyViewController();
		pageHelper.attach(root);

		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setBackgroundColor(0xFFF2F2F2);
		RecyclerView recyclerView = pageHelper.getRecyclerView();
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		// Starts with no items; onTaskBack supplies them.
		adapter = new MySubscribeAdapter(null);
		adapter.setUIListener(this);
		recyclerView.setAdapter(adapter);

		// Section count 3 marks this placeholder row, and update recognises a click on it by
		// identity.
		placeholderCourse = new CourseDetail();
		placeholderCourse.setSectionCount(3);

		loadData();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, int direction) {
		loadData();
	}

	@Override
	public boolean canBack() {
		ReleaseUtil.releaseTask(task);
		CourseSession.getInstance().downloading = false;
		return super.canBack();
	}

	@Override
	public void onTaskBack(short tag) {
		short code = StatusResponse.getCodeBits(tag);
		short flag = StatusResponse.getFlagBits(tag);
		switch (code) {
		case 105: {
			refreshLayout.setRefreshing(false);
			if (flag != 0) {
				// Flag 8192 clears the stored user info and leaves the list as it was. Other
				// failures reset the list to the placeholder alone in teacher mode, or clear it
				// and show the empty view otherwise. Either way the request's message is shown.
				if (flag == 8192) {
					UserInfo.getInstance().clear(mActivity);
				} else {
					if (adapter != null) {
						if (isTeacherCourse) {
							List<CourseDetail> tmp = new ArrayList<CourseDetail>();
							tmp.add(placeholderCourse);
							adapter.replaceItems(tmp);
						} else {
							pageHelper.showEmpty(true);
							adapter.clearItems();
						}

					}
				}
				toast(task.ret);
				return;
			}

			// On success an empty or missing result still shows the placeholder in teacher mode;
			// three courses become four rows, with the placeholder first.
			if (task != null) {
				ArrayList<CourseDetail> items = task.getCourseList();
				if (items == null || items.size() < 1) {
					if (isTeacherCourse) {
						items = new ArrayList<CourseDetail>();
						items.add(placeholderCourse);
					} else {
						// Returns without touching the adapter, so rows from an earlier load stay
						// in it.
						pageHelper.showEmpty(true);
						return;
					}
				} else {
					pageHelper.showEmpty(false);
					if (isTeacherCourse) {
						items.add(0, placeholderCourse);
					}
				}
				adapter.replaceItems(items);
			}

			break;
		}
		}
	}

	private void openSubscribedCourse() {
		// Finds the first guide course whose subject id equals the user's course id, stores it in
		// CourseSession and opens CourseActivity with code 275. Nothing happens without home data
		// or a match.
		HomeData data = HomeDataManager.getInstance().getHomeData(mActivity);
		if (data == null)
			return;
		List<Course> items = data.getGuideCourses();
		if (items != null && items.size() > 0) {
			for(int i = 0 ; i < items.size(); i ++) {
				Course course = items.get(i);
				if (UserInfo.getInstance().getCourseId().equals(course.getSubjectId())) {
					CourseSession.getInstance().setDetail(course);
					// The course id is narrowed to int; SubscribeColumnDetailsFragment reads
					// "subscribe_id" back as an int, defaulting to 0.
					CourseActivity.startWithIntent(mActivity, (short) 275, new Intent().putExtra("subscribe_id", (int) course.getCourseId()));
					break;
				}
			}
		}
	}

	@Override
	public void update(short key, Object... args) {
		switch (key) {
		case 4019: {
			if (args != null && args.length > 0) {
				CourseDetail course = (CourseDetail) args[0];
				// Only the placeholder row takes this path instead of being forwarded.
				if (course == placeholderCourse) {
					openSubscribedCourse();
					return;
				}
				// Other rows reach the parent listener only if one is attached.
				if (mUIListener != null) {
					mUIListener.update((short) 4019, args[0]);
				}
			}
			break;
		}
		}
	}

}
