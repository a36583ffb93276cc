/*
 * Animates a content view between zero height and its measured height, and rotates an arrow on a
 * toggle view. The measured height is read once in a posted runnable and stored in
 * collapsedHeight. toggle chooses collapse or expand from the expanded flag, then runs the height
 * animation, a fade and the arrow rotation together. The animating flag is set when a height
 * animation starts and cleared when a frame hits either end value; toggle ignores taps while it is
 * set.
 */
package com.belrefen.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class ExpandAnimator {

	/**
	 * 设置View的高度
	 */
	public static void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Setting lp.height and then calling requestLayout is what makes each animation frame
		// resize the view.
		lp.height = height;
		view.requestLayout();
	}

	// 要伸展的内容
	private View contentView;
	// 高度
	private int collapsedHeight;
	// 控制点
	private View toggleView;
	// 旋转动画
	private RotateAnimation arrowAnimation;
	// 事件的过渡时间
	private long duration;
	// 展开过渡的状态
	private boolean expanded;

	private boolean animating;

	private ExpandAnimator(View contentView, View toggleView) {
		this.contentView = contentView;
		this.toggleView = toggleView;
		// The view starts expanded, so the posted measurement leaves it at its full measured
		// height.
		this.expanded = true;
		this.duration = 300;
		measureCollapsedHeight();
	}

	public static ExpandAnimator create(View contentView, View toggleView) {
		return new ExpandAnimator(contentView, toggleView);
	}

	private void animateHeight(long duration) {
		if (contentView != null) {
			ValueAnimator animator;

			if (expanded) {
				// 展开
				animator = ValueAnimator.ofFloat(0,
						Float.valueOf(collapsedHeight));
			} else {
				// 收缩
				animator = ValueAnimator.ofFloat(
						Float.valueOf(collapsedHeight), 0);
			}
			// The height change uses the second half of the duration: at the default 300 ms it
			// waits 150 ms and then animates for 150 ms, so the fade starts first.
			long delay = duration / 2;
			animator.setDuration(delay);
			animator.setStartDelay(delay);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int i = (int) ((float) ((Float) animation.getAnimatedValue()));
					ExpandAnimator.setViewHeight(contentView, i);
					// animating is cleared whenever a frame's truncated height equals either end
					// height, 0 or collapsedHeight.
					if (i == collapsedHeight || i == 0) {
						animating = false;
					}
				}
			});
			animator.start();
			animating = true;
		}
	}

	private void rotateArrow() {
		if (toggleView != null) {
			float degrees;
			// rotateArrow runs after collapse or expand has already flipped expanded, so expanding
			// turns the arrow from 0° to -180° and collapsing turns it from -180° back to 0°.
			if (expanded) {
				// 展开
				degrees = -180f;
				arrowAnimation = new RotateAnimation(0f, degrees,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				// 收缩
				degrees = 0f;
				arrowAnimation = new RotateAnimation(-180f, degrees,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			}
			arrowAnimation.setDuration(duration);
			arrowAnimation.setInterpolator(new LinearInterpolator());
			arrowAnimation.setRepeatMode(Animation.REVERSE);
			arrowAnimation.setFillAfter(true);
			toggleView.startAnimation(arrowAnimation);
		}
	}

	private void fadeOutContent() {
		if (contentView != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(duration);
			// fillAfter keeps the content transparent after the fade-out until a new animation
			// replaces this one.
			alphaAnimation.setFillAfter(true);
			contentView.startAnimation(alphaAnimation);
		}
	}

	private void fadeInContent() {
		if (contentView != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(duration);
			// At the default 300 ms the fade-in waits 100 ms before it begins.
			alphaAnimation.setStartOffset(duration / 3);
			contentView.startAnimation(alphaAnimation);
		}
	}

	private void measureCollapsedHeight() {
		if (contentView != null) {
			// Posting moves the height read out of the constructor to a later turn of the UI
			// thread's message loop.
			contentView.post(new Runnable() {
				@Override
				public void run() {
					// The view is measured only while no positive height is stored, so later
					// setExpandedState calls reuse the first measurement.
					if (collapsedHeight <= 0) {
						collapsedHeight = contentView.getMeasuredHeight();
					}
					setViewHeight(contentView, expanded ? collapsedHeight : 0);
				}
			});
		}
	}

	public void collapse() {
		expanded = false;
		animateHeight(duration);
	}

	/**
	 * Changes state without animating: the posted runnable snaps the height straight to full or
	 * zero.
	 */
	public void setExpandedState(boolean expandedState) {
		expanded = expandedState;
		measureCollapsedHeight();
	}

	public void expand() {
		expanded = true;
		animateHeight(duration);
	}

	public void toggle() {
		// Taps during a height animation are dropped, so the flag and the arrow cannot get out of
		// step.
		if (animating) {
			return;
		}

		if (expanded) {
			// 收缩
			collapse();
			fadeOutContent();
		} else {
			// 展开
			expand();
			fadeInContent();
		}
		rotateArrow();
	}

}
