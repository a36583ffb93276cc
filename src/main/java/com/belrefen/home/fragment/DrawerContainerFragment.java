/*
 * Builds the home screen that sits as main content inside a DrawerLayout: it fills the titled
 * layout from AbsTitledFragment with an ad bar, answer and sign-in counters, a countdown, info and
 * festive images and an entrance grid, then starts a float-ad task and a course-list task. Task
 * results come back through onTaskBack, which routes on request code; the shared fields homeData
 * and accountList link these results to the click handlers and the title. Cached home data from
 * HomeManager fills the widgets through refreshHomeData. Taps open activities, most of them only
 * after login, and back presses close the drawer or need a second press to exit.
 */
package com.belrefen.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.udesk.R;
import cn.udesk.api.UdeskAPI;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.AccountInfo;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.TitleUtil;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.AppEnv;
import com.belrefen.common.util.AppUtil;
import com.belrefen.home.adapter.AdBarAdapter;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.HomeManager;
import com.belrefen.home.model.AdInfo;
import com.belrefen.home.model.HomeStudyInfo;
import com.belrefen.home.task.CourseListTask;
import com.belrefen.home.task.FloatAdTask;
import com.belrefen.home.task.SignInTask;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.home.widget.CountDownView;
import com.belrefen.home.widget.WingView;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.tiku.data.AppState;
import com.belrefen.util.cache.AccountCache;
import com.belrefen.util.pref.DisplayRecord;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.zhibo.data.ZhiboManager;
import com.belrefen.zhibo.model.ZhiboItem;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.OrderActivity;
import com.ixberix.tiku.cpa.TikuActivity;
import com.ixberix.tiku.cpa.WebViewActivity;
import com.ixberix.tiku.cpa.ZhiboActivity;

import java.util.List;

