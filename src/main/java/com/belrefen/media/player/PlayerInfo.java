package com.belrefen.media.player;

/**
 * What the player has loaded: the address, whether it is encrypted (quality 1) with its key and
 * iv, the play state and where to start. One instance is shared by the players
 * ({@link BasePlayer#getPlayer()}).
 */
public final class PlayerInfo {

	/** Nothing loaded. */
	public static final int STATE_IDLE = 0;
	/** Loaded, to be played. */
	public static final int STATE_LOADED = 1;

	public String url;
	/** 1 for an encrypted source, else 0. */
	public byte quality;
	public String key;
	public String iv;
	public int playState;
	/** Position (ms) to start the next source at. */
	public int startPosition;

	/** Counts loads, so a player sees whether its source is still the current one. */
	int generation;

	/**
	 * Takes a new source; the player prepares it when playback starts.
	 */
	public void load(String url, byte quality) {
		this.url = url;
		this.quality = quality;
		generation++;
	}

	public void play(String url, byte quality) {
		load(url, quality);
		playState = STATE_LOADED;
	}

	public boolean isLoaded() {
		return url != null;
	}

	/** A source is loaded and has not been given up. */
	public boolean isPlayable() {
		return url != null && playState != STATE_IDLE;
	}

	public void reset() {
		url = null;
		quality = 0;
		key = null;
		iv = null;
		playState = STATE_IDLE;
		startPosition = 0;
		generation++;
	}
}
