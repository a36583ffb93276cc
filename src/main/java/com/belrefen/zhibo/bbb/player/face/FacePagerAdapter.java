/*
 * Passes the page views straight to the inherited pager adapter and adds no behaviour of its own.
 */
package com.belrefen.zhibo.bbb.player.face;

import android.view.View;

import com.gensee.adapter.ChatViewPageAdapter;

import java.util.List;

/**
 * 表情面板的分页, 每页一个表情格子 (即 Gensee 的分页适配器)
 */
public class FacePagerAdapter extends ChatViewPageAdapter {

	public FacePagerAdapter(List<View> pages) {
		super(pages);
	}
}
