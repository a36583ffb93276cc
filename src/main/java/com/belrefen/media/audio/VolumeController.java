/*
 * Reads and sets the music stream volume through the AudioManager, which is obtained once at
 * construction.
 */
package com.belrefen.media.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量 (STREAM_MUSIC) 的读写
 */
public final class VolumeController {

	private final AudioManager audioManager;

	public VolumeController(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolume(int volume) {
		// Flags 0 changes the level without showing the system volume panel; levels run from 0 to
		// getMaxVolume().
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
