/*
 * Plays one video in a SurfaceView and runs the overlay controls around it. The first layout pass
 * finds the child views, creates the MediaPlayer and starts loading it asynchronously; onPrepared
 * then starts playback and schedules a fresh timer task every second. Taps on the center area
 * toggle the top, center and bottom controls, and a posted copy of this Runnable hides them again
 * after HIDE_DELAY. Actions from the child views and volume broadcasts come back through
 * onActionClick and onEvent, and completion finishes the hosting Activity, so the Context must be
 * an Activity and setVideoInfo must be called before the first layout.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.util.ui.callback.OnItemActionListener;
import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.util.UrlBuilder;
import com.belrefen.zhibo.media.VolumeReceiver;
import com.belrefen.zhibo.media.videoplayer.TimeFormatter;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;

import java.util.Timer;
import java.util.TimerTask;

public final class PlayerViewGroup extends AbsPlayerView implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, UiCallback,
		OnItemActionListener, Runnable {

	/**
	 * State codes also arrive as event keys in onEvent, where 2 cancels and 3 restarts the
	 * auto-hide of the controls.
	 */
	public static final short STATE_IDLE = 1;
	public static final short STATE_PLAYING = 2;
	public static final short STATE_PAUSED = 3;
	public static final short STATE_STOPPED = 4;

	/**
	 * Action codes matched in onActionClick and onEvent; several branches there match the bare
	 * numbers 3, 4 and 5 instead of these names.
	 */
	public static final short KEY_VOLUME = 1;
	public static final short KEY_PLAY = 2;
	public static final short KEY_PROGRESS = 3;
	public static final short KEY_FORWARD = 4;
	public static final short KEY_REWIND = 5;
	public static final short KEY_FINISH = 6;

	/**
	 * Both delays are in milliseconds: ANIM_DURATION for the bottom bar slide, HIDE_DELAY before
	 * the controls hide themselves.
	 */
	public static final int ANIM_DURATION = 400;
	public static final int HIDE_DELAY = 4000;

	private RelativeLayout bottomGroup;
	// 定时器周期(毫秒)
	private static final int TIME_DURATION = 1000;
	private TextView loadingText;

	private TimerTask hideTask;

	Handler handler;

	public CenterViewGroup centerView;

	private TranslateAnimation hideAnim, showAnim;

	long currentTime, startTime;

	public static int sCounter;

	private TopViewGroup topView;

	private AudioManager audioManager;

	private int maxVolume;

	// 定时器
	private Timer timer = new Timer();

	private VolumeReceiver volumeReceiver;

	TextView currentTimeText; // 当前时间
	private TextView totalTimeText;
	SeekBar seekBar;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	boolean isFinished;
	// 播放器
	MediaPlayer mediaPlayer;
	private VideoInfo videoInfo;

	/**
	 * Target position in milliseconds, computed while the seek bar moves and applied only when the
	 * touch ends.
	 */
	private int seekPosition = 0;

	boolean isTouching = false;

	/**
	 * The volume receiver is registered as soon as the view is constructed, before any layout;
	 * unregisterVolumeReceiver undoes it.
	 */
	public PlayerViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerVolumeReceiver();

	}

	public final void setVideoInfo(VideoInfo vi) {
		this.videoInfo = vi;
	}

	public void registerVolumeReceiver() {
		// The null check makes repeated calls register only one receiver.
		if (null == volumeReceiver) {
			volumeReceiver = new VolumeReceiver(this);
			context.registerReceiver(volumeReceiver,
					volumeReceiver.getFilter());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// topView doubles as the flag that runs this setup once. The order matters: topView before
		// initSurface because loadVideo sets its title, centerView before initVolume, bottomGroup
		// before initAnimations; loadingText is still null when loadVideo first runs, hence the
		// null check there.
		if (null == topView) {
			topView = (TopViewGroup) findViewById(R.id.topViewGroup);
			topView.setUiCallback((UiCallback) this);
			topView.setOnItemActionListener((OnItemActionListener) this);

			initSurface();

			centerView = (CenterViewGroup) findViewById(R.id.center_views);
			centerView.setUiCallback((UiCallback) this);
			centerView.setOnItemActionListener((OnItemActionListener) this);
			centerView.setOnClickListener(this);

			bottomGroup = (RelativeLayout) findViewById(R.id.bottom_group);

			surfaceView.setOnClickListener(this);

			loadingText = (TextView) findViewById(R.id.tv_loading);
			loadingText.setOnClickListener(this);
			currentTimeText = (TextView) findViewById(R.id.tv_current_time);
			totalTimeText = (TextView) findViewById(R.id.tv_total_time);
			seekBar = (SeekBar) findViewById(R.id.sbar_video);
			seekBar.setOnSeekBarChangeListener(this);

			initAnimations();
			initVolume();

			scheduleHide();
		}
	}

	private void initAnimations() {
		// Both slides use the y of the Point returned for bottomGroup: showAnim moves from rest
		// down by y, hideAnim moves from y back up to rest.
		final Point point = getViewSize(bottomGroup);

		showAnim = new TranslateAnimation(0, 0, 0, point.y);
		showAnim.setDuration(ANIM_DURATION);

		hideAnim = new TranslateAnimation(0, 0, point.y, 0);
		hideAnim.setDuration(ANIM_DURATION);
	}

	/**
	 * 音量控制
	 */
	private void initVolume() {
		// Reads the STREAM_MUSIC maximum and current level once, for example 15 and 6, and hands
		// both to centerView for display.
		if (null == audioManager) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			centerView.setMaxVolume(maxVolume);
			centerView.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	private void initSurface() {
		// Only the prepared listener is set here; the buffering and completion listeners are added
		// in surfaceCreated, so they fire only after the surface exists.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		loadVideo();
	}

	public final void pausePlayback() {
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public final void resumePlayback() {
		if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
			// Reuses onPrepared, so resuming both starts the player and replaces the per-second
			// timer task.
			onPrepared(mediaPlayer);
		}
	}

	public final void releasePlayer() {
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// With the field null, pausePlayback and resumePlayback become no-ops.
		mediaPlayer = null;
	}

	private final void loadVideo() {
		try {
			// Any exception here, including one from a null videoInfo, is caught and printed,
			// leaving the loading text on screen.
			if (null != loadingText) {
				loadingText.setVisibility(View.VISIBLE);
			}
			topView.setTitle("" + videoInfo.title);
			isFinished = false;
			startTime = 0;
			// A null or blank path skips preparing entirely. reset comes first because
			// setDataSource is only accepted in the idle state of MediaPlayer.
			if (null != videoInfo.getPath() && videoInfo.getPath().trim().length() > 0) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(UrlBuilder.build(videoInfo.getPath()));
				mediaPlayer.setLooping(false);
				mediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * VISIBLE plays hideAnim, which slides the bar up into place; INVISIBLE and GONE play
	 * showAnim, which slides it down by the offset. Any other value only sets visibility.
	 */
	public void setBottomVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			bottomGroup.startAnimation(hideAnim);
			break;
		case View.INVISIBLE:
			bottomGroup.startAnimation(this.showAnim);
			break;
		case View.GONE:
			bottomGroup.startAnimation(showAnim);
			break;
		}
		bottomGroup.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_views:
			// Whether topView is currently shown decides between showing and hiding all three
			// control groups.
			if (!topView.isShown()) {
				showControls();
			} else {
				hideControls();
			}
			break;
		}
	}

	private void hideControls() {
		this.topView.setControlsVisibility(View.GONE);
		this.centerView.setControlsVisibility(View.GONE);

		setBottomVisibility(View.GONE);
	}

	private void showControls() {
		this.topView.setControlsVisibility(View.VISIBLE);
		this.centerView.setControlsVisibility(View.VISIBLE);

		setBottomVisibility(View.VISIBLE);

		// Removing the pending hide before posting a new one restarts the four-second countdown
		// instead of stacking several hides.
		removeCallbacks(this);
		scheduleHide();
	}

	@Override
	public void onEvent(short key, Object... values) {
		switch (key) {
		// Refreshes the center volume display from the current stream level.
		case VolumeReceiver.EVENT_VOLUME_CHANGED: // 系统音量变化
			this.centerView.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			break;
		case KEY_FORWARD:
			finishActivity();
			break;
		// A playing event cancels the pending auto-hide; a paused event posts it again.
		case STATE_PLAYING:
			removeCallbacks(this);
			break;
		case STATE_PAUSED:
			scheduleHide();
			break;
		default:
			break;
		}
	}

	/**
	 * The cast fails unless the view was inflated with an Activity context.
	 */
	public final void finishActivity() {
		((Activity) context).finish();
	}

	@Override
	public void onActionClick(View operateView, int action) {
		switch (action) {
		case KEY_VOLUME:
			ImageView ivVolume = (ImageView) operateView;
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Mute toggle: at level zero the display is set to half the maximum, e.g. 15 / 2 = 7,
			// otherwise to 0; only centerView and the icon change here.
			if (volume == 0) {
				centerView.setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
				ivVolume.setImageResource(R.drawable.img_listen);
			} else {
				centerView.setVolume(0);
				ivVolume.setImageResource(R.drawable.img_no_listen);
			}
			break;
		case KEY_PLAY:
			ImageView ivPlay = (ImageView) operateView;
			// The icon is chosen from the state before toggling: if playing, show the pause image
			// and pause; otherwise start.
			if (mediaPlayer.isPlaying()) {
				ivPlay.setImageResource(R.drawable.img_media_pause);
				mediaPlayer.pause();
			} else {
				ivPlay.setImageResource(R.drawable.img_media_keep);
				mediaPlayer.start();
			}
			break;
		// Action 5 treats the view as a SeekBar and writes its progress straight into the
		// STREAM_MUSIC volume; flag 0 shows no system volume UI.
		case 5:
			SeekBar sbarVolumn = (SeekBar) operateView;
			if (sbarVolumn != null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sbarVolumn.getProgress(), 0);
			}
			break;
		case 3:
		case 4:
			seekByKey(action);
			break;
		}
	}

	private void seekByKey(int key) {
		int currentPos = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();

		switch (key) {
		// Example: at 3000 ms the target is -2000, clamped to 0; at 60000 ms it becomes 55000.
		case 4: // 倒退5秒
			currentPos -= 5000;
			if (currentPos < 0) {
				mediaPlayer.seekTo(0);
			} else {
				mediaPlayer.seekTo(currentPos);
			}
			break;
		// Example: duration 600000 gives a step of 6000; from 598000 the sum 604000 exceeds the
		// duration, so it seeks to the end; from 100000 it seeks to 106000.
		case 3: // 快进总时长的1%
			if ((duration / 100 + currentPos) > duration) {
				mediaPlayer.seekTo(duration);
			} else {
				mediaPlayer.seekTo(currentPos + duration / 100);
			}
			break;
		}

	}

	/**
	 * 播放变化事件
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		onVideoFinish(true);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		loadingText.setVisibility(View.GONE);
		mp.start();
		if (null != totalTimeText) { // 显示我们的时间
			totalTimeText.setText(TimeFormatter.format(mediaPlayer
					.getDuration()));
		}
		// A TimerTask can be scheduled only once, so the old one is cancelled and a new one is
		// built before scheduling it every TIME_DURATION ms from now.
		cancelHideTask();
		initHandlers();
		// The timer is null after the view is detached, and then nothing is scheduled.
		if (null != timer) {
			timer.schedule(hideTask, 0, TIME_DURATION);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) { // 计算出百分比加载百分比
		// percent runs from 0 to 100 and is stored unchanged as the secondary progress.
		if (null != seekBar) {
			seekBar.setSecondaryProgress(percent);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
		mediaPlayer.setDisplay(holder);
	}

	/**
	 * The holder is attached again on each surface change, and the listeners are set once the
	 * surface exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (null != mediaPlayer) {
			// Only pauses and keeps the data source, so resumePlayback can start the player again.
			pausePlayback();
		}
	}

	/**
	 * 进度变化方法,
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Proportional mapping: duration 200000 ms, progress 25, max 100 gives 50000 ms;
		// multiplying before dividing keeps integer precision.
		seekPosition = mediaPlayer.getDuration() * progress
				/ seekBar.getMax();
	}

	/**
	 * Dragging cancels the pending auto-hide.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		removeCallbacks(this);
	}

	/**
	 * Posts this view as the Runnable; run then hides the controls.
	 */
	private void scheduleHide() {
		postDelayed(this, HIDE_DELAY);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		mediaPlayer.seekTo(seekPosition);
	}

	private void initHandlers() {
		handler = new PlayerHandler(this);

		hideTask = new PlayerTimerTask(this);
	}

	@Override
	public void run() {
		hideControls();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A cancelled java.util.Timer accepts no new tasks, so a new one is created on re-attach.
		if (null == timer) {
			timer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling stops the timer thread and its pending tasks; the null field blocks
		// scheduling until the view is attached again.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	public final void cancelHideTask() {
		if (null != hideTask) {
			hideTask.cancel();
		}
	}

	/**
	 * Clearing the field prevents a second unregister and lets registerVolumeReceiver register
	 * again.
	 */
	public final void unregisterVolumeReceiver() {
		if (null != volumeReceiver) {
			context.unregisterReceiver(volumeReceiver);
			volumeReceiver = null;
		}
	}

	/**
	 * onCompletion passes true; the repeating task is cancelled before the hosting Activity is
	 * finished.
	 */
	public void onVideoFinish(boolean finished) {
		int currentPosition = 0;
		if(!finished){
			currentPosition = mediaPlayer.getCurrentPosition();
		}
		cancelHideTask();

		((Activity) context).finish();
	}
}
