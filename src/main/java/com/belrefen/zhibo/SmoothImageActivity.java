/*
 * Full-screen image viewer that animates the image out of the on-screen bounds passed in the
 * launching intent and animates it back before closing. onCreate reads locationX, locationY, width
 * and height, starts transformIn and loads imageUrl with Glide. A tap on the image and the back
 * key both go through closeWithAnimation.
 */
package com.belrefen.zhibo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.zhibo.view.SmoothImageView;

public class SmoothImageActivity extends FragmentActivity {
	private SmoothImageView imageView;
	private int width;
	private int height;
	private int locationX;
	private int locationY;

	public void closeWithAnimation() {
		// width and height default to -1 when the intent omits them, so without source bounds the
		// activity closes at once with no reverse animation.
		if (width < 0 || height < 0) {
			finish();
			return;
		}
		imageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
			@Override
			public void onTransformComplete(int status) {
				finish();
			}
		});
		imageView.transformOut();
	}

	@Override
	public void onBackPressed() {
		closeWithAnimation();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		width = getIntent().getIntExtra("width", -1);
		height = getIntent().getIntExtra("height", -1);
		String imageUrl = getIntent().getStringExtra("imageUrl");
		imageView = new SmoothImageView(this);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithAnimation();
			}
		});
		imageView.setOriginalInfo(width, height, locationX, locationY);
		imageView.transformIn();
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		Glide.with(this).load(imageUrl).into(imageView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// Suppresses the system exit transition so that only the view's own animation is seen.
			overridePendingTransition(0, 0);
		}
	}
}
