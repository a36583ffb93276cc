/*
 * Turns raw touch events into pan, fling and pinch-scale callbacks on a ZoomListener. A static
 * factory picks one of three nested handlers by platform level, and each extends the one before
 * it. The first is a single-pointer drag-and-fling base. The second follows one active pointer
 * across multi-touch events. The third also feeds a ScaleGestureDetector. Callers pass each
 * MotionEvent of a gesture to onTouchEvent in order. The handlers keep the last position and a
 * VelocityTracker between calls, and ACTION_DOWN resets that state for each new gesture.
 */
package com.belrefen.camera.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class ZoomTouchHandler {
	
	/**
	 * Levels below 5 get the single-pointer handler, 5 to 7 the active-pointer one, and 8 or above
	 * the scaling one. The listener is set after construction, which works because the scaling
	 * handler reads the listener field only when a scale callback fires.
	 */
	public static ZoomTouchHandler create(Context context, ZoomListener listener) {
		ZoomTouchHandler touchHandler;
		if (Build.VERSION.SDK_INT < 5)
			touchHandler = new FlingTouchHandler(context);
		else if (Build.VERSION.SDK_INT < 8)
			touchHandler = new MultiTouchHandler(context);
		else
			touchHandler = new ScaleTouchHandler(context);
		
		touchHandler.listener = listener;
		return touchHandler;		
	}

	public interface ZoomListener {
		void scale(float scaleFactor, float focusX, float focusY);
		void pan(float dx, float dy);
		void fling(float startX, float startY, float velocityX, float velocityY);
	}
	
	/**
	 * Assigned only by create; every callback dereferences it without a null check.
	 */
	ZoomListener listener;
	
	public abstract boolean isScaling();
	public abstract boolean onTouchEvent(MotionEvent event);
	
	/**
	 * Pans once movement passes the touch slop and reports a fling on release when it is fast
	 * enough. Subclasses change which pointer is read by overriding getPointerX and getPointerY.
	 */
	private static class FlingTouchHandler extends ZoomTouchHandler {
	
		private VelocityTracker velocityTracker;
		private boolean dragging;
		final float touchSlop;
		final float minFlingVelocity;
		float lastX;
		float lastY;
	
		public FlingTouchHandler(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			// Both thresholds are pixel values scaled for the display, compared against raw event
			// coordinates and pixels-per-second velocities.
			minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			touchSlop = configuration.getScaledTouchSlop();
		}
		
		public boolean isScaling() {
			return false;
		}
	
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			// A cancelled gesture releases the tracker without reporting a fling.
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
	
			case MotionEvent.ACTION_UP:
				// The release point is added to the tracker before computing, so the final
				// movement counts toward the velocity; units of 1000 give pixels per second.
				if (dragging && velocityTracker != null) {
					lastX = getPointerX(event);
					lastY = getPointerY(event);
					velocityTracker.addMovement(event);
					velocityTracker.computeCurrentVelocity(1000);
					final float vX = velocityTracker.getXVelocity();
					final float vY = velocityTracker.getYVelocity();
					// The larger of the two axis speeds decides. With a minimum of 50, velocities
					// (-30, 80) pass, and the listener gets fling(x, y, 30, -80) because both
					// velocities are reported negated.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						listener.fling(lastX, lastY, -vX, -vY);
					}
				}
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
	
			// Each new gesture gets a fresh tracker and restarts slop detection from the
			// touch-down point.
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				lastX = getPointerX(event);
				lastY = getPointerY(event);
				dragging = false;
				break;
	
			case MotionEvent.ACTION_MOVE:
				final float x = getPointerX(event);
				final float y = getPointerY(event);
				final float dx = x - lastX,
						dy = y - lastY;
				// lastX and lastY stay at the down point until dragging starts, so the slop is
				// measured from there. With a slop of 8, a move of (3, 4) has distance 5 and is
				// ignored. Reaching (6, 8) gives distance 10, which starts the drag and pans the
				// full (6, 8) at once.
				if (!dragging) {
					dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}
				if (dragging) {
					listener.pan(dx, dy);
					lastX = x;
					lastY = y;
					// Moves inside the slop are not added to the tracker, so only the down event
					// and dragging moves shape the fling velocity.
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
					}
				}
				break;
			}
			return true;
		}
		
		float getPointerX(MotionEvent event) {
			return event.getX();
		}
		
		float getPointerY(MotionEvent event) {
			return event.getY();
		}
		
	}
	
	/**
	 * Follows one active pointer so a second finger does not make the position jump. The base
	 * switch compares the unmasked action, so pointer-down and pointer-up events pass through it
	 * with no effect.
	 */
	@TargetApi(5)
	private static class MultiTouchHandler extends FlingTouchHandler {
		
		private int activePointerId = MotionEvent.INVALID_POINTER_ID;
		private int activePointerIndex = 0;
		
		public MultiTouchHandler(Context context) {
			super(context);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = event.getPointerId(0);
					break;
				case MotionEvent.ACTION_CANCEL:
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				case MotionEvent.ACTION_UP:
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// The index of the lifting pointer is packed in the action's upper bits and
					// extracted with the mask and shift.
					final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId) {
						// This was our active pointer going up. Choose a new active pointer and adjust accordingly.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = event.getPointerId(newPointerIndex);
						lastX = event.getX(newPointerIndex);
						lastY = event.getY(newPointerIndex);
					}
					break;
			}
			// Resolved on every event because pointer indices can change between events while ids
			// stay fixed; with no active pointer it looks up pointer id 0.
			activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
			return super.onTouchEvent(event);
		}
		
		@Override
		float getPointerX(MotionEvent event) {
			// If the indexed lookup throws, for example when findPointerIndex found no pointer,
			// the primary pointer's coordinate is used instead.
			try {
				return event.getX(activePointerIndex);
			} catch (Exception e) {
				return event.getX();
			}
		}
		
		@Override
		float getPointerY(MotionEvent event) {
			try {
				return event.getY(activePointerIndex);
			} catch (Exception e) {
				return event.getY();
			}
		}
		
	}

	/**
	 * Adds pinch zoom by feeding each event to a ScaleGestureDetector before the pan and fling
	 * handling, which still runs during a pinch.
	 */
	@TargetApi(8)
	private static class ScaleTouchHandler extends MultiTouchHandler {
		private final ScaleGestureDetector scaleDetector;
		public ScaleTouchHandler(Context context) {
			super(context);
			// scaleListener is a field initializer, which Java runs after super() returns and
			// before this line, so it is not null here.
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}

		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			public boolean onScaleBegin(ScaleGestureDetector detector) { return true; }
			public void onScaleEnd(ScaleGestureDetector detector) {}

			// Each step reports the detector's incremental factor and focus point; returning true
			// makes the detector measure the next factor from the current span.
			public boolean onScale(ScaleGestureDetector detector) {
				listener.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		};
	}
}
