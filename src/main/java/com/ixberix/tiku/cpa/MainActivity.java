/*
 * Hosts the app's four-tab main screen: CategoryBarLayout taps drive switchTab, which creates
 * VisibilityFragments for tabs 1–3 on first use and shows, hides and notifies them in one fragment
 * transaction. On creation it starts community, subject and user-info requests, study-record
 * polling and GliveLocalService. Each resume of a logged-in user reads cached learning statistics,
 * uploads them through SaveDoTimeRequest and, when onTaskBack sees that upload succeed, starts a
 * second loader over the same directories. It also handles a stored push message in run, and
 * exiting takes two back presses within two seconds unless a saved back tab is pending.
 */
package com.ixberix.tiku.cpa;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.account.task.LoginManager;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.task2.CacheListLoader;
import com.belrefen.account.task2.SaveDoTimeRequest;
import com.belrefen.app.LearnStatistics;
import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.base.activity.BaseFragmentActivity;
import com.belrefen.base.fragment.VisibilityFragment;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.community.CommunityListTask;
import com.belrefen.course.ui.MyCourseFragment;
import com.belrefen.home.fragment.HomeLearnFragment;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.adapter.GuideOverlay;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.SubjectAd;
import com.belrefen.home.request.CommentCheckRequest;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsCallback;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.integral.userinfo.UserInfoPresenter;
import com.belrefen.timer.GliveLocalService;
import com.belrefen.util.StringUtil;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.CategoryBarLayout;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.event.UIEventListener;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MainActivity extends BaseFragmentActivity implements View.OnClickListener, CacheListLoader.ListLoadCallback, AddPointsCallback, TaskCallback, CategoryBarLayout.ImageLoadListener, UIEventListener, CloseListener, Runnable {
	/**
	 * Static handle to the running activity, set in onCreate and set back to null only on the
	 * double-press exit in onBackPressed.
	 */
	public static   MainActivity instance;
	/**
	 * Tracking labels indexed by tab position; onTabClick and onClick pick from it with the tab
	 * index after its one-step shift.
	 */
	private static final String[] tabBarIds = {"Tabbar_shouye_btn", "Tabbar_xunlianyin_btn", "Tabbar_buy_ke", "Tabbar_wode_btn"};
	/**
	 * Index of the shown tab, or -1 for none; switchTab returns early when asked for this value,
	 * so code that must force a switch sets it to -1 first.
	 */
	public int currentTab;
	/**
	 * Static, so it is 0 until the first onCreate sets it; while it is non-negative switchTab
	 * skips the fade animation, which covers the first switchTab(0) because onCreate resets it to
	 * -1 only afterwards.
	 */
	private static int pendingTab;
	/**
	 * Tab that back returns to; -1 means back goes to the exit check. saveBackTab sets it, and
	 * onTabClick and onBackPressed reset it.
	 */
	private              int backTab;

	private VisibilityFragment[] fragments;
	private CategoryBarLayout    categoryBar;

	private SaveDoTimeRequest updateTask;
	private CacheListLoader   fileTask;
	private CommentCheckRequest infoTask;

	private GuideOverlay guideView;

	private AddPointsTask integralHelper;
	private LoginManager  accountSyncer;


	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		UserInfo.getInstance().studyLevel = 1;
		setContentView(R.layout.activity_main);
		// -1 keeps the following switchTab(0) from being skipped by its currentTab == type guard.
		currentTab = -1;

		fragments = new VisibilityFragment[4];
		categoryBar = (CategoryBarLayout) findViewById(R.id.gp_category);
		categoryBar.setEventListener(this);
		categoryBar.setImageLoadListener(this);
		switchTab(0);

		pendingTab = -1;
		backTab = -1;

		// 社区信息请求
		new CommunityListTask(null, (short) 0).start();
		// 开始上传学习记录
		com.belrefen.option.data.StudyRecordUploader.getInstance().startPolling();

		startService(new Intent(this, GliveLocalService.class));
		// 获取用户属性
		new UserInfoPresenter().load(null);
		SubjectListRequest subTask = new SubjectListRequest(null, (short) 0, UserInfo.getInstance().getProductId());
		subTask.start();
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Re-applies visibility after returning to the activity, so only the fragment at
		// currentTab is marked visible.
		for (int i = 0; i < 4; i++) {
			if (fragments[i] != null) {
				fragments[i].setVisible(currentTab == i);
			}
		}
		// A queued tab in pendingTab is selected on the bar before switching, then the queue is
		// cleared.
		if (pendingTab >= 0) {
			categoryBar.selectTab(pendingTab);
			switchTab(pendingTab);
		}
		pendingTab = -1;
		// Only a logged-in user's statistics directories are read; the loader reports back through
		// onLoaded with code 4096, which builds the upload.
		if (UserInfo.getInstance().isLoggedIn()) {
			File[] dirs = LearnStatistics.getStatisticsDirsFor(this, UserInfo.getInstance().getStudentId());
			fileTask = new CacheListLoader(dirs, (short) 4096, this);
			fileTask.context = this;
			fileTask.start();
		}
		// The points task is created once and reused, but started on every resume while an auth
		// token exists, with the fifth daily task key.
		if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
			if (integralHelper == null) {
				integralHelper = new AddPointsTask();
			}
			integralHelper.start(this, TaskKeys.dailyTaskKeys[4]);
		}
		// The LoginManager is likewise kept across resumes, and startLogin runs each time.
		if (accountSyncer == null) {
			accountSyncer = new LoginManager();
		}
		accountSyncer.startLogin();
	}

	@Override
	public void loadImage(ImageView icon, String url) {
		// Glide is given the application context, so the load follows the application's lifecycle
		// rather than this activity's; DiskCacheStrategy.RESULT keeps the transformed image on
		// disk.
		Glide.with(this.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon);
	}

	/**
	 * 记录当前tab, 按返回键时回到该tab
	 */
	public final void saveBackTab() {
		backTab = currentTab;
	}

	/**
	 * 选择tab
	 *
	 * @param type 下标
	 * @param page 是否强制重新切换
	 */
	public final void selectTab(int type, boolean page) {
		if (page) {
			currentTab = -1;
		}
		categoryBar.selectTab(type);
		switchTab(type);
	}

	private void switchTab(int type) {
		if (currentTab == type) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// 如果是新打开的activity, 则切换fragment时不需要动画
		if (pendingTab < 0) {
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// One pass over all four slots: the target is added on first use or shown again, and every
		// other existing fragment gets onHide before it is hidden.
		for (int i = 0; i < 4; i++) {
			if (i == type) {
				if (fragments[i] == null) {
					fragments[i] = createFragment(i);
					// createFragment has no fragment for tab 0 (the home tab's class is not in the
					// sources), so that tab shows the empty content area.
					if (fragments[i] != null) {
						ft.add(R.id.content, fragments[i], fragments[i].getClass().getCanonicalName());
					}
				} else {
					fragments[i].setVisible(true);
					ft.show(fragments[i]);
				}

			} else if (fragments[i] != null) {
				fragments[i].onHide();
				ft.hide(fragments[i]);
			}
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state is
		// saved, at the cost of losing it if that state is restored.
		ft.commitAllowingStateLoss();
		currentTab = type;
		// onResume is called directly on the shown fragment so it can refresh; the null check
		// covers a slot that createFragment left empty.
		if (fragments[type] != null) {
			fragments[type].onResume();
		}
	}

	private VisibilityFragment createFragment(int id) {
		switch (id) {
			case 1:
				return new HomeLearnFragment();
			case 2:
				// Tab 2 receives the subject list read from RequestCache when the fragment is
				// first created; it is built only once, on first use.
				return MyCourseFragment.newInstance((ArrayList) RequestCache.loadSubjects(getApplicationContext()));
			case 3:
				return new MineFragment();
		}
		return null;
	}

	/**
	 * tab点击事件
	 */
	@Override
	public final void onTabClick(View v, int index) {
		// Bar index 0 is ignored and the rest shift down by one: bar index 3 becomes tab 2, logs
		// "Tabbar_buy_ke" and switches to the course fragment.
		if (index > 0) {
			index -= 1;
			StatisticsTracker.trackEvent(this, "Home_bottom_tab_bar", tabBarIds[index]);
			// Tapping the tab already shown calls its onHide instead of switching.
			if (index == currentTab) {
				if (fragments[index] != null) {
					fragments[index].onHide();
				}
			} else {
				switchTab(index);
			}
			// Every handled tap drops a saved back tab.
			backTab = -1;
		}
	}


	@Override
	public void onAddTask(String tag, int result) {

	}

	@Override
	public void onAddTaskResult(String msg, String tag) {

	}

	@Override
	public void onAddTaskError(String tag, String error) {
		// Only errors from the points task reach the user, as a toast.
		new ToastHelper(this).showText(error);
	}


	@Override
	public void onLoaded(short code) {
		// 4096 is the code onResume gives its statistics loader; the 8192 loader started from
		// onTaskBack has no case here, so its completion does nothing.
		switch (code) {
			case 4096:
				if (fileTask == null) {
					return;
				}
				// A null or empty JSON means there is nothing to upload, so no request is made.
				String sendStr = LearnStatistics.buildUploadJson(this, fileTask.cacheList);
				if (StringUtil.isEmptyOrNull(sendStr)) {
					return;
				}
				// 0x004D is 77, the code that onTaskBack's case 77 checks before starting the 8192
				// loader.
				updateTask = new SaveDoTimeRequest(this, (short) 0x004D, sendStr);
				updateTask.start();
				break;
		}
	}

	@Override
	protected void onDestroyHook() {
		super.onDestroyHook();
		// Releases what was created lazily or on resume; integralHelper is nulled so a later
		// onResume would build a new one.
		if (guideView != null) {
			guideView.release();
		}
		if (integralHelper != null) {
			integralHelper.cancel();
			integralHelper = null;
		}
		if (accountSyncer != null) {
			accountSyncer.cancelTasks();
		}
	}


	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// A saved back tab takes priority: back returns to it once and then clears it.
		if (backTab > -1) {
			// 返回历史tab
			selectTab(backTab, false);
			backTab = -1;
			return;
		}
		// Two presses within 2000 ms of uptime exit: a press at 10000 stores the time and shows a
		// toast, and a second at 11500 differs by 1500, so polling stops, instance is cleared and
		// the activity closes.
		long now = SystemClock.uptimeMillis();
		if (now - lastBackPressTime <= 2000) {
			// cancel polling
			com.belrefen.option.data.StudyRecordUploader.getInstance().cancelPolling();
			instance = null;
			super.onBackPressed();
		} else {
			lastBackPressTime = now;
			new ToastHelper(this).showText(getString(R.string.click_again_toexit));
		}
	}

	@Override
	public void onTaskBack(short type) {
		// Cases compare the code part of type; in both handled cases a flag part of 0 counts as
		// success.
		switch (StatusResponse.getCodeBits(type)) {
			case 521:
				if (infoTask == null) {
					return;
				}
				if (StatusResponse.getFlagBits(type) == 0) {
					UserInfo.getInstance().subjectId = infoTask.getHadComment();
					UserInfo.getInstance().persist(this);
				}
				break;
			case 77:
				if (updateTask == null) {
					return;
				}
				if (StatusResponse.getFlagBits(type) == 0) {
					// After a successful upload the same statistics directories are loaded again,
					// this time with code 8192.
					File[] dirs = LearnStatistics.getStatisticsDirsFor(this, UserInfo.getInstance().getStudentId());
					CacheListLoader delTask = new CacheListLoader(dirs, (short) 8192, this);
					delTask.context = this;
					delTask.start();
				}
				break;
			case 513:
				break;
		}
	}

	@Override
	public void update(short taskType, Object... obj) {
		switch (taskType) {
			case 4081:
				// Frees slot 0 of the shared RequestThrottle.
				RequestThrottle.getInstance().updateSlot(0, false);
				break;
			case 4086: {
				// 新手引导(大图)
				if (guideView == null) {
					guideView = new GuideOverlay(findViewById(R.id.guide_include_biginner), this);
				}
				// obj[0] must be an Integer; unlike case 4087 this case does not check obj.length,
				// so a call with no argument throws.
				guideView.setFirstTopHeight(((Integer) obj[0]).intValue());
				break;
			}
			case 4087: {
				if (obj.length < 1) {
					return;
				}
				List temp = (List) obj[0];
				// Categories are ignored while the bar is not set.
				if (categoryBar != null)
					categoryBar.setCategories(temp);
				break;
			}
		}
	}


	// 处理通知消息
	@Override
	public void run() {

		// Handles one stored push message: a digit string under "t" picks the action, type 2 opens
		// the "u" value in WebViewActivity, and the message is cleared afterwards so a second run
		// does nothing.
		UMessage uMessage = HomeDataManager.getInstance().pushMessage;
		if (uMessage != null) {
			Map<String, String> customParam = uMessage.extra;
			if (customParam != null && customParam.containsKey("t")) {
				String t = customParam.get("t");
				// 解析Type类型
				if (StringUtil.isDigits(t)) {
					int type = Integer.parseInt(t);
					switch (type) {
						case 2:
							WebViewActivity.launch(customParam.get("u"), this);
							break;
						case 13:
							if (customParam.containsKey("liveId")) {
								StringUtil.isDigits(customParam.get("liveId"));
							}
							break;
					}
				}
			}
			// 处理完成，清空数据
			HomeDataManager.getInstance().pushMessage = null;
		}
	}

	private void openHomeNotice() {
		// A single notice opens directly in a web view after click tracking and menu setup;
		// several open IndexActivity with type 9; none triggers a retry of the community request.
		List<SubjectAd> ads = HomeDataManager.getInstance().getNotices();
		if (ads != null && ads.size() > 0) {
			if (ads.size() == 1) {
				SubjectAd ad = ads.get(0);
				if (ad != null) {
					ClickTracker.track(ad.getOpenUrl(), ad.getSubjectId());
					HomeDataManager.getInstance().setMenu(ad.getMiniProgram());
					WebViewActivity.launchWithTitle(ad.getOpenUrl(), ad.getTitle(), this);
				}
			} else {
				IndexActivity.start(this, (short) 9);
			}
		} else {
			// retryCount lasts across calls, so at most three extra CommunityListTask requests are
			// sent; the no-data toast shows on every empty call, retry or not.
			if (retryCount < 3) {
				retryCount += 1;
				new CommunityListTask(null, (short) 0).start();
			}
			new ToastHelper(this).showResId(R.string.shequ_hint_no_data);
		}
	}

	private int retryCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_bottom_middle_gif:
				// The middle button reuses the label at index 1 of the tab tracking labels.
				StatisticsTracker.trackEvent(this, "Home_bottom_tab_bar", tabBarIds[1]);
				openHomeNotice();
				break;
		}
	}

}
