package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handle that is dragged up and down to resize or move the panel it belongs to. It reports the
 * vertical offset of the finger from where the drag started (positive downwards), kept so that
 * the handle stays inside its container.
 */
public class DragView extends View {

	/** Drag callbacks for a resizable panel. */
	public interface DragListener {
		void onDragStart(DragView view);

		void onDragMove(DragView view, int offset);

		void onDragEnd(DragView view);
	}

	/** Drag callbacks for a moving sheet. */
	public interface OnDragListener {
		void onDragStart(DragView view);

		void onDragging(DragView view, int offset);

		void onDragEnd(DragView view);
	}

	private View container;
	private DragListener dragListener;
	private OnDragListener onDragListener;

	private float startRawY;
	/** Allowed offsets for the current drag, from the container's bounds. */
	private int minOffset;
	private int maxOffset;

	public DragView(Context context) {
		super(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** The view the handle must stay inside while dragged. */
	public void attach(View container) {
		this.container = container;
	}

	public void setDragContainer(View container) {
		this.container = container;
	}

	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	public void setOnDragListener(OnDragListener listener) {
		this.onDragListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startRawY = event.getRawY();
				computeBounds();
				getParent().requestDisallowInterceptTouchEvent(true);
				if (dragListener != null) {
					dragListener.onDragStart(this);
				}
				if (onDragListener != null) {
					onDragListener.onDragStart(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				int offset = (int) (event.getRawY() - startRawY);
				offset = Math.max(minOffset, Math.min(maxOffset, offset));
				if (dragListener != null) {
					dragListener.onDragMove(this, offset);
				}
				if (onDragListener != null) {
					onDragListener.onDragging(this, offset);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				if (dragListener != null) {
					dragListener.onDragEnd(this);
				}
				if (onDragListener != null) {
					onDragListener.onDragEnd(this);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * Without a container the offset is free. With one, the handle may move from the
	 * container's top to its bottom less the handle's own height.
	 */
	private void computeBounds() {
		if (container == null) {
			minOffset = Integer.MIN_VALUE;
			maxOffset = Integer.MAX_VALUE;
			return;
		}
		int[] self = new int[2];
		int[] box = new int[2];
		getLocationOnScreen(self);
		container.getLocationOnScreen(box);
		minOffset = box[1] - self[1];
		maxOffset = box[1] + container.getHeight() - getHeight() - self[1];
		if (maxOffset < minOffset) {
			maxOffset = minOffset;
		}
	}
}
