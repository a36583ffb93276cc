/*
 * Shows a transparent overlay whose content depends on the static resultType, which the caller
 * sets before launching. Types 2 and 4 show a gradient banner with a right or wrong answer image.
 * That image fades in and out over 700 ms, starting from onResumeHook, and the screen finishes
 * when the animation ends. Type 1 shows a guide view instead. Tapping the guide stores
 * "first_do_question" as false in the default shared preferences and closes the screen. Any other
 * value shows neither the banner nor the guide and never self-closes.
 */
package com.belrefen.tiku.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.tiku.R;
import com.jaeger.library.StatusBarUtil;

@Route(path = "/tiku/float")
public class QuestionFloatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read in initViews, onResumeHook and onClick, so it must be set before this activity starts.
	 */
	public static int resultType;

	@Override
	protected void releaseResources() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_question_float;
	}

	private View guideView;
	private TextView floatText;
	private ImageView resultImage;
	private RelativeLayout floatLayout;

	@TargetApi(16)
	@Override
	public void initViews() {

		StatusBarUtil.setColor(this, Color.TRANSPARENT);// 状态栏变色（素色）

		guideView = findViewById(R.id.tk_question_guide);
		guideView.setOnClickListener(this);

		floatLayout = (RelativeLayout) findViewById(R.id.tk_fm_question_float_rl);
		resultImage = (ImageView) findViewById(R.id.tk_result_img);
		floatText = (TextView) findViewById(R.id.tk_fm_question_float_tv);

		GradientDrawable grad = new GradientDrawable();
		// Corner radius is 8 dp converted to pixels; a density of 2 gives 16 px.
		float radius = 8 * AppEnvironment.density;
		grad.setCornerRadius(radius);
		grad.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		int[] colors = { 0xff91c4f3, 0xff72a8d7, 0xff72a8d7 };
		grad.setColors(colors);
		floatLayout.setBackgroundDrawable(grad);
		// 4 shows the wrong-answer banner, 2 the right-answer banner, and 1 the guide; the banner
		// and guide stay hidden otherwise.
		switch (resultType) {
		case 4:
			floatLayout.setVisibility(View.VISIBLE);
			floatText.setText(R.string.tk_answer_wrong);
			resultImage.setImageResource(R.drawable.tk_fm_question_float_wrong_imag);
			break;
		case 2:
			floatLayout.setVisibility(View.VISIBLE);
			floatText.setText(R.string.tk_answer_right);
			resultImage.setImageResource(R.drawable.tk_fm_question_float_aright_imag);
			break;
		case 1:
			guideView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void startFadeAnimation() {
		// Animates from 0 to 700 over 700 ms, so each value is roughly the elapsed milliseconds.
		ValueAnimator animator = ValueAnimator.ofInt(0, 700);
		animator.setDuration(700);
		animator.setRepeatCount(0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				// 0–200 fades in as value/200 (100 gives alpha 0.5). 200–500 returns early and
				// holds the last alpha. 500–700 fades out using 700 minus value (600 gives 100, so
				// alpha 0.5).
				if (value > 200) {
					if (value > 500) {
						value = 700 - value;
					} else {
						return;
					}
				}
				resultImage.setAlpha(1.0f * value / 200);
			}

		});
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The overlay closes itself once the fade-out completes.
				QuestionFloatActivity.this.finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}

	@Override
	protected void onResumeHook() {
		super.onResumeHook();
		// Only the two result types animate; the guide stays until tapped. Every resume starts a
		// new animation.
		if (resultType == 2 || resultType == 4) {
			startFadeAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (resultType == 1 && vid == R.id.tk_question_guide) {
			// commit writes synchronously, so the flag is stored before the screen closes.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first_do_question", false).commit();
			this.finish();
		}
	}
}
