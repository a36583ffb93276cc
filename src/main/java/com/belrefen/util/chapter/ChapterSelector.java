/*
 * Holds one process-wide chosen ChapterCategory in a lazily created singleton, built with
 * double-checked locking; select overwrites the previous choice.
 */
package com.belrefen.util.chapter;

import com.belrefen.tiku.model.ChapterCategory;

/**
 * 当前选中的章节 (视频章节列表里点中的那一章)
 */
public final class ChapterSelector {

	private static ChapterSelector instance;

	/**
	 * Null until select is first called; select also accepts null.
	 */
	private ChapterCategory selected;

	private ChapterSelector() {
	}

	public static ChapterSelector getInstance() {
		if (instance == null) {
			synchronized (ChapterSelector.class) {
				if (instance == null) {
					instance = new ChapterSelector();
				}
			}
		}
		return instance;
	}

	public void select(ChapterCategory chapter) {
		this.selected = chapter;
	}
}
