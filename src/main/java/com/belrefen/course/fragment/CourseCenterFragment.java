/*
 * Shows a course catalogue filtered by subject tabs. onInit fires two requests, the subject list
 * (code 55) and the course list (code 18), and both report back through onTaskBack, which splits
 * each result into code bits and flag bits with StatusResponse. Subjects become tabs behind a
 * synthetic "all" tab with id 0, while the courses field keeps the full unfiltered list. Selecting
 * a tab copies the matching subset into the adapter, and each fresh course list reapplies the
 * filter of the tab stored in selectedTab. Tapping a course stores it in CourseSession and opens
 * the detail activity.
 */
package com.belrefen.course.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.common.adapter.ItemLayoutAdapter;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.model.Course;
import com.belrefen.course.request.CourseListRequest;
import com.belrefen.course.request.CourseSubjectRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.BaseUiFragment;
import com.ixberix.tiku.cpa.CourseDetailsActivity;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课中心
 */
public class CourseCenterFragment extends BaseUiFragment implements
		TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		TaskCallback {

	private TabLayout tabLayout;
	private EmptyViewController pageHelper;
	private SwipeRefreshLayout refreshLayout;
	private ItemLayoutAdapter courseAdapter;
	private View headerView;
	private CourseSubjectRequest categoryTask;
	private CourseListRequest courseTask;

	/**
	 * Subjects from the last successful category request, with the "all" entry inserted at index
	 * 0, so tab positions and indexes into this list line up.
	 */
	private List<SubjectInfo> categories;
	/**
	 * Full unfiltered course list from the last non-empty response; tab filters read from it.
	 */
	private List<Course> courses;
	/**
	 * Position of the last tab handled by onTabSelected, reused when a refreshed course list
	 * arrives.
	 */
	private int selectedTab;
	/**
	 * False until the first tab selection event, which onTabSelected swallows without filtering.
	 */
	private boolean tabInitialized;

	@Override
	public void onRefresh(SwipeRefreshLayout sView, int direction) {
		loadCourses();
	}

	/**
	 * Restarts the course request: a still-running request is cancelled before the field is
	 * replaced, and code 18 is what onTaskBack matches for this request.
	 */
	private void loadCourses() {
		refreshLayout.startRefreshing(mActivity);
		if (null != courseTask)
			courseTask.cancel();
		courseTask = new CourseListRequest(this, (short) 18);
		courseTask.start();
	}
	
	@Override
	protected int getBody() {
		return R.layout.ke_fm_vp;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	/**
	 * Releases both requests when the fragment closes.
	 */
	@Override
	public void onClose() {
		super.onClose();
		ReleaseUtil.releaseTask(categoryTask);
		ReleaseUtil.releaseTask(courseTask);
	}

	@Override
	public void onInit() {
		super.onInit();

		// The subject request starts before the views are wired; its result (code 55) builds the
		// tabs.
		categoryTask = new CourseSubjectRequest(this, (short) 55);
		categoryTask.start();
		tabLayout = (TabLayout) root.findViewById(R.id.kc_tab_layout);
		tabLayout.setOnTabSelectedListener(this);
		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		// From KitKat on, the status-bar spacer's layout params get the height returned by
		// getStatusBarHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int height = getStatusBarHeight();
			View statusBar = root.findViewById(R.id.gen_status_bar_other);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
			lp.height = height;
		}

		pageHelper = new EmptyViewController();
		pageHelper.initListView(root);
		refreshLayout = pageHelper.getRefreshLayout();
		// Pull to refresh reloads the whole course list; onRefresh ignores the direction.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(1);

		ListView list = pageHelper.getListView();
		list.setOnItemClickListener(this);
		list.setSelector(R.color.transparent);
		list.setDivider(null);

		// A 15 dp blank header spaces the list from the tabs, e.g. 30 px tall at density 2.0. It
		// also shifts list positions by one, which onItemClick handles through getItemAtPosition.
		headerView = new View(mActivity);
		headerView.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, (int) (15 * AppEnvironment.density)));
		list.addHeaderView(headerView);
		courseAdapter = new ItemLayoutAdapter(null, R.layout.ke_item_choose_course_center);
		list.setAdapter(courseAdapter);

		courses = new ArrayList<Course>();
		loadCourses();
	}

	/**
	 * 课程列表
	 */
	@Override
	public void onItemClick(AdapterView<?> sView, View v, int position, long id) {
		// getItemAtPosition accounts for the header, whose row yields no Course and is dropped by
		// the instanceof check.
		Object obj = sView.getItemAtPosition(position);
		if (null == obj || !(obj instanceof Course))
			return;
		// The chosen course is passed through the CourseSession singleton, which the detail screen
		// reads when it starts.
		CourseSession.getInstance().setDetail((Course) obj);
		CourseDetailsActivity.start(mActivity);
	}

	/**
	 * 科目
	 */
	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The very first selection event only flips the flag; filtering starts with later
		// selections.
		if (!tabInitialized) {
			tabInitialized = true;
			return;
		}
		// get select position
		int index = tab.getPosition();

		selectedTab = index;
		List<Course> tmpCourses = new ArrayList<Course>();

		// Tab 0 is the synthetic "all" subject, so it copies every course; other tabs keep courses
		// whose string subject id equals the tab's numeric id, e.g. id 3 matches "3" only.
		if (index == 0) {
			tmpCourses.addAll(courses);
		} else {
			for (int i = 0; i < courses.size(); i++) {
				int sj = categories.get(index).getSubjectId();
				Course course = courses.get(i);

				String str = "" + sj;
				if (null != course && str.equals(course.getSubjectId())) {
					tmpCourses.add(course);
				}
			}
		}

		// A filter with no matches clears the adapter and shows the empty view rather than leaving
		// the previous tab's rows.
		if (tmpCourses.size() > 0) {
			pageHelper.showEmpty(false);
			courseAdapter.setItems(tmpCourses);
		} else {
			courseAdapter.clear();
			pageHelper.showEmpty(true);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTaskBack(short result) {
		boolean rst = false;
		// The result packs a request code and status flags; a flag value of 0 means success for
		// both requests.
		short code = StatusResponse.getCodeBits(result);
		switch (code) {
		case 55:
			boolean dd = false;
			hideProgressDialog();
			dd = StatusResponse.getFlagBits(result) == 0;
			// Without the task there is nothing to read the subjects from, so the result is
			// dropped.
			if (null == categoryTask) {
				return;
			}

			if (dd) {
				categories = categoryTask.getSubjects();
				if (null != categories) {

					// The "all" entry has subject id 0, and it gets a name only while the fragment
					// is attached, since getString needs a context.
					SubjectInfo category = new SubjectInfo();
					category.setSubjectId(0);
					if (isAdded()) {
						category.setSubjectName(getString(R.string.ke_gen_all));
					}
					categories.add(0, category);

					// Spacing is scaled by screen density; at 3.0 the tab margin is 15 px, side
					// padding 51 px and top and bottom padding 18 px.
					int margin = (int) (5 * AppEnvironment.density);
					int padding = (int) (17 * AppEnvironment.density);
					int padding_tb = (int) (6 * AppEnvironment.density);
					Resources r = getResources();

					int[] colors = { r.getColor(R.color.gen_txt_title),
							r.getColor(R.color.app_main_color) };
					int[][] states = new int[][] { new int[] {},
							new int[] { android.R.attr.state_selected } };
					ColorStateList stateList = new ColorStateList(states, colors);

					// One tab per category in list order, each with a custom TextView, so tab
					// position i refers to categories.get(i).
					for (int i = 0; i < categories.size(); i++) {
						TextView tv = new TextView(mActivity);
						tv.setText(categories.get(i).getSubjectName());
						tv.setTextColor(stateList);
						tv.setBackgroundResource(R.drawable.gen_sel_line);
						int unitSize = TypedValue.COMPLEX_UNIT_SP;
						tv.setTextSize(unitSize, 16);
						tv.setPadding(padding, padding_tb, padding, padding_tb);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = margin;
						params.rightMargin = margin;
						tv.setLayoutParams(params);
						TabLayout.Tab tab = tabLayout.newTab();
						tab.setCustomView(tv);
						tabLayout.addTab(tab);
					}
				}
			} else {
				rst = true;
			}
			break;
		case 18:
			// The refresh spinner stops for every course-list outcome, including the early return
			// below.
			refreshLayout.setRefreshing(false);
			int state = 0;
			if (null == courseTask)
				return;
			dd = StatusResponse.getFlagBits(result) == 0;
			state = StatusResponse.getFlagBits(result);
			if (dd) {
				List<Course> tmp = courseTask.getCourses();
				// Only a non-empty list replaces the stored courses; an empty one empties the
				// stored list, the adapter and shows the empty view.
				if (null != tmp && tmp.size() > 0) {
					courses.clear();
					courses.addAll(tmp);
					try {
						// Reapplies the current tab's filter. If the tab is missing, the
						// unfiltered list is shown.
						TabLayout.Tab current = tabLayout.getTabAt(selectedTab);
						if (null == current) {
							pageHelper.showEmpty(false);
							courseAdapter.setItems(tmp);
						} else {
							// Going through onTabSelected reuses the filter; before the first tab
							// event it returns without touching the adapter.
							onTabSelected(current);
						}
					} catch (Exception e) {
						// Any exception while filtering falls back to the unfiltered list.
						courseAdapter.setItems(tmp);
						e.printStackTrace();
					}
				} else {
					pageHelper.showEmpty(true);
					courseAdapter.clear();
					courses.clear();
				}
			} else if (4096 == state) {
				pageHelper.showEmpty(true);
				courseAdapter.clear();
				courses.clear();
				rst = true;
			} else if (state == 8192) {
				UserInfo.getInstance().clear(getActivity());
				loadCourses();
				return;
			} else {
				rst = true;
			}
			break;
		}
		if (rst) {
			// The toast text comes from the task whose code arrived.
			toast(code == 55 ? categoryTask.ret : courseTask.ret);
		}
	}
}
