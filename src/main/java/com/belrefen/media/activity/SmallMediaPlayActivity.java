/*
 * Base screen with the video area on top and a fragment from the subclass below. The video area
 * switches between a portrait strip of 16:9 and a landscape area that fills the screen. onCreate
 * computes both layout params from the screen width and adds createFragment() inside a transaction
 * that is still open while onFragmentAdded runs. The player is created lazily on the first
 * onResume. Player actions arrive in onAction: code 15 goes to onSwitchAction, code 1 toggles
 * orientation, and codes 13 and 14 leave full screen first. onPause saves learning time as record
 * type 5.
 */
package com.belrefen.media.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;

import com.belrefen.app.LearnStatistics;
import com.belrefen.base.activity.BaseFragmentActivity;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.R;
import com.belrefen.media.VideoPlayerView;
import com.belrefen.util.ScreenUtil;
import com.belrefen.util.ui.event.CloseListener;

/**
 * 暴露了播放器的few功能子类的基类
 *
 */
public abstract class SmallMediaPlayActivity extends BaseFragmentActivity
		implements CloseListener, Runnable {

	/**
	 * 布局参数
	 */
	private LayoutParams pm;
	/**
	 * 全屏时的参数
	 */
	private LayoutParams allpm;

	/**
	 * 视频区
	 */
	private View videoArea;

	/**
	 * Hidden while the video fills the screen and shown otherwise, through setTitleVisible.
	 */
	protected FrameLayout cataArea;

	/**
	 * Open only until the commit at the end of onCreate. Subclasses can add operations to it in
	 * onFragmentAdded before that commit.
	 */
	protected FragmentTransaction ft;

	/**
	 * Tracks which branch toggleOrientation took last. Starts false, so the layout starts in
	 * portrait.
	 */
	private boolean fullScreen = false;
	private boolean resumePending;
	/**
	 * Set in onCreate so that onResume creates the player exactly once.
	 */
	protected boolean pendingInit;

	private VideoPlayerView player;

	/**
	 * Every call hides the player's title bar. cataArea is removed when visible is true, and
	 * toggleOrientation passes fullScreen as that value.
	 */
	private void setTitleVisible(boolean visible) {
		if (player != null) {
			player.setTitleBarVisible(false);
		}
		if (visible) {
			cataArea.setVisibility(View.GONE);
		} else {
			cataArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 改变屏幕的方向
	 */
	private void toggleOrientation() {
		int orientation;
		// Portrait or sensor portrait goes to landscape over the full area. Anything else,
		// including the unspecified orientation a new activity starts with, goes to portrait with
		// the 16:9 area. So the first toggle from an unspecified orientation keeps portrait.
		switch (getRequestedOrientation()) {
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			videoArea.setLayoutParams(allpm);
			ScreenUtil.setFullScreen(this, true);
			fullScreen = true;
			break;
		default:
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			videoArea.setLayoutParams(pm);
			ScreenUtil.setFullScreen(this, false);
			fullScreen = false;
			break;
		}
		// Can still be null if this runs before the first onResume.
		if (player != null)
			player.setFullScreen(fullScreen);
		setTitleVisible(fullScreen);
		setRequestedOrientation(orientation);
	}

	public void initPlayer() {
		player = new VideoPlayerView(videoArea, false,false);
		player.setListener(this);
		player.setFullScreen(fullScreen);
	}

	@Override
	public void onAction(View v, int what) {
		// Code 13 closes the page in portrait, but in full screen it only returns to portrait.
		// Code 14 returns to portrait in full screen and is ignored otherwise. Both cases reach
		// the toggle below through break.
		switch (what) {
		case 15:
			onSwitchAction();
			return;
		case 13:
			if (fullScreen)
				break;
			this.finish();
			return;
		case 1:
			toggleOrientation();
			return;
		case 14:
			if (fullScreen)
				break;
			return;
		default:
			return;
		}
		toggleOrientation();
		return;
	}

	/**
	 * 暴露了功能的子类必须创建 destFragment用来取代默认加载的
	 * 
	 * @return Fragment
	 */
	public abstract Fragment createFragment();

	/**
	 * 当子类的Fragment添加到界面时执行
	 */
	public void onFragmentAdded() {

	}

	/**
	 * 当播放完成，执行下一步的任务
	 */
	public abstract void onSwitchAction();

	/**
	 * Needs the player that onResume creates; calling this before the first onResume dereferences
	 * null.
	 */
	public void setVideoSource(String videoUrl, int from) {
		player.loadCover(videoUrl, from);
	}

	@Override
	protected void releasePlayer() {
		// Also clears the shared PlaylistManager state: the play type becomes 0 and the playlist
		// becomes null.
		super.releasePlayer();
		if (player != null)
			player.releasePlayback();
		PlaylistManager.getInstance().setPlayType(0);
		PlaylistManager.getInstance().playlist = null;
	}

	@Override
	public final void onBackPressed() {
		// In full screen, Back returns to portrait instead of leaving the page.
		if (fullScreen) {
			toggleOrientation();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.media_video_group);
		videoArea = findViewById(R.id.gp_videoarea);
		pendingInit = true;

		int w = getResources().getDisplayMetrics().widthPixels;

		// The height is the width times 9/16, using integer division. For a width of 1080 the
		// height is 9720/16, which is 607.
		pm = new LayoutParams(LayoutParams.FILL_PARENT, w * 9 / 16);
		allpm = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		cataArea = (FrameLayout) findViewById(R.id.media_fm_title);

		FragmentManager fm = this.getSupportFragmentManager();
		ft = fm.beginTransaction();
		// onFragmentAdded runs between add and commit, so its changes go into the same
		// transaction.
		ft.add(R.id.media_fm_other, createFragment());
		onFragmentAdded();
		ft.commit();
	}

	private long lastTime;

	@Override
	protected final void onPause() {
		super.onPause();
		if (player != null)
			player.pausePlayback();
		// Same 2000 ms threshold as the full-screen page, always with record type 5.
		if (System.currentTimeMillis() - lastTime > 2000L) {
			LearnStatistics.saveRecord(this, 5, lastTime);
			lastTime = System.currentTimeMillis();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first so that later resumes do not build a second player.
		if (this.pendingInit) {
			this.pendingInit = false;
			this.initPlayer();
		}
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		if (this.resumePending) {
			this.resumePending = false;
			player.resumePlayback();
		}
	}

}
