/*
 * Drives course video playback on top of BasePlayer. It takes the current entry from the shared
 * PlaylistManager singleton, restores its saved position from the VideoProgress table, and then
 * either plays the URL directly or, for entries with a play limit, first gets a key and iv. A
 * missing key is fetched by one of three request objects, chosen by the entry's source type, and
 * onTaskBack finishes starting playback when that request reports back. Progress is written
 * through GreenDao on back, reload and advancing to the next video. Events go to a CloseListener
 * as numeric codes, and downloads go to CourseDownloadCtrl or SaasCourseDownPresenter depending on
 * the source type.
 */
package com.belrefen.course;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.course.request.CourseKeyRequest;
import com.belrefen.course.request.SewiseKeyRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.downloadnew.SaasCourseDownPresenter;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.VideoInfo;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.net.ResourceKeyRequest;
import com.belrefen.media.player.BasePlayer;
import com.belrefen.media.player.PlayerFactory;
import com.belrefen.pay.util.Base642;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.course.data.CourseProgressTask;
import com.belrefen.course.data.PositionReportTask;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public final class CoursePlayerPage extends BasePlayer implements
		View.OnSystemUiVisibilityChangeListener, DownloadDelegate, TaskCallback,
		UIEventListener {

	/**
	 * With a title bar it builds the control bar and either schedules the first load or leaves
	 * nextPending set. Without one it binds the banner, play overlay and mask views, so
	 * setControlsVisible only has an effect in that mode.
	 */
	public CoursePlayerPage(View parent, boolean hasTitle, boolean autoStart) {

		hasTitleBar = hasTitle;

		bindView(parent);
		context = parent.getContext();
		toast = new ToastHelper(context);
		active = true;
		downloadManager = DownloadManager.getInstance(context);
		downloadCtrl = new CourseDownloadCtrl(context, this);
		rootView.setOnSystemUiVisibilityChangeListener(this);

		loadingView = parent.findViewById(R.id.gp_loading);

		playlistManager = PlaylistManager.getInstance();
		if (hasTitle) {
			View btnBack = parent.findViewById(R.id.img_title_back);
			btnBack.setOnClickListener(this);
			fadeInAnim = new AlphaAnimation(0, 1);
			fadeInAnim.setDuration(200);
			fadeOutAnim = new AlphaAnimation(1, 0);
			fadeOutAnim.setDuration(200);
			// autoStart shows the loading view, and postDelayedReset calls playCurrent(false) 768
			// ms later.
			if (autoStart) {
				if (null != loadingView)
					loadingView.setVisibility(View.VISIBLE);
				postDelayedReset(parent);
			} else {
				nextPending = true;
			}

			controller = new PlayerControlBar();
			controller.bind(parent);
			controller.setListener(this);
			// updateTitle returns early while controller is null, so the controller must be
			// created first.
			currentItem = getCurrentVideo();
			updateTitle(currentItem);
		} else {
			// In this mode bannerView is non-null, which is the check setControlsVisible makes
			// before it touches any overlay view.
			bannerView = (ImageView) parent.findViewById(com.belrefen.media.R.id.iv_banner);
			playView = parent.findViewById(com.belrefen.media.R.id.iv_play);
			playView.setOnClickListener(this);
			playButton = (ImageView) parent.findViewById(com.belrefen.media.R.id.btn_play);
			playButton.setOnClickListener(this);
			maskView = parent.findViewById(com.belrefen.media.R.id.gen_view_mask);
		}

		// Both time views are bound in either mode, because loadVideo, onSeek, updateProgress and
		// updateDuration write to them without null checks.
		currTimeView = (TextView) parent.findViewById(com.belrefen.media.R.id.tv_curr_time);
		totalTimeView = (TextView) parent.findViewById(com.belrefen.media.R.id.tv_total_time);

		// Mode 0 is passed to mediaControl.setSpeed when updateDuration runs.
		playMode = SPEED_DEFAULT;
	}

	/**
	 * @param info
	 * @param stage
	 *            1：加载视频时； 2：切换到下一个视频前
	 */
	private final void prepareStage(VideoInfo info, int stage) {
	}

	/**
	 * Clears the time labels and the save mark, then sets the player's start position from the
	 * stored progress. Source type and URL come from info, while progress and title use
	 * currentItem, and callers pass the same object for both. When play is false the method
	 * returns before startPlayback, and onTogglePlay starts the video later.
	 */
	private void loadVideo(VideoInfo info, boolean play, boolean showLoading) {

		if (null != loadingView && showLoading)
			loadingView.setVisibility(View.VISIBLE);
		setControlsVisible(false);
		String timeStr = formatTime(0);
		currTimeView.setText(timeStr);
		totalTimeView.setText(timeStr);

		nextPending = true;
		// Resetting the mark to 0 makes the five-minute save event in updateProgress count from
		// the start of this video.
		lastSavedPosition = 0;

		// The start position must be set on the player before the play call further down.
		restoreProgress(currentItem);

		int type = info.getSourceType();

		if (currentItem.getSourceType() != 1 && currentItem.getSourceType() != 3)// 不是离线
			prepareStage(info, 1);

		timeFactor = 0;

		updateTitle(currentItem);

		// Only source types 0 and 2 count as online, and only those make updateProgress measure
		// wall-clock intervals.
		isOnline = false;
		if (type == 0 || type == 2) // online
			isOnline = true;

		if (info.hasLimit()) { // 权限限定
			String token = null;
			if (!StringUtil.isEmptyOrNull(info.token)) {
				token = info.token;
			}
			// A missing URL or token starts a key request instead of playing. The value 11 matches
			// the onTaskBack case that handles CourseKeyRequest and SewiseKeyRequest results, and
			// that case resumes playback.
			if (StringUtil.isEmptyOrNull(info.url) || null == token) { // 播放授权码未正常获取
				startDownload(false, (short) 11);
				return;
			}
			// The token is Base64 text that SewiseKeyRequest.splitToken splits into a key at index
			// 0 and an iv at index 1.
			byte[] bytes = Base642.decode(token);
			String playInfo = new String(bytes);
			String[] pairs = SewiseKeyRequest.splitToken(playInfo);
			buildToken(info.url, pairs[0], pairs[1]);
			if (!play)
				return;
		} else { // 直接播放
			if (StringUtil.isEmptyOrNull(info.url))
				return;
			// Sources without a limit are played with flag 0, while buildToken plays with flag 1.
			BasePlayer.getPlayer().play(info.url, (byte) 0);
			if (!play)
				return;
		}
		// This no-argument startPlayback is not declared here and is inherited, unlike the private
		// two-argument overload below.
		startPlayback();
	}

	/**
	 * 播放时的token拼接
	 *
	 * @param url
	 *            视频API
	 * @param key
	 *            key
	 * @param iv
	 *            向量
	 */
	private void buildToken(String url, String key, String iv) {
		// Key and iv are stored on the player instance before play is called, so they are in place
		// when the URL is opened.
		BasePlayer.getInstance().iv = iv;
		BasePlayer.getInstance().key = key;
		startPlayback(url, true);
	}

	private final void startPlayback(String url, boolean auto) {
		BasePlayer.getInstance().play(url, auto ? (byte) 1 : (byte) 0);
	}

	/**
	 * Converts the current playlist entry into the model its source type needs: a Lesson for types
	 * 0 and 2, a CourseDetail for 7 and a CourseItem for 8. Any other type leaves all three null.
	 * A manual call queues a download. Otherwise the method starts a request for the play key.
	 */
	private void startDownload(boolean manual, short msgId) {
		VideoInfo video = playlistManager.videoList
				.get(playlistManager.getCurrentIndex());
		if (null == video)
			return;
		int type = video.getSourceType();
		CourseDetail entity = null;
		CourseItem courseItem = null;
		Lesson lesson = null;
		switch (type) {
		case 0:
		case 2:
			lesson = new Lesson();
			lesson.setId(video.id);
			lesson.setSubhead(video.getSubUrl());
			lesson.setTeacherName(video.teacherName);

			lesson.setName(video.courseName);
			lesson.setTimeLimit(video.getClassHourId());
			lesson.setVid(video.vid);
			lesson.setPlayTime(video.getSourceId());
			lesson.setName(video.title);
			lesson.status = video.status;
			lesson.setSourceId("" + video.totalDuration, video.tag, 0);
			break;
		case 7:
			entity = new CourseDetail();
			entity.setSubjectId(video.sourceTypeCode);
			entity.setName(video.title);
			entity.setPartId((int) video.totalDuration);
			entity.setCourseId(video.getSubUrl());
			break;
		case 8:
			courseItem = new CourseItem();
			courseItem.setStudyDuration(video.id);
			CourseResource resource = new CourseResource();
			resource.setSourceId(video.getSubUrl());
			resource.setTitle(video.getName());
			courseItem.setResource(resource);
			break;
		default:
			break;
		}

		if (manual) {
			UserDownloadDao downDao = GreenDaoUtils
					.getUserDownloadDao(context);
			GDownloadInfoDao dInfoDao = GreenDaoUtils.getDownloadDao(context);
			// subjectId is 7 only when a CourseDetail was built, and 0 otherwise. Type 8 passes 8
			// itself.
			int subjectId = entity != null ? 7 : 0;

			if (type == 8) {
				if (downloadPresenter == null) {
					downloadPresenter = new SaasCourseDownPresenter(context);
				}
				downloadPresenter.downloadVideo(downloadManager, null, dInfoDao,
						courseItem, 8, null);

			} else if (entity != null) {
				downloadCtrl.downloadVideo(downloadManager, downDao, dInfoDao,
						entity, subjectId, null);
			} else {
				downloadCtrl.downloadVideo(downloadManager, downDao, dInfoDao,
						lesson, subjectId, null);
			}

			// Only the lesson path goes on to startSaveCourseReq, because types 8 and 7 return
			// first.
			if (type == 8)
				return;
			if (entity != null)
				return;
			if (lesson != null)
				downloadCtrl.startSaveCourseReq(lesson.getEndTime());
		} else {
			// A key request starts only when VideoIdUtils.isPositive accepts the source id and no
			// token is cached. In any other case nothing is requested, and loadVideo has already
			// returned without playing.
			if (VideoIdUtils.isNonNegative(video.getSourceId())) {
				if (VideoIdUtils.isPositive(video.getSourceId())
						&& TextUtils.isEmpty(video.token)) {
					// Each request is kept in a field so onTaskBack can read its result:
					// ResourceKeyRequest for type 8, CourseKeyRequest for type 7 and
					// SewiseKeyRequest for the rest.
					if (courseItem != null) {
						drmFetcher = new ResourceKeyRequest(this, video);
						drmFetcher.execute();
					} else if (entity != null) {
						streamFetcher = new CourseKeyRequest(this, msgId,
								entity);
						streamFetcher.start();
					} else {
						urlFetcher = new SewiseKeyRequest(this, msgId, context,
								lesson);
						urlFetcher.startRequest();
					}
				}
			}
		}
	}

	private void updateTitle(VideoInfo item) {
		if (null == controller)
			return;

		// Removes the ready-tag text from the title and uses the no-title string when the title is
		// empty. Nothing changes when item is null.
		String readyTag = context.getString(R.string.video_ready_done);
		String noTitle = context.getString(R.string.no_video_title);
		if (null != item) {
			String title = StringUtil.isEmptyOrNull(item.title) ? noTitle
					: item.title.replace(readyTag, "");
			controller.setTitle(title);
			controller.setVideo(item);
		}
	}

	// 获取视频播放记录
	private void restoreProgress(VideoInfo video) {
		// Looks the row up by class hour id when that id is non-zero, and otherwise by vid when
		// vid is non-empty. saveProgress writes rows keyed by class hour id, so entries with id 0
		// only find rows stored under their vid.
		VideoProgress comeProgress = null;
		if (video.getClassHourId() != 0)
			comeProgress = GreenDaoUtils
					.getVideoProgressDao(context)
					.queryBuilder()
					.where(VideoProgressDao.Properties.Id.eq(video.getClassHourId()))
					.unique();
		else if (!StringUtil.isEmptyOrNull(video.vid))
			comeProgress = GreenDaoUtils
					.getVideoProgressDao(context)
					.queryBuilder()
					.where(VideoProgressDao.Properties.Id.eq(video.vid))
					.unique();
		int startPosition = 0;
		if (null != comeProgress) {
			int progress = comeProgress.getProgress();
			// A stored value of -1 gives 0, and 90000 gives a 90000 start. No row also means 0.
			startPosition = progress < 0 ? 0 : progress;
		}

		BasePlayer.getPlayer().startPosition = startPosition;
	}

	/**
	 * Passes false because the callers have already shown the loading view.
	 */
	private void postDelayedReset(View parent) {
		// 延时加载视频
		parent.postDelayed(new Runnable() {

			@Override
			public void run() {
				playCurrent(false);
			}
		}, 768);
	}

	/**
	 * Fires once per video when under 11 s remain. For example, a duration of 600000 at position
	 * 590000 leaves 10000 < 11000. nextPending is cleared here and set again by loadVideo. Offline
	 * types 1 and 3 are skipped.
	 */
	private void checkNextVideo(int currPosition) {
		int videoDuration = mediaControl.getDuration();
		if (videoDuration > 0 && nextPending
				&& videoDuration - currPosition < 11 * 1000) {

			nextPending = false;
			currentItem = getCurrentVideo();
			if (null == currentItem)
				return;
			if (currentItem.getSourceType() == 1
					|| currentItem.getSourceType() == 3)// 离线
				return;
			prepareStage(currentItem, 2);
		}
	}

	/**
	 * Returns null when the list is null, the index is at or past the end, or the entry is null.
	 */
	private VideoInfo getCurrentVideo() {
		List<VideoInfo> videoList = PlaylistManager.getInstance().videoList;
		int currentVideoIndex = PlaylistManager.getInstance()
				.getCurrentIndex();
		if (videoList == null)
			return null;
		if (videoList.size() <= currentVideoIndex)
			return null;
		VideoInfo video = videoList.get(currentVideoIndex);
		if (null == video)
			return null;
		return video;
	}

	private PlayerControlBar controller;
	private CloseListener callback;
	private Context context;
	private CourseDownloadCtrl downloadCtrl;
	private DownloadManager downloadManager;
	private SaasCourseDownPresenter downloadPresenter;

	private View loadingView;

	/**
	 * True while the fullscreen or hide-navigation flag is set, as computed in
	 * onSystemUiVisibilityChange.
	 */
	public boolean systemUiVisible;
	/** 是否显示标题栏 */
	private boolean hasTitleBar;

	/** 视频item */
	private VideoInfo currentItem;
	/**
	 * The last position seen by updateProgress or onSeek. updateProgress compares it with the new
	 * position to detect a stall.
	 */
	private int lastPosition;
	/** 空闲时间 */
	private int idleTicks;

	/**
	 * When true, a click on the play overlay calls restartPlayer instead of loading the current
	 * entry.
	 */
	private boolean pendingLoad;
	/** 最近保存时间 */
	private int lastSavedPosition = 0;
	/**
	 * Set by playNextVideo and consumed once by onTogglePlay.
	 */
	private boolean resumePending;
	/** 是否下一个 */
	private boolean nextPending;
	/** 是否在线 */
	private boolean isOnline;
	/** 时间因子 */
	private long timeFactor;
	/** 最近时间 */
	private long lastTime;
	/** 是否存在视频 */
	private boolean hasVideo;
	/** 播放管理器 */
	private PlaylistManager playlistManager;

	/**
	 * Each request is kept until onTaskBack reads its result. streamFetcher is always cleared
	 * there, and urlFetcher only after a successful result.
	 */
	private SewiseKeyRequest urlFetcher;
	private CourseKeyRequest streamFetcher;
	private ResourceKeyRequest drmFetcher;

	/** 动画 */
	private AlphaAnimation fadeInAnim, fadeOutAnim;

	private ToastHelper toast;

	/** 播放速度 */
	private int playMode;

	private ImageView bannerView;
	private View playView, maskView;
	private TextView currTimeView, totalTimeView;
	/**
	 * These speed codes are passed unchanged to mediaControl.setSpeed.
	 */
	private static final int SPEED_3 = 3;
	private static final int SPEED_2 = 2;
	private static final int SPEED_DEFAULT = 0;

	@Override
	protected int getControlId(int i) {
		int target = 0;
		switch (i) {
		case 1:
			target = com.belrefen.media.R.id.gp_playerctrl;
			break;
		case 6:
			target = com.belrefen.media.R.id.gp_infobar;
			break;
		case 2:
			target = com.belrefen.media.R.id.gp_ctrlbar;
			break;
		case 3:
			target = com.belrefen.media.R.id.sv_video;
			break;
		case 4:
			target = com.belrefen.media.R.id.btn_play;
			break;
		case 5:
			target = com.belrefen.media.R.id.sbar_video;
			break;
		}
		return target;
	}

	@Override
	protected void playNextVideo() {
		// With finish set to true, saveProgress stores 0, so the finished video restarts from the
		// beginning next time.
		resumePending = true;
		saveProgress(true);

		PlaylistManager.getInstance().setCurrentIndex(
				PlaylistManager.getInstance().getCurrentIndex() + 1);
		currentItem = getCurrentVideo();
		// Past the end of the playlist hasVideo stays false, and onTogglePlay then shows the controls
		// instead of playing.
		if (null == currentItem) {
			hasVideo = false;
			return;
		} else {
			hasVideo = true;
		}
		// The video is loaded without starting it; onTogglePlay starts it.
		loadVideo(currentItem, false, true);

		if (hasVideo) {
			if (this.playView != null)
				this.playView.setVisibility(View.GONE);
		} else {
			if (this.playView != null)
				this.playView.setVisibility(View.VISIBLE);
		}

		// Marks the new entry as playing and refreshes the control bar.
		if (null != controller) {
			currentItem.setPlaying(true);
			controller.notifyChanged();
		}
	}

	@Override
	protected final void onControlClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_back: // back
			// Stores the current position before the back event 13 reaches the listener. The
			// listener is not null-checked on this path.
			saveProgress(false);
			callback.notifyEvent(v, 13);
			break;
		case R.id.iv_play:
			if (this.playView != null) {
				this.playView.setVisibility(View.GONE);
			}

			Analytics.trackEvent(context, "tkPickChapter");

			// The load is delayed 768 ms with a title bar and immediate without one. The clicked
			// view is used to post the delayed load.
			if (pendingLoad) {
				if (null != loadingView)
					loadingView.setVisibility(View.VISIBLE);
				restartPlayer();
			} else {
				if (null != loadingView)
					loadingView.setVisibility(View.VISIBLE);
				if (hasTitleBar) {
					postDelayedReset(v);
				} else {
					playCurrent(true);
				}
			}
			if (null != callback)
				callback.notifyEvent(null, 17);

			break;
		}
	}

	/**
	 * updateProgress and the back button call this listener without a null check, so it must be
	 * set before playback advances or back is pressed.
	 */
	public final void setCallback(CloseListener callback) {
		this.callback = callback;
	}

	/**
	 * Plays only when the URL starts with "http", which also matches https, or when the local file
	 * is fully downloaded. Otherwise it sends event 907. Entries without a URL are ignored.
	 */
	public final void playCurrent(boolean loading) {
		currentItem = getCurrentVideo();
		if (null == currentItem) {
			return;
		}
		if (StringUtil.isEmptyOrNull(currentItem.url)) {
			return;
		}

		// 远程url
		if (currentItem.url.startsWith("http") || isDownloaded()) {
			loadVideo(currentItem, true, loading);
		} else {
			if (callback != null) {
				callback.notifyEvent(null, 907);
			}
		}
	}

	/**
	 * Any URL not starting with "http" counts as local. A null item gives false.
	 */
	public final boolean isLocalUrl(VideoInfo item) {
		if (item == null) {
			return false;
		} else {
			return !item.url.startsWith("http");
		}
	}

	@Override
	protected final int getPlayButtonIcon(View v) {
		if (null != mediaControl && v.getId() == R.id.btn_play) {
			if (mediaControl.isPlaying()) {
				if (callback != null) {
					callback.notifyEvent(v, 905);
				}

				return com.belrefen.media.R.drawable.media_ic_stop;
			} else {
				if (callback != null) {
					callback.notifyEvent(v, 906);
				}
			}
		} else {
			return 0;
		}
		return com.belrefen.media.R.drawable.media_ic_play;
	}

	@Override
	protected void onTogglePlay() {
		if (resumePending) {
			resumePending = false;
			if (hasVideo) {
				if (callback != null)
					callback.notifyEvent(null, 16);
				hasVideo = false;
				if (null != currentItem
						&& (isLocalUrl(currentItem) && currentItem.hasLimit() || !currentItem
								.hasLimit())) {
					startPlayback();
				}
			} else {
				int index = PlaylistManager.getInstance().getCurrentIndex();
				PlaylistManager.getInstance().setCurrentIndex(index);
				if (PlaylistManager.getInstance().getCurrentIndex() < 0)
					PlaylistManager.getInstance().setCurrentIndex(0);

				if (null != loadingView)
					loadingView.setVisibility(View.GONE);
				setControlsVisible(true);
				if (null != callback)
					callback.notifyEvent(null, 14);
			}
		}
	}

	@Override
	protected final void onSeek(int seek) {
		// The label shows the player's position after the seek, not the seek argument.
		lastPosition = mediaControl.getCurrentPosition();
		currTimeView.setText(formatTime(lastPosition));
	}

	/**
	 * Type 8 reports stage 1 through CourseProgressTask. A row is written only for a non-zero
	 * class hour id, and insertOrReplace keeps one row per id. For example, leaving at 125000 ms
	 * stores 125000, and the next loadVideo starts there.
	 */
	public void saveProgress(boolean finish) {
		if (currentItem == null)
			return;

		if (currentItem.getSourceType() == 8) {
			new CourseProgressTask(null, currentItem, 1).execute();
		}

		CourseTracker.track(currentItem.getCourseId(), currentItem.getName());
		int progress = 0;
		if (!finish)
			progress = mediaControl.getCurrentPosition();
		if (currentItem.getClassHourId() != 0)
			GreenDaoUtils
					.getVideoProgressDao(context)
					.insertOrReplace(
							new VideoProgress(Long.valueOf(currentItem
									.getClassHourId()), currentItem.vid,
									progress));
	}

	@Override
	protected void updateProgress() {
		int progress = mediaControl.getCurrentPosition();

		currTimeView.setText(formatTime(progress));

		checkNextVideo(currentPosition);

		// Marks a stall. Four calls in a row with the same position take idleTicks to 4, which is
		// over 3, and the loading view is shown. Any change in position hides it again.
		if (lastPosition == progress) {
			idleTicks++;
			if (idleTicks > 3 && null != loadingView)
				loadingView.setVisibility(View.VISIBLE);
		} else {
			idleTicks = 0;
			if (null != loadingView)
				loadingView.setVisibility(View.GONE);
		}
		lastPosition = progress;

		// 保存播放记录
		if (progress - lastSavedPosition >= 5 * 60 * 1000) {
			lastSavedPosition = progress;
			callback.notifyEvent(null, 15);
		}

		// 在线播放时记录时间间隔
		if (isOnline) {
			if (lastTime != 0) {
				long currentTime = System.currentTimeMillis();
				timeFactor = currentTime - lastTime;
				lastTime = currentTime;
			} else
				lastTime = System.currentTimeMillis();
		}

		setControlsVisible(false);
	}

	@Override
	protected final void onScreenModeChanged(boolean isLandscape) {
		if (callback != null) {
			// Sends 11 for landscape and 12 for portrait. The control bar is hidden and reset only
			// when a listener is set.
			callback.notifyEvent(null, isLandscape ? 11 : 12);
			if (null != controller) {
				controller.setShowing(false);
				controller.reset();
			}
		}
	}

	@Override
	protected void updateDuration() {
		// Shows the total time and hides the loading and overlay views. Type 8 reports stage 2 and
		// the position. The speed is then applied again, so a mode chosen before the player was
		// ready takes effect.
		totalTimeView.setText(formatTime(mediaControl.getDuration()));
		if (null != loadingView)
			loadingView.setVisibility(View.GONE);
		if (this.playView != null) {
			this.playView.setVisibility(View.GONE);
		}

		if (currentItem.getSourceType() == 8) {
			new CourseProgressTask(null, currentItem, 2).execute();
			new PositionReportTask(null, currentItem).execute();
		}

		applyPlayMode();
	}

	/**
	 * 根据播放速度，变换速度模式
	 */
	private void applyPlayMode() {
		mediaControl.setSpeed(playMode);
	}

	/**
	 * Does nothing in title-bar mode, because bannerView stays null there. Hiding expects maskView
	 * to be bound whenever bannerView is.
	 */
	public final void setControlsVisible(boolean visible) {
		if (null == bannerView)
			return;
		if (visible) {
			bannerView.setVisibility(View.VISIBLE);
			if (null == playView)
				return;
			playView.setVisibility(View.VISIBLE);
		} else {
			bannerView.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			if (null != playView) {
				playView.setVisibility(View.GONE);
			}
			rootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void download() {
		startDownload(true, (short) 2);
	}

	@Override
	protected MediaPlayerControl createAdapter() {
		// Every API level gets its adapter from PlayerFactory.create().
		if (Build.VERSION.SDK_INT >= 16) {
			return PlayerFactory.create();
		} else {
			return PlayerFactory.create();
		}
	}

	/**
	 * Clearing the URL makes playCurrent ignore this entry. context must be an Activity, since the
	 * host is finished after a record is deleted. When no record exists, nothing is deleted and
	 * the page stays open.
	 */
	public final void deleteDownload() {
		currentItem.setSourceId(true);
		currentItem.url = "";
		GDownloadInfo downloadInfo = GreenDaoUtils.queryDownloadByVid(context,
				currentItem.downloadKey, currentItem.getClassHourId());
		if (downloadInfo != null) {
			downloadCtrl.deleteClassHour(downloadInfo.getId(), downloadManager,
					context, currentItem.downloadKey);
			update((short) 7);
			((Activity) context).finish();
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// For example, a value with the fullscreen flag set makes systemUiVisible true, and the
		// bars are hidden.
		systemUiVisible = 0 != (visibility & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

		setBarsVisible(!systemUiVisible);

	}

	@Override
	public void onTaskBack(short task) {
		// Code 1 carries the ResourceKeyRequest result. Code 11 carries the CourseKeyRequest
		// result while one is pending, and the SewiseKeyRequest result otherwise.
		switch (StatusResponse.getCodeBits(task)) {
		case 1:
			if (drmFetcher != null) {
				boolean fail = true;
				// Success needs flag 0 and a non-empty key. The key is cached on currentItem as
				// its token, so a later startDownload sees a token and skips the request.
				if (JsonResponse.getFlagBits(task) == 0
						&& !TextUtils.isEmpty(drmFetcher.decryptedKey)) {
					currentItem.token = drmFetcher.decryptedKey;
					String[] pairs = ResourceKeyRequest
							.splitKeyAndIv(currentItem.token);
					buildToken(CourseDirs.resolveDir(drmFetcher.getSourceId()),
							pairs[0], pairs[1]);
					startPlayback();
					fail = false;
				}
				if (fail) {
					// For this one error code the request's own message is shown, and 908 is sent
					// after 14. Any other failure shows the generic failure text and sends 14.
					if (drmFetcher.errorCode == 553649434) {
						toast.showText(drmFetcher.errorMessage);
					} else {
						toast.showResId(R.string.video_play_fail);
					}
					if (callback != null) {
						callback.notifyEvent(null, 14);

						if (drmFetcher.errorCode == 553649434) {
							callback.notifyEvent(null, 908);
						}
					}
				}
			}
			break;
		case 11:
			if (streamFetcher != null) {
				if (StatusResponse.getFlagBits(task) == 0) {
					String response = streamFetcher.key;
					if (!TextUtils.isEmpty(response)) {
						currentItem.token = response;
						String[] pairs = CourseKeyRequest
								.splitKeyPair(response);
						buildToken(
								CourseDirs.resolveDir(streamFetcher.sourceId),
								pairs[0], pairs[1]);
						startPlayback();
					}

				} else {
					toast.showResId(R.string.video_play_fail);
					if (callback != null) {
						callback.notifyEvent(null, 14);
					}
				}
				// Clearing the field sends the next code-11 callback to the SewiseKeyRequest
				// branch.
				streamFetcher = null;
			} else {
				if (urlFetcher != null && urlFetcher.isSuccess()) {
					String reponse = urlFetcher.decryptKey;
					if (reponse != null) {
						String name = urlFetcher.mission != null ? urlFetcher.mission
								.getName() : null;
						// The encoded key is cached as the token, and the play URL is resolved
						// from the mission name, which is null when there is no mission.
						currentItem.token = urlFetcher.encodeKey(reponse);
						String[] pairs = SewiseKeyRequest.splitToken(reponse);
						buildToken(CourseDirs.resolveDir(name),
								pairs[0], pairs[1]);
						startPlayback();
					}
					urlFetcher = null;
				} else {
					toast.showResId(R.string.video_play_fail);
					if (callback != null) {
						callback.notifyEvent(null, 14);
					}
				}
			}
			break;
		}

	}

	@Override
	public void update(short id, Object... args) {
		// Speed codes: 902 sets mode 0, 904 sets 2 and 903 sets 3. updateDuration applies the mode
		// again.
		switch (id) {
		case 904:
			playMode = SPEED_2;
			applyPlayMode();
			break;
		case 902:
			playMode = SPEED_DEFAULT;
			applyPlayMode();
			break;
		case 903:
			playMode = SPEED_3;
			applyPlayMode();
			break;
		// Saves the current position before resetting, so playCurrent resumes from it through
		// restoreProgress.
		case 899: // 重新加载
			pausedByUser = false;
			saveProgress(false);
			resetPlayer();
			playCurrent(true);
			break;
		// pausedByUser is inherited, and only these codes and reload change it.
		case 900: // 暂停
			pausedByUser = true;
			break;
		case 901: // 播放
			pausedByUser = false;
			break;
		case 7: // 下载
			tryDownload();
			break;
		}
	}

	private void tryDownload() {
		// A stored download record gives the already-done message. An entry that cannot be
		// downloaded gives its own message. Otherwise the entry is queued as a manual download.
		GDownloadInfo queryDownloadByVid = GreenDaoUtils.queryDownloadByVid(
				context, currentItem.downloadKey, currentItem.getClassHourId());
		if (null != queryDownloadByVid) {
			toast.showResId(R.string.video_is_done);
			return;
		}

		if (!currentItem.canDownload()) {
			toast.showText(context.getString(R.string.video_listen_dont_down));
			return;
		}

		toast.showText(context.getString(R.string.video_add_ready));
		startDownload(true, (short) 2);
	}

	/**
	 * Finds the download by downloadKey and then by the class hour id as a string. It counts as
	 * complete only when the file exists and available() reaches the expected length. For example,
	 * 5242880 available bytes against 10485760 expected gives false. A read error leaves len at 0.
	 */
	private boolean isDownloaded() {
		Map<String, DownloadInfo> downloadMap = downloadManager
				.getDownloadMap();
		DownloadInfo downloadInfo = downloadMap.get(currentItem.downloadKey);
		if (downloadInfo == null) {
			downloadInfo = downloadMap.get(String.valueOf(currentItem
					.getClassHourId()));
		}
		if (downloadInfo != null) {
			File file = new File(downloadInfo.getFileSavePath());
			if (!file.exists()) {
				return false;
			}

			int len = 0;
			try (FileInputStream in = new FileInputStream(file)) {
				len = in.available();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (len < downloadInfo.getFileLength()) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

}
