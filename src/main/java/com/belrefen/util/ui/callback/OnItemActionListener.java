/*
 * One callback: the control acted on and an action code.
 */
package com.belrefen.util.ui.callback;

import android.view.View;

/**
 * 控件里某一项被操作: (被操作的控件, 动作码)
 */
public interface OnItemActionListener {

	void onActionClick(View view, int action);
}
