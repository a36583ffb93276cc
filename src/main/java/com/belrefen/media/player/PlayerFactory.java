package com.belrefen.media.player;

import com.belrefen.media.adapter.MediaPlayerControl;

/**
 * Gives the player control: the shared one for the video view, or a new one.
 */
public final class PlayerFactory {

	private static SystemMediaPlayer shared;

	private PlayerFactory() {
	}

	/** The shared player control; created on first use. */
	public static MediaPlayerControl getInstance() {
		synchronized (PlayerFactory.class) {
			if (shared == null) {
				shared = new SystemMediaPlayer();
			}
			return shared;
		}
	}

	/** A new player control of its own. */
	public static MediaPlayerControl create() {
		return new SystemMediaPlayer();
	}
}
