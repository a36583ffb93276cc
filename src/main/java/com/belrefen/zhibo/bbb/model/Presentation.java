/*
 * Holds the slide state of the room: the local path of the shown page, its annotation strokes, and
 * the cursor position as page ratios. clear is package-private and is reached through
 * RoomSession.clear.
 */
package com.belrefen.zhibo.bbb.model;

import com.belrefen.zhibo.bbb.annotation.PptAnnotation;

import java.util.ArrayList;

/**
 * 直播间正在演示的课件: 当前页的本地图片, 页上的标注, 光标位置 (占页面宽高的比例)
 */
public final class Presentation {

	public String currentPagePath;
	public final ArrayList<PptAnnotation> shapes = new ArrayList<PptAnnotation>();
	public float cursorX;
	public float cursorY;

	public String getCurrentPage() {
		return currentPagePath;
	}

	void clear() {
		currentPagePath = null;
		shapes.clear();
		cursorX = 0;
		cursorY = 0;
	}
}
