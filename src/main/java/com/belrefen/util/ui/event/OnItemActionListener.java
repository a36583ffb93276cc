/*
 * One callback for a child control in a list item, with an action code.
 */
package com.belrefen.util.ui.event;

import android.view.View;

/**
 * 列表项里的子控件被操作: (被操作的控件, 动作码)
 */
public interface OnItemActionListener {

	void onItemAction(View view, int action);
}
