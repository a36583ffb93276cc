package com.belrefen.media.player;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.adapter.MediaSource;
import com.belrefen.media.adapter.ModeListener;
import com.belrefen.media.crypto.Crypto;
import com.belrefen.util.Logger;

/**
 * The player control over android.media.MediaPlayer. State changes are reported to the
 * ModeListener with the MODE_* codes.
 */
public final class SystemMediaPlayer implements MediaPlayerControl, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

	public static final short MODE_PREPARED = 1;
	public static final short MODE_STARTED = 2;
	public static final short MODE_PAUSED = 3;
	public static final short MODE_COMPLETED = 4;
	public static final short MODE_ERROR = 5;
	public static final short MODE_SIZE_CHANGED = 6;

	/** Playback rates of setSpeed(0..3). */
	private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};

	private MediaPlayer player;
	private ModeListener listener;
	private final MediaSource source = new MediaSource();
	private boolean prepared;
	private int bufferPercent;
	private int videoWidth;
	private int videoHeight;
	private boolean fullScreen;
	private int speed;

	@Override
	public void init(ModeListener listener, Context context) {
		this.listener = listener;
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setScreenOnWhilePlaying(true);
		}
	}

	/**
	 * Loads the source and prepares it asynchronously; MODE_PREPARED follows, or MODE_ERROR.
	 * An encrypted source is played from the address registered for its encryption type.
	 */
	@Override
	public void setVideo(MediaSource ms) {
		if (player == null) {
			init(listener, null);
		}
		source.reset();
		source.copyFrom(ms);
		if (source.resolveEncrypted(0)) {
			Crypto.register(source.encType, source.rawUrl);
		}
		source.resolveUrl();
		ms.playUrl = source.playUrl;
		prepared = false;
		bufferPercent = 0;
		videoWidth = videoHeight = 0;
		try {
			player.reset();
			player.setDataSource(source.playUrl);
			player.prepareAsync();
		} catch (Exception e) {
			Logger.logError("cannot play " + source.playUrl + ": " + e);
			notifyMode(MODE_ERROR);
		}
	}

	@Override
	public boolean setSurface(SurfaceHolder holder) {
		if (player == null) {
			return false;
		}
		player.setDisplay(holder);
		return true;
	}

	@Override
	public void start() {
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
			notifyMode(MODE_STARTED);
		}
	}

	@Override
	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
			notifyMode(MODE_PAUSED);
		}
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	@Override
	public int getBufferPercent() {
		return bufferPercent;
	}

	@Override
	public Point getVideoSize() {
		return new Point(videoWidth, videoHeight);
	}

	@Override
	public int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	public void seekTo(int msec) {
		if (player != null && prepared) {
			player.seekTo(msec);
		}
	}

	/**
	 * 0 normal speed, 1 1.25x, 2 1.5x, 3 2x; other values play at normal speed.
	 */
	@Override
	public void setSpeed(int speed) {
		this.speed = speed >= 0 && speed < SPEEDS.length ? speed : 0;
		applySpeed();
	}

	private void applySpeed() {
		if (player == null || !prepared || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		boolean playing = player.isPlaying();
		try {
			player.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[speed]));
			// setPlaybackParams starts a paused player; keep it paused.
			if (!playing) {
				player.pause();
			}
		} catch (RuntimeException e) {
			Logger.logError("speed not supported: " + e);
		}
	}

	/** Stops and frees the MediaPlayer; init() makes a new one. */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	private void notifyMode(short mode) {
		if (listener != null) {
			listener.onModeChange(mode);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (speed != 0) {
			applySpeed();
		}
		notifyMode(MODE_PREPARED);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		notifyMode(MODE_COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.logError("player error " + what + "/" + extra + " on " + source.playUrl);
		prepared = false;
		notifyMode(MODE_ERROR);
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		notifyMode(MODE_SIZE_CHANGED);
	}
}
