package com.belrefen.camera.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that can be pinched to zoom and dragged; ZoomTouchHandler reads the gestures and this
 * view applies them to its image matrix.
 */
public class PhotoView extends ImageView implements ZoomTouchHandler.ZoomListener {

	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;

	private final ZoomTouchHandler touchHandler;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		touchHandler = ZoomTouchHandler.create(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchHandler.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private void startMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public void scale(float scaleFactor, float focusX, float focusY) {
		float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		startMatrix();
		matrix.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		setImageMatrix(matrix);
	}

	@Override
	public void pan(float dx, float dy) {
		// At the fitted size the page belongs to the pager, so only a zoomed image moves.
		if (scale <= MIN_SCALE) {
			return;
		}
		startMatrix();
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public void fling(float startX, float startY, float velocityX, float velocityY) {
	}
}
