/*
 * Shows one course's details and starts a purchase. The course is taken from CourseSession at init
 * and bound to the views at once. A detail request then refreshes it, and its result (code 5)
 * rebinds the views and is forwarded to mUIListener as event 0x0043. The buy button checks login,
 * content, purchase state and phone binding before building an OrderInfo, and the price button
 * forwards event 0x0FF4. Leaving through canBack cancels the request and clears the session
 * course.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.model.Course;
import com.belrefen.course.request.CourseDetailRequest;
import com.belrefen.media.PlaylistManager;
import com.belrefen.pay.model.OrderInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.CloseListener;
import com.ixberix.tiku.cpa.AccountActivity;

/**
 * 课程详情
 */

public class CourseDetailFragment extends BaseUiFragment implements View.OnClickListener, ConfirmDialogFragment.Listener,
		TaskCallback, CloseListener {

	private TextView titleView;
	private TextView introView;
	private TextView crowdView;
	private TagGroup serviceTags;
	private WebView detailsWebView;
	private TextView buyButton;
	private OrderInfo orderRequest;
	private CourseDetailRequest detailTask;
	private Course course;

	@Override
	protected int getBody() {
		return com.ixberix.tiku.cpa.R.layout.ke_fm_summary;
	}

	@Override
	public void onCloseClick(View v, int position) {
	}

	/**
	 * Back is always allowed; before that it resets the playlist index to 0, stops the detail
	 * request and clears the course both here and in CourseSession.
	 */
	@Override
	public boolean canBack() {
		PlaylistManager.getInstance().setCurrentIndex(0);
		if (null != detailTask) {
			detailTask.cancel();
			detailTask = null;
		}
		CourseSession.getInstance().setDetail((Course) null);
		course = null;
		return true;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixberix.tiku.cpa.R.id.ke_tv_buycoursetext:
			// Logged-out users get a confirm dialog whose confirm button leads to login through
			// onConfirm.
			if (!UserInfo.getInstance().isLoggedIn()) {
				new ConfirmDialogFragment(getString(com.ixberix.tiku.cpa.R.string.ac_no_login)).setListener(this)
						.setConfirmText(getString(com.ixberix.tiku.cpa.R.string.ac_login)).showWith(getChildFragmentManager());
				return;
			}

			Analytics.onEvent(mActivity, "keBuy");

			if (null == course) {
				return;
			}

			// Purchase needs a course with a content URL that is not bought yet.
			if (StringUtil.isEmptyOrNull(course.getContent())) {
				return;
			}
			if (course.isBought()) {
				return;
			}

			// 如果没有绑定手机
			if (!StringUtil.isPhoneNumber(UserInfo.getInstance().getMobile()) && !UserInfo.getInstance().isHasPhone()) {
				toast(com.ixberix.tiku.cpa.R.string.order_bind_phone);
				return;
			}

			// The button is disabled and progress shown before the order object is filled.
			buyButton.setEnabled(false);
			showProgressDialog();

			// Order fields carry course data: course id as orderType, app price as text, subject
			// id parsed to int as retCode, nickname as remark and the mobile number as payUrl.
			orderRequest = new OrderInfo();
			orderRequest.orderType = (int) course.getCourseId();
			orderRequest.price = "" + course.getAppPrice();
			orderRequest.title = course.getCourseName();
			orderRequest.retCode = Integer.parseInt(course.getSubjectId());
			orderRequest.remark = UserInfo.getInstance().getNickname();
			orderRequest.payUrl = UserInfo.getInstance().getMobile();

			break;
		case com.ixberix.tiku.cpa.R.id.ke_tv_konw_price:// 了解价格

			if (null == course) {
				return;
			}
			// A price enquiry needs a course id of at least 1; it is tracked and then forwarded as
			// event 0x0FF4.
			if (course.getCourseId() < 1) {
				return;
			}

			if (mUIListener != null) {
				StatisticsTracker.onEvent(mActivity, "udesk_consult", "course_price_udesk");
				mUIListener.update((short) 0x0FF4, new Object[0]);
			}
			break;
		}
	}

	@Override
	public void onConfirm(long id, Object... args) {
		// Authorized users open the account screen with code 21; everyone else goes to the login
		// route.
		if (UserInfo.getInstance().isAuthorized()) {
			AccountActivity.start(mActivity, (short) 21);
		} else {
			Router.toLogin();
		}
	}

	@Override
	public void onInit() {
		super.onInit();

		Analytics.onEvent(mActivity, "IntoCourseDetail");

		// Without a session course the screen closes, so bindCourse and the request below see a
		// non-null course here.
		course = CourseSession.getInstance().getDetail();
		if (null == course) {
			finish();
			return;
		}

		titleView = (TextView) root.findViewById(com.ixberix.tiku.cpa.R.id.ke_ctitle);
		introView = (TextView) root.findViewById(com.ixberix.tiku.cpa.R.id.ke_introduction);
		crowdView = (TextView) root.findViewById(com.ixberix.tiku.cpa.R.id.ke_tv_crowd);
		serviceTags = (TagGroup) root.findViewById(com.ixberix.tiku.cpa.R.id.ke_special_service_group);
		detailsWebView = (WebView) root.findViewById(com.ixberix.tiku.cpa.R.id.ke_wv_details);
		buyButton = (TextView) root.findViewById(com.ixberix.tiku.cpa.R.id.ke_tv_buycoursetext);
		buyButton.setOnClickListener(this);
		root.findViewById(com.ixberix.tiku.cpa.R.id.ke_tv_konw_price).setOnClickListener(this);
		bindCourse();
		loadCourseDetail();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onTaskBack(short code) {
		switch (code) {
		case 5:
			hideProgressDialog();

			if (null == detailTask) {
				return;
			}

			// Only statusType 1 replaces the course; other statuses keep the first binding.
			if (detailTask.statusType != 1) {
				return;
			}

			course = detailTask.courseInfo;
			bindCourse();
			if (mUIListener != null) {
				mUIListener.update((short) 0x0043, course);
			}
			break;
		}
	}

	private void loadCourseDetail() {
		showProgressDialog();
		detailTask = new CourseDetailRequest(this, mActivity,
				"" + course.getCourseId());
		detailTask.send();
	}

	/**
	 * Fills the views from course; the crowd text is formatted into the ke_crowd string only while
	 * attached.
	 */
	private void bindCourse() {
		titleView.setText(course.getCourseName());
		introView.setText(course.desc);

		if (isAdded()) {
			String crowd = getString(R.string.ke_crowd);
			crowdView.setText(String.format(crowd, course.crowd));
		}

		String summary = course.specialService;
		if (!StringUtil.isEmptyOrNull(summary)) {
			// Special services are comma separated, e.g. "A,B" becomes two tags, and the tag group
			// is disabled.
			String[] datas = summary.split(",");
			serviceTags.setTags(datas);
			serviceTags.setEnabled(false);
		}
		// A bought course gets a disabled button and the already-bought label; for other courses
		// the button keeps its current state.
		if (course.isBought()) {
			buyButton.setEnabled(!course.isBought());
			buyButton.setText(com.ixberix.tiku.cpa.R.string.ke_yet_buy);
		}
		loadDetailsUrl(course.getContent());
	}

	/**
	 * Returns whether a URL was loaded; null or empty content hides the web view instead.
	 */
	private boolean loadDetailsUrl(String url) {
		if (null == url || url.length() <= 0) {
			detailsWebView.setVisibility(View.GONE);
			return false;
		}

		detailsWebView.setVisibility(View.VISIBLE);
		detailsWebView.loadUrl(url);
		return true;
	}
}
