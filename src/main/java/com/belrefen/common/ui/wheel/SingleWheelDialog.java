/*
 * Bottom-anchored dialog that holds one WheelView built from the given options and start index.
 * onCreate makes the wheel the content and registers animations: on show it slides up 200 px and
 * fades in, and on dismiss or cancel it slides down 500 px and fades out, each over 300 ms. It
 * then stretches the window to the screen width at the bottom. Callers read the choice through
 * getWheel().
 */
package com.belrefen.common.ui.wheel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.common.R;
import com.belrefen.util.DeviceUtil;

public class SingleWheelDialog extends Dialog implements View.OnClickListener {

	private final Context context;
	private WheelView wheel;

	/**
	 * 单列滚轮选择dialog的构造函数
	 *
	 * @param context 环境变量
	 * @param datas   选项
	 * @param index   创建Dialog时选择索引
	 */
	public SingleWheelDialog(Context context, String[] datas, int index) {
		super(context, R.style.MMTheme);
		this.context = context;
		wheel = new WheelView(context, datas, index);
	}

	public WheelView getWheel() {
		return wheel;
	}

	@Override
	public void onClick(View v) {
		// 暂时无用
	}

	@TargetApi(Build.VERSION_CODES.FROYO) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(wheel);
		setOnShowListener(dialog -> {
			final AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(wheel, "translationY", 200.0f, 0.0f)
										   .setDuration(300),
							 ObjectAnimator.ofFloat(wheel, "alpha", 0.0f, 1.0f)
										   .setDuration(300));
			set.start();
		});
		// A cancel makes Dialog dismiss as well, so both this animation and the cancel animation
		// can start on the wheel.
		setOnDismissListener(dialog -> {
			final AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(wheel, "translationY", 0.0f, 500.0f)
										   .setDuration(300),
							 ObjectAnimator.ofFloat(wheel, "alpha", 1.0f, 0.0f)
										   .setDuration(300));
			set.start();
		});
		setOnCancelListener(dialog -> {
			final AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(wheel, "translationY", 0.0f, 500.0f)
										   .setDuration(300),
							 ObjectAnimator.ofFloat(wheel, "alpha", 1.0f, 0.0f)
										   .setDuration(300));
			set.start();
		});

		// These window attributes are applied inside onCreate, so they take effect when show()
		// first creates the dialog.
		final Window window = this.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		final Point point = DeviceUtil.getScreenSize(context.getApplicationContext());
		params.width = point.x;
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(params);
	}
}