public final class DrawerContainerFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener,
		TaskCallback, UiCallback {

	/**
	 * Handed to TitleUtil.setAspectRatio for the info image in initViews.
	 */
	private static final float INFO_IMAGE_RATIO = 4.1860466f;
	private static final float AD_BAR_RATIO = 2.0270271f;

	/**
	 * Request codes passed to each task and switched on in onTaskComplete; each must be distinct
	 * so results are routed to the right branch.
	 */
	private static final short REQUEST_COURSE_LIST = 1;
	private static final short REQUEST_DAILY_CHECK = 2;
	private static final short REQUEST_AD = 4;

	/**
	 * Event code checked in onUiEvent; an event with this code must carry a HomeStudyInfo.Item as
	 * its first argument.
	 */
	public static final short EVENT_ITEM_CLICK = 256;

	/**
	 * Views that need only this fragment as click listener and have no other setup; onClick
	 * decides what each one does.
	 */
	private static int[] clickableIds = { R.id.gen_btn_topleft, com.ixberix.tiku.cpa.R.id.iv_zblist };

	private DrawerLayout drawerLayout;
	private ADBarView adBar;
	private WingView signInWing;
	private WingView answerWing;
	private CountDownView countDown;
	private ImageView infoImage;
	private ImageView festiveImage;
	private ScrollLessGridView entranceGrid;

	private HomeStudyInfo homeData;
	private TextView helperText;
	private SignInTask signInTask;
	private CourseListTask courseListTask;
	private FloatAdTask floatAdTask;
	private List<AccountInfo> accountList;

	/**
	 * The drawer is passed in here rather than looked up, and onClick and onBackPressed use it to
	 * open and close the left pane.
	 */
	public static DrawerContainerFragment newInstance(DrawerLayout drawerLayout) {
		DrawerContainerFragment drawerContainerFragment = new DrawerContainerFragment();
		drawerContainerFragment.drawerLayout = drawerLayout;
		return drawerContainerFragment;
	}

	/**
	 * Uptime in milliseconds of the last back press that showed the exit toast; a second press
	 * within 2000 ms of it takes the exit path.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected final int getLayoutId() {
		return com.ixberix.tiku.cpa.R.layout.home_drawer_container;
	}

	/**
	 * Needs rootView from AbsTitledFragment.onCreateView to be inflated already, because every
	 * view here is looked up in it.
	 */
	@Override
	public final void initViews() {
		createIconButton(com.ixberix.tiku.cpa.R.drawable.home_ic_person);

		helperText = (TextView) createTextButton(R.string.gen_helper);
		helperText.setOnClickListener(this);

		adBar = (ADBarView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.home_ad);
		adBar.setOnClickListener(this);
		TitleUtil.setAspectRatio(context, adBar, AD_BAR_RATIO);

		festiveImage = (ImageView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.festive_img);

		answerWing = (WingView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.home_answer);
		answerWing.setType((short) 1);

		signInWing = (WingView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.home_signin);
		signInWing.setType((short) 2);
		signInWing.setOnClickListener(this);

		entranceGrid = (ScrollLessGridView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.home_entrance_grid);
		entranceGrid.setVerticalScrollBarEnabled(false);
		entranceGrid.setOnItemClickListener(this);
		entranceGrid.setAdapter(new EntranceAdapter(context));

		infoImage = (ImageView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.info_img);
		TitleUtil.setAspectRatio(context, infoImage, INFO_IMAGE_RATIO);
		infoImage.setOnClickListener(this);

		countDown = (CountDownView) rootView.findViewById(com.ixberix.tiku.cpa.R.id.home_countdown);
		countDown.setOnClickListener(this);

		for (int id : clickableIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		// Both tasks report through onTaskBack with their request code; their fields are cleared
		// there, so a late or repeated callback returns early.
		floatAdTask = new FloatAdTask(this, REQUEST_AD, 10);
		floatAdTask.start();
		courseListTask = new CourseListTask(this, REQUEST_COURSE_LIST, AccountManager.getInstance().getSessionId());
		courseListTask.start();
		// Fills the widgets from cached home data right away, without waiting for either task.
		refreshHomeData();
	}

	@Override
	public void onResume() {
		super.onResume();
		adBar.startAutoScroll();
		// The cached account list is read only on the first resume; after that it changes only
		// when a course-list result arrives.
		if (accountList == null) {
			accountList = AccountCache.loadAccounts(context);
		}
		refreshAccountTitle();
	}

	@Override
	public void onPause() {
		super.onPause();
		adBar.stopAutoScroll();
		// Only the float-ad task is cancelled here; it is created only in initViews, so it is not
		// restarted on later resumes.
		AppUtil.cancelTasks(floatAdTask);
	}

	/**
	 * Publishes the account list to AppEnv and shows the selected account's name as a tappable
	 * title; the title stays unchanged if the list is null or has no account with the selected id.
	 */
	private void refreshAccountTitle() {
		if (accountList == null) {
			return;
		}
		AppEnv.accountList = accountList;
		AccountInfo curAccount = AccountInfo.findById(accountList,
				Integer.parseInt(AccountManager.getInstance().getSelectedId()));
		if (null == curAccount) {
			return;
		}
		setTitleText(curAccount.getName());
		titleText.setOnClickListener(this);

		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.triangle);
		// setCompoundDrawables draws the drawable within its current bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleText.setCompoundDrawablePadding(10);
		titleText.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			drawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.gen_btn_topright:
			UdeskAPI.openChat(context, AccountManager.getInstance());
			break;
		// The account picker dialog opens only once an account list has been loaded.
		case R.id.titleText:
			if (accountList == null) {
				return;
			}

			CustomDialogActivity.start(context, (short) 1);
			break;
		// The ad bar opens the live list only when no adapter was set, i.e. while it shows its
		// default content.
		case com.ixberix.tiku.cpa.R.id.home_ad:
			if (adBar.getAdBarAdapter() == null) {
				openZhiboList();
			}
			break;
		case com.ixberix.tiku.cpa.R.id.iv_zblist:
			openZhiboList();
			break;
		case com.ixberix.tiku.cpa.R.id.home_countdown:
			if (AccountManager.getInstance().isLogin()) {
				IndexActivity.start(context, (short) 1);
			} else {
				AccountActivity.start(context, (short) 1);
			}
			break;
		case com.ixberix.tiku.cpa.R.id.home_signin:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(context, (short) 1);
				break;
			}
			if (homeData != null && homeData.isSigned()) {
				showToast(com.ixberix.tiku.cpa.R.string.you_have_signed);
				break;
			}
			// Optimistic update: with 5 sign days the counter shows 6 and the button is disabled
			// before the server answers; onTaskComplete confirms or rolls this back.
			signInWing.setEnabled(false);
			if (homeData != null)
				signInWing.setValue(String.valueOf(homeData.getSignDays() + 1));
			signInTask = new SignInTask(AccountManager.getInstance().getSessionId(), this, REQUEST_DAILY_CHECK
					);
			signInTask.start();
			Analytics.onAction(context, "DailyCheck");
			break;
		case com.ixberix.tiku.cpa.R.id.info_img:
			IndexActivity.start(context, (short) 2);
			break;
		}
	}

	private void openZhiboList() {
		if (AccountManager.getInstance().isLogin()) {
			ZhiboActivity.start(context, (short) 1);
		} else {
			AccountActivity.start(context, (short) 1);
		}
	}

	@Override
	public void onTaskBack(short back) {
		onTaskComplete(back);
	}

	public void onTaskComplete(short requestCode) {
		switch (requestCode) {
		case REQUEST_COURSE_LIST:
			if (courseListTask == null) {
				return;
			}
			// Status 100 counts as success; an empty or null list leaves the current accounts in
			// place. The raw JSON is cached only while the fragment still has a context.
			if (courseListTask.status == 100) {
				List<AccountInfo> list = courseListTask.accountList;
				if (list != null && list.size() > 0) {
					AppEnv.accountList = accountList = courseListTask.accountList;
					if (context != null) {
						AccountCache.saveAccounts(context, courseListTask.rawJson);
						refreshAccountTitle();
					}
				}
			} else {
				showToast(courseListTask.message);
			}
			courseListTask = null;
			break;
		case REQUEST_DAILY_CHECK:
			if (signInTask == null) {
				return;
			}
			// On success the count goes up by one and the day is marked signed; with no homeData
			// the counter shows 1. On failure the old count is shown again, and the button is
			// re-enabled only for status 101.
			int rel = signInTask.getStatus();
			if (100 == rel) {
				int c = 1;
				if (homeData != null) {
					c = homeData.getSignDays() + 1;
					homeData.setSignDays(c);
					homeData.setSigned(true);
				}
				signInWing.setValue(String.valueOf(c));
			} else {
				if (homeData != null)
					signInWing.setValue(String.valueOf(homeData.getSignDays()));
				if (rel == 101)
					signInWing.setEnabled(true);
			}
			showToast(signInTask.getMessage());
			signInTask = null;
			break;
		case REQUEST_AD:
			if (floatAdTask == null) {
				return;
			}
			AdInfo info = floatAdTask.adInfo;
			// The ad reaches the dialog through the static FloatAdFragment.adInfo, so it has to be
			// set before the dialog activity starts; DisplayRecord decides whether this ad id
			// should be shown.
			if (info != null && DisplayRecord.shouldShow(context, info.getId())) {
				FloatAdFragment.adInfo = info;
				CustomDialogActivity.start(context, (short) 4);
			}
			floatAdTask = null;
			break;
		}
	}

	/**
	 * Returns early when nothing is cached, leaving the widgets as they were; otherwise each
	 * widget is set from the loaded data.
	 */
	public void refreshHomeData() {
		homeData = HomeManager.getInstance().loadHomeData(context);
		if (homeData == null) {
			return;
		}
		List<HomeStudyInfo.Item> items = homeData.getAdItems();
		// Ad items get their own adapter with this fragment as callback, which is how item taps
		// reach onUiEvent; with no items the bar shows its default content.
		if (items != null && items.size() > 0) {
			AdBarAdapter adapter = new AdBarAdapter(context, items);
			adapter.setCallback(this);
			adBar.setAdBarAdapter(adapter);
		} else {
			adBar.showDefault();
		}
		answerWing.setValue(String.valueOf(homeData.getAnswerCount()));
		signInWing.setValue(String.valueOf(homeData.getSignDays()));
		countDown.setCountDown(homeData.getCountDown());
		if (homeData.isSigned()) {
			signInWing.setEnabled(false);
		} else {
			signInWing.setEnabled(true);
		}
		Glide.with(context.getApplicationContext()).load(homeData.getInfoImageUrl())
				.placeholder(com.ixberix.tiku.cpa.R.drawable.info_default_cover).error(com.ixberix.tiku.cpa.R.drawable.info_default_cover)
				.into(infoImage);
		// TextUtils.isEmpty also covers a null URL, so the festive image is hidden in both cases.
		if (TextUtils.isEmpty(homeData.getFestiveImageUrl())) {
			festiveImage.setVisibility(View.GONE);
		} else {
			festiveImage.setVisibility(View.VISIBLE);
			Glide.with(context.getApplicationContext())
					.load(homeData.getFestiveImageUrl()).into(festiveImage);
		}
		// An empty config keeps the previous AppConfig.homeConfig value instead of clearing it.
		if (!TextUtils.isEmpty(homeData.getHomeConfig()))
			AppConfig.homeConfig = homeData.getHomeConfig();
	}

	/**
	 * Positions follow the entrance grid order; 1 and 5 only show a toast, and position 0 opens
	 * without a login check.
	 */
	@Override
	public void onItemClick(AdapterView<?> v, View view, int pos, long id) {
		switch (pos) {
		case 0:
			TikuActivity.start(context, (short) 101);
			break;
		case 1:
			showToast(com.ixberix.tiku.cpa.R.string.unsupport);
			break;
		case 2:
			openTikuList((short) 4, 4, "zujuan");
			break;
		case 3:
			openTikuList((short) 3, 3, "zhenti");
			break;
		case 4:
			Analytics.onEvent(context, "vip");
			OrderActivity.start(context, (short) 2);
			break;
		case 5:
			showToast(com.ixberix.tiku.cpa.R.string.unsupport);
			break;
		}
	}

	/**
	 * Sets the paper type only for a positive id; without login it opens the login screen and
	 * records no analytics event.
	 */
	private void openTikuList(short type, int id, String tag) {
		if (AccountManager.getInstance().isLogin()) {
			if (id > 0) {
				AppState.getInstance().paperType = id;
			}
			TikuActivity.start(context, type);
			Analytics.onEvent(context, tag);
		} else {
			AccountActivity.start(context, (short) 1);
		}
	}

	/**
	 * Returns true only on the exit path; closing the drawer or showing the toast returns false.
	 */
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			long now = SystemClock.uptimeMillis();
			if (now - lastBackPressTime <= 2000) {
				UdeskAPI.close(context);
				handled = true;
			} else {
				lastBackPressTime = now;
				showToast(getString(com.ixberix.tiku.cpa.R.string.click_again_toexit));
			}
		}
		return handled;
	}

	/**
	 * The float-ad task is not listed because onPause already cancels it.
	 */
	@Override
	public void onRelease() {
		AppUtil.cancelTasks(signInTask, courseListTask);
	}

	@Override
	public void onUiEvent(short eventCode, Object... objects) {
		if (eventCode == EVENT_ITEM_CLICK && objects != null && objects.length > 0) {
			HomeStudyInfo.Item item = (HomeStudyInfo.Item) objects[0];
			int type = item.getType();
			if (type == 2) {
				WebViewActivity.start(item.getUrl(), context);
			} else if (type == 1) {
				if (AccountManager.getInstance().isLogin()) {
					ZhiboItem zhibo = new ZhiboItem();
					zhibo.liveId = item.getLiveId();
					// Lecture type 1 maps to 3 and 2 maps to 4; any other value leaves lectureType
					// at its default. The item is handed over through ZhiboManager.currentItem
					// before the activity starts.
					switch (item.getLectureType()) {
					case 1:
						zhibo.lectureType = 3;
						break;
					case 2:
						zhibo.lectureType = 4;
						break;
					}
					ZhiboManager.getInstance().currentItem = zhibo;
					ZhiboActivity.start(context, (short) 3);
				} else {
					AccountActivity.start(context, (short) 1);
				}
			}
		}
	}

}
