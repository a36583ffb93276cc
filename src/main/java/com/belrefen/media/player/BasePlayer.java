package com.belrefen.media.player;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.adapter.MediaSource;
import com.belrefen.media.adapter.ModeListener;

import java.util.Locale;

/**
 * Base of the video players: binds the player views (found through getControlId), drives the
 * player control made by createAdapter() and calls the subclass hooks as playback goes on.
 * <p>
 * Control codes of getControlId: 1 the player area (hidden while a cover shows), 2 the control
 * bar, 3 the SurfaceView, 4 the play button, 5 the SeekBar, 6 the info (title) bar.
 */
public abstract class BasePlayer implements View.OnClickListener, ModeListener,
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

	private static final PlayerInfo playerInfo = new PlayerInfo();

	/** Progress refresh period while playing. */
	private static final int TICK_MS = 500;

	protected MediaPlayerControl mediaControl;
	/** The player area, or the bound root when the layout has none. */
	protected View rootView;
	protected boolean fullScreenMode;
	/** Position (ms) at the previous progress refresh. */
	protected int lastPosition;
	/** Position (ms) at the latest progress refresh. */
	protected int currentPosition;
	/** Set by the owner once the player may start on its own. */
	protected boolean ready;
	protected boolean pausedByUser;
	protected boolean active;

	private View controlBar;
	private View infoBar;
	/** The play button (control code 4). */
	protected View playButton;
	private SeekBar seekBar;
	private SurfaceHolder surfaceHolder;
	private boolean startPending;
	private boolean resumeOnReturn;
	private int loadedGeneration = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (mediaControl != null && mediaControl.isPlaying()) {
				refreshProgress();
				handler.postDelayed(this, TICK_MS);
			}
		}
	};

	/** The loaded source, shared by the players. */
	public static PlayerInfo getPlayer() {
		return playerInfo;
	}

	public static PlayerInfo getInstance() {
		return playerInfo;
	}

	protected final PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	// ---- hooks

	/** The view id for a control code (see the class comment); 0 when the layout has none. */
	protected abstract int getControlId(int action);

	protected abstract MediaPlayerControl createAdapter();

	/** Clicks on views other than the play button and the video surface. */
	protected abstract void onControlClick(View v);

	/** The icon the play button shows now; 0 leaves it. */
	protected abstract int getPlayButtonIcon(View btn);

	/** A source has finished: go on to the next one. */
	protected abstract void playNextVideo();

	/** Called after playNextVideo when a source has finished. */
	protected abstract void onTogglePlay();

	/** The position moved; mediaControl has the new position. */
	protected abstract void updateProgress();

	/** The duration of the prepared source is known. */
	protected abstract void updateDuration();

	/** The video size is known: big is true for a landscape video. */
	protected abstract void onScreenModeChanged(boolean big);

	/** The user let the seek bar go at position (ms); the player has seeked there. */
	protected void onSeek(int position) {
	}

	// ---- binding

	/**
	 * Finds the player views under root and makes the player control.
	 */
	protected final void bindView(View root) {
		rootView = find(root, 1);
		if (rootView == null) {
			rootView = root;
		}
		controlBar = find(root, 2);
		infoBar = find(root, 6);
		playButton = find(root, 4);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		View surface = find(root, 3);
		if (surface instanceof SurfaceView) {
			surface.setOnClickListener(this);
			((SurfaceView) surface).getHolder().addCallback(this);
		}
		View bar = find(root, 5);
		if (bar instanceof SeekBar) {
			seekBar = (SeekBar) bar;
			seekBar.setOnSeekBarChangeListener(this);
		}
		mediaControl = createAdapter();
		mediaControl.init(this, root.getContext());
		active = true;
	}

	private View find(View root, int action) {
		int id = getControlId(action);
		return id == 0 ? null : root.findViewById(id);
	}

	// ---- playback

	/**
	 * Plays the loaded source: prepares it first when it is new, then starts as soon as it is
	 * prepared.
	 */
	protected final void startPlayback() {
		if (mediaControl == null || !playerInfo.isLoaded()) {
			return;
		}
		pausedByUser = false;
		if (loadedGeneration != playerInfo.generation) {
			loadedGeneration = playerInfo.generation;
			MediaSource source = new MediaSource();
			source.setSource(playerInfo.url, playerInfo.quality);
			source.iv = playerInfo.key == null ? null : playerInfo.key + "|" + playerInfo.iv;
			startPending = true;
			mediaControl.setVideo(source);
			if (surfaceHolder != null) {
				mediaControl.setSurface(surfaceHolder);
			}
			return;
		}
		if (mediaControl.isPrepared()) {
			mediaControl.start();
			onPlayStateChanged();
		} else {
			startPending = true;
		}
	}

	/** Plays the loaded source again from its start. */
	protected final void restartPlayer() {
		if (mediaControl != null && mediaControl.isPrepared()) {
			mediaControl.seekTo(0);
		}
		startPlayback();
	}

	/** Stops the source and forgets it, keeping the player for the next source. */
	protected final void resetPlayer() {
		handler.removeCallbacks(ticker);
		startPending = false;
		resumeOnReturn = false;
		if (mediaControl != null && mediaControl.isPlaying()) {
			mediaControl.pause();
		}
		loadedGeneration = -1;
		playerInfo.reset();
	}

	/** The play/stop key: pauses a playing source, plays a paused or new one. */
	protected final void stopPlayback() {
		if (mediaControl != null && mediaControl.isPlaying()) {
			pausedByUser = true;
			mediaControl.pause();
			onPlayStateChanged();
		} else {
			startPlayback();
		}
	}

	/** Pauses for the screen leaving the foreground; resumePlayback continues. */
	public final void pausePlayback() {
		startPending = false;
		if (mediaControl != null && mediaControl.isPlaying()) {
			resumeOnReturn = true;
			mediaControl.pause();
			onPlayStateChanged();
		}
	}

	/** Continues what pausePlayback stopped; a pause by the user stays. */
	public final void resumePlayback() {
		if (resumeOnReturn && !pausedByUser && mediaControl != null) {
			resumeOnReturn = false;
			mediaControl.start();
			onPlayStateChanged();
		}
	}

	/** Stops playback and frees the player; the loaded source is forgotten. */
	public final void releasePlayback() {
		handler.removeCallbacks(ticker);
		startPending = false;
		resumeOnReturn = false;
		active = false;
		if (mediaControl instanceof SystemMediaPlayer) {
			((SystemMediaPlayer) mediaControl).release();
		} else if (mediaControl != null) {
			mediaControl.pause();
		}
		loadedGeneration = -1;
		playerInfo.reset();
	}

	// ---- bars

	/** Shows or hides the control and info bars with the system bars. */
	protected final void setSystemUiVisible(boolean visible) {
		setBarsVisible(visible);
	}

	public final void setBarsVisible(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;
		if (controlBar != null) {
			controlBar.setVisibility(v);
		}
		if (infoBar != null) {
			infoBar.setVisibility(v);
		}
	}

	public final void setTitleBarVisible(boolean visible) {
		if (infoBar != null) {
			infoBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** ms as "mm:ss", or "h:mm:ss" from an hour on. */
	protected final String formatTime(int ms) {
		int total = Math.max(ms, 0) / 1000;
		int h = total / 3600;
		int m = total / 60 % 60;
		int s = total % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	private void refreshProgress() {
		int pos = mediaControl.getCurrentPosition();
		if (seekBar != null) {
			seekBar.setProgress(pos);
			int duration = mediaControl.getDuration();
			seekBar.setSecondaryProgress(duration * mediaControl.getBufferPercent() / 100);
		}
		currentPosition = pos;
		updateProgress();
		lastPosition = pos;
	}

	private void onPlayStateChanged() {
		if (playButton instanceof ImageView) {
			int icon = getPlayButtonIcon(playButton);
			if (icon != 0) {
				((ImageView) playButton).setImageResource(icon);
			}
		}
		handler.removeCallbacks(ticker);
		if (mediaControl != null && mediaControl.isPlaying()) {
			handler.postDelayed(ticker, TICK_MS);
		}
	}

	// ---- listeners

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			stopPlayback();
		} else if (v instanceof SurfaceView) {
			setBarsVisible(controlBar != null && controlBar.getVisibility() != View.VISIBLE);
		} else {
			onControlClick(v);
		}
	}

	@Override
	public void onModeChange(short mode) {
		switch (mode) {
		case SystemMediaPlayer.MODE_PREPARED:
			if (seekBar != null) {
				seekBar.setMax(mediaControl.getDuration());
			}
			if (playerInfo.startPosition > 0) {
				mediaControl.seekTo(playerInfo.startPosition);
				playerInfo.startPosition = 0;
			}
			updateDuration();
			if (startPending) {
				startPending = false;
				mediaControl.start();
			}
			onPlayStateChanged();
			break;
		case SystemMediaPlayer.MODE_STARTED:
		case SystemMediaPlayer.MODE_PAUSED:
			onPlayStateChanged();
			break;
		case SystemMediaPlayer.MODE_COMPLETED:
			onPlayStateChanged();
			refreshProgress();
			playNextVideo();
			onTogglePlay();
			break;
		case SystemMediaPlayer.MODE_ERROR:
			startPending = false;
			loadedGeneration = -1;
			onPlayStateChanged();
			break;
		case SystemMediaPlayer.MODE_SIZE_CHANGED:
			Point size = mediaControl.getVideoSize();
			if (size.x > 0 && size.y > 0) {
				onScreenModeChanged(size.x > size.y);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaControl != null) {
			mediaControl.setSurface(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (mediaControl != null) {
			mediaControl.setSurface(null);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	/** Seeks to where the user let the bar go. */
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		if (mediaControl != null && mediaControl.isPrepared()) {
			mediaControl.seekTo(bar.getProgress());
			onSeek(bar.getProgress());
			refreshProgress();
		}
	}
}
