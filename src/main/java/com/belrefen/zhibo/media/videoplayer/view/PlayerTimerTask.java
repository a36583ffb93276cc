/*
 * Runs on its Timer's thread and posts an empty message to the player's PlayerHandler each time it
 * fires, skipping while the MediaPlayer or the handler is absent.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import java.util.TimerTask;

/**
 * 播放中每次运行都请 PlayerHandler 更新一次进度
 */
final class PlayerTimerTask extends TimerTask {

	private final PlayerViewGroup player;

	PlayerTimerTask(PlayerViewGroup player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (player.mediaPlayer != null && player.handler != null) {
			player.handler.sendEmptyMessage(0);
		}
	}
}
