/*
 * EditText that shows a clear icon in the right compound drawable slot only while it is focused,
 * enabled and non-empty, and empties the text when that icon is tapped. The icon comes from a
 * drawable already in that slot or from the id given to setResID; with id 0 there is no icon. Text
 * changes are reported to the CloseListener as code 5 before a change, then 3 if text remains or 4
 * if it is empty.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belrefen.util.ui.event.CloseListener;

/**
 * 带删除功能的输入框
 * 
 */
public class ErasableEditText extends EditText implements TextWatcher {

	public ErasableEditText(Context context) {
		super(context);
		addTextChangedListener(this);
		refreshClearIcon();
	}

	public ErasableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
		refreshClearIcon();
	}

	/** 删除图标 */
	private Drawable			clearIcon;

	/** 删除图标的宽度 */
	private int					clearIconWidth;

	/** 资源id */
	private int					resId;

	/**
	 * 刷新删除图标
	 */
	private final void refreshClearIcon() {
		if (0 != resId) {
			clearIcon = getCompoundDrawables()[2];
			if (null == clearIcon) {
				clearIcon = getResources().getDrawable(resId);
			}
			// Compound drawables draw within their bounds, so the bounds are set to the intrinsic
			// size here.
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
					clearIcon.getIntrinsicHeight());
		} else {
			if (null != clearIcon) {
				clearIcon.setBounds(0, 0, 0, 0);
			}
		}

		setClearIconVisible(false);
	}

	/**
	 * 设置删除图标的显示
	 */
	private final void setClearIconVisible(boolean visible) {

		if (null != clearIcon) {
			// This width doubles as the shown flag: onTouchEvent ignores the icon area while it is
			// 0.
			clearIconWidth = 0;
			Drawable[] icons = getCompoundDrawables();
			if (visible) {
				icons[2] = clearIcon;
				clearIconWidth = clearIcon.getIntrinsicWidth();
			} else {
				icons[2] = null;
			}

			// The other three slots are passed back unchanged.
			setCompoundDrawables(icons[0], icons[1], icons[2], icons[3]);
		} else {
			clearIconWidth = 0;
		}
	}

	private CloseListener	listener;

	public final void setEventListener(CloseListener l) {
		listener = l;
	}

	public final void setResID(int resid) {
		resId = resid;
		refreshClearIcon();
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (null != listener) {
			listener.onEvent(this, 5);
		}
	}

	@Override
	protected final void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		setClearIconVisible((focused && getText().length() > 0) && isEnabled());
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		setClearIconVisible((s.length() > 0 && hasFocus() && isEnabled()));
		if (null != listener) {
			listener.onEvent(this, 0 < s.length() ? 3 : 4);
		}

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// 无焦点，不处理
		if (!isFocused() || !isEnabled() || 0 >= clearIconWidth) {
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX();

		int right = getPaddingRight();
		int viewWidth = getWidth();

		// The hit zone runs from the icon's left edge to half the right padding short of the view
		// edge: width 400, icon 40 and padding 20 give x from 341 to 389.
		int l = viewWidth - clearIconWidth - right;
		// 没有点击到方位区
		if (!(x > l && x < viewWidth - (right >> 1))) {
			return super.onTouchEvent(event);
		}

		// All events inside the zone are consumed so that they do not move the cursor. Only the
		// release clears the text, which runs onTextChanged, hiding the icon and reporting code 4.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setText("");
		}
		return true;

	}
}
