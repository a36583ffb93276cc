/*
 * One callback: the clicked tag view and its type code.
 */
package com.belrefen.util.ui.listener;

import android.view.View;

/**
 * 标签被点击: (标签控件, 标签类别)
 */
public interface TagClickListener {

	void onTagClick(View view, int type);
}
