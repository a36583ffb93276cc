/*
 * Shows either a first-use guide or a right/wrong answer image as an overlay, chosen by the static
 * state field before the fragment is built. A result image slides in from above on resume, and the
 * fragment closes itself when the slide ends. The guide stays until tapped; the tap records in
 * default shared preferences that it has been seen, so isFirstDoQuestion returns false afterwards.
 */
package com.belrefen.tiku.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.R;

/**
 * 做题新手引导与答题结果提示浮层
 */
public class QuestionFloatFragment extends BaseFragment implements
		View.OnClickListener {
	/** 第一次进入做题 */
	public static final int STATE_GUIDE = 1;
	/** 提示，用户答题正确 */
	public static final int STATE_RIGHT = 1 << 1;
	/** 提示，用户答题错误 */
	public static final int STATE_WRONG = 1 << 2;
	/** 第一次启动做题新手指南的Key */
	private static final String KEY_FIRST_DO_QUESTION = "first_do_question";

	/**
	 * Static, so callers set it before the fragment is created; it is shared by all instances and
	 * keeps its last value between overlays.
	 */
	public static int state = STATE_GUIDE;

	private View guideView;

	ImageView resultImage;

	@Override
	public void initView() {
		guideView = rootView.findViewById(R.id.tk_question_guide);
		guideView.setOnClickListener(this);
		resultImage = (ImageView) rootView.findViewById(R.id.tk_result_img);

		switch (state) {
		case STATE_GUIDE:
			guideView.setVisibility(View.VISIBLE);
			break;
		case STATE_RIGHT:
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.tk_tips_result_right);
			break;
		case STATE_WRONG:
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.tk_tips_result_wrong);
			break;

		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_question_float;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (state == STATE_RIGHT || state == STATE_WRONG) {
			startResultAnimation();
		}
	}

	private void startResultAnimation() {
		// Animates 0 to 700 over 700 ms with a top margin of value minus 700. Halfway, at 350, the
		// image sits 350 pixels above its rest position, and it reaches 0 at the end.
		ValueAnimator animator = ValueAnimator.ofInt(0, 700);
		animator.setDuration(700);
		animator.setRepeatCount(0);
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				int value = (Integer) va.getAnimatedValue();
				android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) resultImage
						.getLayoutParams();
				lp.setMargins(0, value - 700, 0, 0);
				resultImage.setLayoutParams(lp);
			}
		});

		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The overlay removes itself once the slide finishes.
				closeFragment();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		animator.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps matter only in guide mode; result overlays close on their own.
		if (state == STATE_GUIDE) {
			if (id == R.id.tk_question_guide) {
				// commit writes synchronously, so the flag is stored before the fragment closes.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_FIRST_DO_QUESTION, false).commit();
				closeFragment();
			}
		}

	}

	/** 是否是第一次做题 */
	public static final boolean isFirstDoQuestion(Context context) {
		// Defaults to true when the key has never been written.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FIRST_DO_QUESTION, true);
	}

}
