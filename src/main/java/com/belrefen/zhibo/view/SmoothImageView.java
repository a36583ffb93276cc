package com.belrefen.zhibo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.ImageView;

/**
 * An image that grows out of the rectangle it was tapped in (transformIn) and shrinks back into it
 * (transformOut), telling the listener when either is done.
 */
public class SmoothImageView extends ImageView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;

	private static final long DURATION = 300;

	public interface OnTransformListener {
		void onTransformComplete(int status);
	}

	private int originalWidth;
	private int originalHeight;
	private int originalLocationX;
	private int originalLocationY;
	private OnTransformListener transformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	/** The source rectangle on screen: its size and its top-left corner. */
	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		originalWidth = width;
		originalHeight = height;
		originalLocationX = locationX;
		originalLocationY = locationY;
	}

	public void setOnTransformListener(OnTransformListener listener) {
		transformListener = listener;
	}

	/** Grows from the source rectangle to the full view once the view is laid out. */
	public void transformIn() {
		post(new Runnable() {
			@Override
			public void run() {
				toOriginal();
				animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(DURATION)
						.setListener(done(STATE_TRANSFORM_IN)).start();
			}
		});
	}

	/** Shrinks back into the source rectangle. */
	public void transformOut() {
		float sx = scaleX(), sy = scaleY();
		animate().scaleX(sx).scaleY(sy).translationX(dx(sx)).translationY(dy(sy)).setDuration(DURATION)
				.setListener(done(STATE_TRANSFORM_OUT)).start();
	}

	private void toOriginal() {
		float sx = scaleX(), sy = scaleY();
		setScaleX(sx);
		setScaleY(sy);
		setTranslationX(dx(sx));
		setTranslationY(dy(sy));
	}

	private float scaleX() {
		return getWidth() > 0 && originalWidth > 0 ? (float) originalWidth / getWidth() : 1f;
	}

	private float scaleY() {
		return getHeight() > 0 && originalHeight > 0 ? (float) originalHeight / getHeight() : 1f;
	}

	// The view scales about its centre, so the centre moves onto the source rectangle's centre.
	private float dx(float sx) {
		return originalLocationX + originalWidth / 2f - (getLeft() + getWidth() / 2f);
	}

	private float dy(float sy) {
		return originalLocationY + originalHeight / 2f - (getTop() + getHeight() / 2f);
	}

	private Animator.AnimatorListener done(final int status) {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (transformListener != null) {
					transformListener.onTransformComplete(status);
				}
			}
		};
	}
}
