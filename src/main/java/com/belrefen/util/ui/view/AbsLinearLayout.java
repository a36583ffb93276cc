/*
 * Abstract LinearLayout base for views bound to data of type T together with a position. setData
 * records the position, runs onInit once per instance and then onSetData on every call. Detaching
 * from the window clears the context and calls onClose.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.event.UIEventListener;

public abstract class AbsLinearLayout<T> extends LinearLayout {
	protected Context		mContext;
	protected int			mPosition;

	public AbsLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	protected boolean isInited = false;

	protected abstract void onInit();

	protected abstract void onSetData(T data);

	/**
	 * The position is stored before the hooks run, so getPosition already returns the new value
	 * inside onInit and onSetData.
	 */
	public final void setData(T data, int position) {
		mPosition = position;
		if (!isInited) {
			isInited = true;
			onInit();
		}
		onSetData(data);
	}

	public int getPosition() {
		return mPosition;
	}

	protected abstract void onClose();

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext = null;
		onClose();
	}

	protected UIEventListener	mUIEventListener;

	public void setUIEventListener(UIEventListener uiEventListener) {
		mUIEventListener = uiEventListener;
	}
}
