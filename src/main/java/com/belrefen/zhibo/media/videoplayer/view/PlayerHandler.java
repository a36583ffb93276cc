/*
 * Runs on the main thread and, for each message PlayerTimerTask posts, reads the MediaPlayer's
 * position and duration to move the seek bar and the current-time text. It reads PlayerViewGroup's
 * fields directly and does nothing while there is no MediaPlayer or the user is dragging.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.zhibo.media.videoplayer.TimeFormatter;

/**
 * 在主线程上按播放位置更新进度条与当前时间 (PlayerTimerTask 每秒发一次)
 */
final class PlayerHandler extends Handler {

	private final PlayerViewGroup player;

	PlayerHandler(PlayerViewGroup player) {
		// Bound to the main looper so the view updates below run on the UI thread, even though the
		// messages come from a timer thread.
		super(Looper.getMainLooper());
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		MediaPlayer mediaPlayer = player.mediaPlayer;
		// Skipping while isTouching keeps the bar from jumping away from the user's finger during
		// a drag.
		if (mediaPlayer == null || player.isTouching) {
			return;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (duration > 0) {
			// The product is taken as a long because max times position can pass int range. With
			// max 1000, position 30000 and duration 120000, the bar goes to 250. A duration of
			// zero or less leaves the bar alone but still updates the time text.
			player.seekBar.setProgress((int) ((long) player.seekBar.getMax() * position / duration));
		}
		player.currentTimeText.setText(TimeFormatter.format(position));
	}
}
