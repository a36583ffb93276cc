/*
 * Shows one video across the whole screen. start() puts a short play mode in the intent extra
 * "key". onCreate sets up the window before setting the layout, then initPlayer builds a
 * VideoPlayerView for mode 0 or 1 and schedules hiding of the system bars. The activity is its own
 * Runnable: run() clears two flags, resumePending (set in onResume) and hideUiPending (set in
 * initPlayer and by action 12), so one posted callback can resume playback and hide the bars.
 * onPause saves learning time through LearnStatistics, using the playlist manager's play type.
 */
package com.belrefen.media.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.app.LearnStatistics;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.R;
import com.belrefen.media.VideoPlayerView;
import com.belrefen.media.player.BasePlayer;
import com.belrefen.util.ui.event.CloseListener;

/**
 * 全屏播放视频的页面
 *
 */
public final class FullScreenMediaActivity extends Activity implements
		CloseListener, Runnable {
	/**
	 * 播放器
	 */
	private VideoPlayerView player;
	/**
	 * 显示区域
	 */
	private View videoArea;

	/**
	 * Read from the intent. Only 0 and 1 create a player; any other value leaves player null.
	 */
	private short mode = 0;
	/**
	 * Stays false until the first onResume. In the default branch the first resume only sets this
	 * flag, and later resumes post a resume of playback.
	 */
	private boolean resumed;
	private boolean resumePending;
	private boolean hideUiPending;
	private int sdkVersion;

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		// Defaults to mode 0 when the intent has no "key" extra.
		mode = getIntent().getShortExtra("key", (short) 0);
		videoArea = findViewById(R.id.gp_videoarea);
		switch (mode) {
		case 0:
			player = new VideoPlayerView(videoArea, true, true);
			player.setFullScreen(true);
			player.setListener(this);
			break;
		case 1:
			// Differs from mode 0 only in the third constructor argument, but onDestroy releases
			// playback only in mode 0.
			player = new VideoPlayerView(videoArea, true, false);
			player.setFullScreen(true);
			player.setListener(this);
			break;
		}
		sdkVersion = Build.VERSION.SDK_INT;
		// The system UI visibility flags are applied only above API 16, and setFullScreen checks
		// the same value.
		if (sdkVersion > 16) {
			videoArea.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		hideUiPending = true;
		// After 255 ms run() sees hideUiPending and calls setFullScreen(false), which adds the
		// flags that hide the bars.
		videoArea.postDelayed(this, 255);
	}

	/**
	 * 启动全屏视频播放器
	 * 
	 * @param playMode
	 *            播放模式
	 * @param activity
	 */
	public final static void start(short playMode, Activity activity) {
		final Intent intent = new Intent(activity, FullScreenMediaActivity.class);
		intent.putExtra("key", playMode);
		activity.startActivity(intent);
	}

	/**
	 * 配置窗口
	 */
	private final void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must run before setContentView, which is why onCreate calls
		// setupWindow first; calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onAction(View v, int what) {
		// Codes 1, 13 and 14 close the page and set exiting so onPause does not pause the player.
		// Code 12 schedules the bar hiding again. Code 11 and any other code do nothing.
		switch (what) {
		case 1:
		case 13:
		case 14:
			exiting = true;
			finish();
			return;
		case 12:
			hideUiPending = true;
			videoArea.postDelayed(this, 255);
			return;
		case 11:
			return;
		}

	}

	/**
	 * true passes only the layout flags, so the bars stay visible with content laid out under
	 * them. false adds FULLSCREEN, HIDE_NAVIGATION and LOW_PROFILE, which hide the bars.
	 */
	public final void setFullScreen(boolean fullScreen) {
		if (sdkVersion > 16) {
			videoArea
					.setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							: View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	/**
	 * Set just before finish() in onAction and cleared in onPause, so it covers only one pause.
	 */
	private boolean exiting;

	@Override
	public final void onBackPressed() {
		// When exiting is set the player is left as it is.
		if (!exiting)
			player.pausePlayback();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.media_player_full);
		initPlayer();
	}

	@Override
	protected void onDestroy() {
		// Only mode 0 releases the player.
		if (mode == 0)
			player.releasePlayback();
		super.onDestroy();
	}

	/**
	 * Set on every onResume and stays 0 until the first one. It marks the start of the span that
	 * onPause records.
	 */
	private long lastTime;

	@Override
	public final void onPause() {
		super.onPause();
		if (!exiting)
			player.pausePlayback();
		else {
			exiting = false;
		}
		// The span is recorded only if it is longer than 2000 ms. For example, a resume at t and a
		// pause at t+5000 saves a record that starts at t. Play type 1 saves record type 3, play
		// type 2 saves type 2, and other play types save nothing.
		if (System.currentTimeMillis() - lastTime > 2000L) {
			if (1 == PlaylistManager.getInstance().playType) {
				LearnStatistics.saveRecord(this, 3, lastTime);
			} else if (2 == PlaylistManager.getInstance().playType) {
				LearnStatistics.saveRecord(this, 2, lastTime);
			}
			lastTime = System.currentTimeMillis();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the screen off nothing is resumed, but lastTime below is still reset.
		if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
			// Mode 1 checks the shared BasePlayer. If it is not playable the page closes;
			// otherwise the listener is registered again and playback resumes after 31 ms. All
			// other modes resume only after the first onResume has passed.
			switch (this.mode) {
			default:
				if (this.videoArea != null && this.resumed) {
					this.resumePending = true;
					this.videoArea.postDelayed(this, 31);
				}
				this.resumed = true;
				break;
			case 1:
				if (this.player != null) {
					if (BasePlayer.getInstance().isPlayable()) {
						player.setListener(this);
						this.resumePending = true;
						this.videoArea.postDelayed(this, 31);
					} else {
						finish();
					}
				}
				break;
			}
		}
		lastTime = System.currentTimeMillis();

	}

	@Override
	public void run() {
		// Each flag is cleared before its action runs, so a second posted callback does not repeat
		// the action.
		if (resumePending) {
			resumePending = false;
			player.resumePlayback();
		}
		if (hideUiPending) {
			hideUiPending = false;
			setFullScreen(false);
		}
	}
}
