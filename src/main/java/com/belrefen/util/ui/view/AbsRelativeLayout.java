/*
 * Abstract RelativeLayout base that binds data of type T and a position. The first setData call
 * sets initialized and runs onInit, and later calls skip it; each call ends in onSetData. On
 * detach the context is set to null before onClose is called.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.event.UIEventListener;

public abstract class AbsRelativeLayout<T> extends RelativeLayout {
	protected Context		context;
	protected int			position;

	public AbsRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	protected boolean initialized = false;

	protected abstract void onInit();

	protected abstract void onSetData(T data);

	public final void setData(T data, int position) {
		this.position = position;
		if (!initialized) {
			initialized = true;
			onInit();
		}
		onSetData(data);
	}

	public int getPosition() {
		return position;
	}

	protected abstract void onClose();

	/**
	 * Final, so subclasses put their cleanup in onClose and cannot use context there.
	 */
	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context = null;
		onClose();
	}

	protected UIEventListener	uiEventListener;

	public void setUIEventListener(UIEventListener uiEventListener) {
		this.uiEventListener = uiEventListener;
	}
}
