/*
 * Centred, clickable TextView whose background is a StateListDrawable of three rounded rectangles,
 * rebuilt by updateBackground whenever a colour or the corner changes. The corner is kept in dp
 * and converted with the screen density each time a shape is made.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角矩形按钮: 纯色圆角背景, 按下与不可用时换色. 圆角以 dp 给出.
 */
public class RoundRectButton extends TextView {

	private int normalColor = 0xFF88CDDD;
	private int pressedColor = 0xFF71C1C9;
	private int disabledColor = 0xFFCCCCCC;
	private float cornerDp = 4;

	public RoundRectButton(Context context) {
		this(context, null);
	}

	public RoundRectButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setGravity(Gravity.CENTER);
		setClickable(true);
		// Built from code, the text is white; built from a layout, the text colour comes from its
		// attributes.
		if (attrs == null) {
			setTextColor(Color.WHITE);
		}
		updateBackground();
	}

	/**
	 * 单色背景, 按下时稍暗
	 */
	public void setBgColor(int color) {
		// Only the pressed colour is derived; the disabled colour stays as it was.
		setColors(color, darken(color), disabledColor);
	}

	public void setFillColor(int color) {
		setBgColor(color);
	}

	/**
	 * 常态, 按下, 不可用三种背景色
	 */
	public void setColors(int normal, int pressed, int disabled) {
		normalColor = normal;
		pressedColor = pressed;
		disabledColor = disabled;
		updateBackground();
	}

	public void setCorner(int dp) {
		cornerDp = dp;
		updateBackground();
	}

	public void setCornerRadius(int dp) {
		setCorner(dp);
	}

	public void setRadius(int dp) {
		setCorner(dp);
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first matching state set, so disabled comes before pressed
		// and the empty catch-all last; a disabled button never shows the pressed colour.
		states.addState(new int[] { -android.R.attr.state_enabled }, shape(disabledColor));
		states.addState(new int[] { android.R.attr.state_pressed }, shape(pressedColor));
		states.addState(new int[] {}, shape(normalColor));
		setBackground(states);
	}

	private GradientDrawable shape(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setColor(color);
		// For example 4 dp at density 2.0 gives an 8 px radius.
		d.setCornerRadius(cornerDp * getResources().getDisplayMetrics().density);
		return d;
	}

	private static int darken(int color) {
		int a = Color.alpha(color);
		// Each colour channel is scaled to 85% and truncated, alpha kept: 0xFF88CDDD becomes
		// 0xFF73AEBB.
		int r = (int) (Color.red(color) * 0.85f);
		int g = (int) (Color.green(color) * 0.85f);
		int b = (int) (Color.blue(color) * 0.85f);
		return Color.argb(a, r, g, b);
	}
}
