package com.belrefen.media;

import java.util.List;

/**
 * The videos the app is about to play or playing, and which of them is current.
 * <ul>
 * <li>playlist: the entries the video player ({@link VideoPlayerView}) plays;</li>
 * <li>videoList: the entries of the course player page (course.CoursePlayerPage).</li>
 * </ul>
 */
public final class PlaylistManager {

	private static PlaylistManager instance;

	public List<VideoInfo> playlist;
	public List<VideoInfo> videoList;

	/** What the player is playing: 0 nothing in particular, 1 a course, 2 a single video. */
	public int playType;

	private int currentIndex;

	private PlaylistManager() {
	}

	public static PlaylistManager getInstance() {
		synchronized (PlaylistManager.class) {
			if (instance == null) {
				instance = new PlaylistManager();
			}
			return instance;
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public void setPlayIndex(int index) {
		currentIndex = index;
	}

	/** Position of the current entry in the list, the same as the current index. */
	public int getCurrentPosition() {
		return currentIndex;
	}

	/**
	 * Plays the course list (videoList) from index on.
	 */
	public void play(int index) {
		currentIndex = index;
	}

	public void setPlayType(int type) {
		playType = type;
	}
}
