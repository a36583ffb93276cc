/*
 * Builds the settings screen: back and logout buttons, a push-notification switch, a hotline
 * entry, cache size and clearing, version text, and links to messages, feedback and update
 * checking. Background work runs on three task types, HotlineTask, CacheTask and PushSwitchTask.
 * They report through onTaskFinished or onCacheTaskFinished, matched by the short action passed
 * when each is created. The push switch state is stored in default shared preferences under
 * open_push and is reconciled with the home info at startup. The unread message count is read in
 * onResume, so it reflects changes made while another screen was in front.
 */
package com.belrefen.setting.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.FileTask;
import com.belrefen.common.util.AppUtil;
import com.belrefen.common.util.FileUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.home.manager.HomeManager;
import com.belrefen.home.model.HomeStudyInfo;
import com.belrefen.setting.task.CacheTask;
import com.belrefen.setting.task.HotlineTask;
import com.belrefen.setting.task.PushSwitchTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.SettingsActivity;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * 设置
 */
public class SettingsFragment extends AbsTitledFragment implements FileTask.Callback,
		SlideSwitcher.OnSwitchListener, TaskCallback {
	/** 系统消息、清除缓存、意见反馈、电话、软件更新 */
	private int[] clickIds = new int[] { R.id.st_sysem_message,
			R.id.st_clear_cache, R.id.st_feedback, R.id.st_hotline,
			R.id.st_update };

	private TextView msgCountText;
	private TextView cacheSizeText;
	private TextView hotlineText;
	private SlideSwitcher pushSwitch;
	private Button logoutButton;
	private SharedPreferences prefs;
	private static final String PUSH_PREF_KEY = "open_push";

	private HomeStudyInfo homeInfo;

	String hotlineNumber;

	private CacheTask cacheSizeTask;

	private CacheTask clearCacheTask;

	private PushSwitchTask pushTask;

	/** 客服电话 */
	private HotlineTask hotlineTask;

	private static final short TASK_PUSH_SWITCH = 0x01;
	private static final short TASK_HOTLINE = 0x02;

	@Override
	protected int getLayoutId() {
		return R.layout.fm_settings;
	}

	@Override
	public void initViews() {
		addBackButton();
		setTitleText(getString(R.string.st_title));
		logoutButton = (Button) rootView.findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);

		// Logout is hidden for a user who is not logged in, though its listener is still attached.
		if (!AccountManager.getInstance().isLoggedIn())
			logoutButton.setVisibility(View.GONE);
		pushSwitch = (SlideSwitcher) rootView.findViewById(R.id.switch_btn);
		pushSwitch.setOnSwitchListener(this);
		boolean isPushOn;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The preference defaults to on when it was never saved. When home info is available, its
		// isPushOn value wins and is written back. For example, stored true with home info false
		// shows the switch off and saves false.
		isPushOn = prefs.getBoolean(PUSH_PREF_KEY, true);
		if (HomeManager.getInstance().getHomeInfo(activity) != null) {
			boolean status = HomeManager.getInstance().getHomeInfo(activity).isPushOn();
			if (isPushOn != status) {
				isPushOn = status;
				prefs.edit().putBoolean(PUSH_PREF_KEY, isPushOn).commit();
			}
		}
		pushSwitch.setChecked(isPushOn);

		// Every id in clickIds is routed to onClick below.
		for (int id : clickIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		hotlineText = (TextView) rootView.findViewById(R.id.hotline_text);
		msgCountText = (TextView) rootView.findViewById(R.id.msg_count_text);
		cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size_text);
		versionText = (TextView) rootView.findViewById(R.id.tv_version_code);
		String versionName = AppUtil.getVersionName(activity);
		versionText.setText(versionName);

		// The text shows whatever the task holds right away and is refreshed in onTaskFinished.
		// hotlineNumber, used by the dialog, is set the same way.
		hotlineTask = new HotlineTask(this, TASK_HOTLINE);
		hotlineTask.start();
		hotlineNumber = hotlineTask.getHotline();
		hotlineText.setText(hotlineTask.getHotline());

		// Size is summed over the cache and log directories, the same ones clearing covers.
		File[] path = new File[2];
		path[0] = FileUtil.getCacheDir(activity, "");
		path[1] = FileUtil.getLogDir(activity, "");
		// 0x1000 marks this as the measuring run; onCacheTaskFinished matches the same value to
		// show totalSize.
		cacheSizeTask = new CacheTask(path, (short) 0x1000, this);
		cacheSizeTask.start();
	}

	private TextView versionText;

	@Override
	public void onResume() {
		super.onResume();
		homeInfo = HomeManager.getInstance().getHomeInfo(activity);
		// The count is hidden when there is no home info or the count is zero or less.
		if (homeInfo != null && homeInfo.getMessageCount() > 0) {
			msgCountText.setVisibility(View.VISIBLE);
			msgCountText.setText(homeInfo.getMessageCount() + "");
		} else {
			msgCountText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			goBack();
			break;
		case R.id.st_sysem_message:
			// System messages need a login. Logged-in users go to IndexActivity with 4; everyone
			// else goes to AccountActivity with 1.
			if (AccountManager.getInstance().isLoggedIn()) {
				IndexActivity.start(activity, (short) 4);
			} else {
				AccountActivity.start(activity, (short) 1);
			}

			break;
		case R.id.st_clear_cache:
			File[] path = new File[2];
			path[0] = FileUtil.getCacheDir(activity, "");
			path[1] = FileUtil.getLogDir(activity, "");
			// 0x2000 sends the finish to the branch that resets the size text.
			clearCacheTask = new CacheTask(path,
					(short) 0x2000, this);
			clearCacheTask.start();
			break;
		case R.id.st_feedback:
			// Feedback also requires a login; without one the login screen opens and nothing else
			// happens.
			if (!AccountManager.getInstance().isLoggedIn()) {
				AccountActivity.start(activity, (short) 1);
				return;
			}

			SettingsActivity.start(activity, (short) 2);

			break;
		case R.id.st_hotline:
			showHotlineDialog();
			break;
		case R.id.st_update:
			checkUpdate(activity);
			break;
		case R.id.logout:
			showLogoutDialog();
			break;
		}
	}

	private final void checkUpdate(final Activity activity) {
		// The automatic popup is off so the result goes to CheckUpdateListener. Wi-Fi-only is off
		// so the check runs on any network, and forceUpdate starts the check right away.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new CheckUpdateListener(this, activity));
		UmengUpdateAgent.forceUpdate(activity);
	}

	private void showLogoutDialog() {
		new DialogBuilder().setMessage(getString(R.string.ac_logout_tips)).setListener(new LogoutConfirmListener(this))
				.show(getChildFragmentManager());
	}

	private void showHotlineDialog() {
		new DialogBuilder()
				.setMessage(getString(R.string.ac_hotline_tips, hotlineNumber))
				.setListener(new HotlineConfirmListener(this)).show(getChildFragmentManager());
	}

	@Override
	public void onPushSwitched(SlideSwitcher switcher, boolean on) {
		// The task gets "2" when the switch turns on and "1" when it turns off. The preference is
		// written at once, without waiting for the task, and no callback branch handles
		// TASK_PUSH_SWITCH.
		if (on) {
			pushTask = new PushSwitchTask(this, TASK_PUSH_SWITCH, "2");
			pushTask.start();
			prefs.edit().putBoolean(PUSH_PREF_KEY, true).commit();
		} else {
			pushTask = new PushSwitchTask(this, TASK_PUSH_SWITCH, "1");
			pushTask.start();
			prefs.edit().putBoolean(PUSH_PREF_KEY, false).commit();
		}
	}

	@Override
	public void onTaskFinished(short action) {
		switch (action) {
		// Only the hotline action is handled; push-switch completions fall through with no effect.
		case TASK_HOTLINE:
			hotlineNumber = hotlineTask.getHotline();
			hotlineText.setText(hotlineTask.getHotline());

			break;
		}
	}

	@Override
	public void cancelTasks() {
		cacheSizeTask.stop();
	}

	@Override
	public void onCacheTaskFinished(short action) {
		switch (action) {
		case 0x1000:
			cacheSizeText.setText(FileUtil
					.formatSize(cacheSizeTask.totalSize));
			break;
		case 0x2000:
			// Shows 0K directly after clearing instead of measuring the directories again.
			cacheSizeText.setText("0K");
			toastRes(R.string.st_clear_cache_end);
			break;
		}
	}
}
