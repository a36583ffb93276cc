/*
 * Shows the ad held in the static adInfo as a floating overlay. The picture loads with rounded
 * corners while its layout drops in from the top with a one-second bounce, and a line view grows
 * to match. If adInfo is null the screen finishes at once. Tapping the backdrop or the close
 * button dismisses the overlay, and tapping the image opens the ad's URL in WebViewActivity and
 * then finishes. onClose clears adInfo, so a later open without a new ad finishes immediately.
 */
package com.belrefen.index.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppUtil;
import com.belrefen.ad.model.AdInfo;
import com.belrefen.common.glide.RoundCornerTransform;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.WebViewActivity;

public class FloatAdFragment extends BaseFragment implements
		ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; callers set it before opening this screen.
	 */
	public static AdInfo adInfo;

	private View adContainer;
	private View adLine;
	private View adLayout;
	private ImageView adImage;

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_float_ad;
	}

	@Override
	public void initView() {
		if (adInfo == null) {
			finish();
			return;
		}

		adContainer = contentView.findViewById(R.id.ad_container);
		adContainer.setOnClickListener(this);

		adLine = contentView.findViewById(R.id.ad_line);
		adLayout = contentView.findViewById(R.id.ad_layout);

		adImage = (ImageView) contentView.findViewById(R.id.ad_img);
		adImage.setOnClickListener(this);
		contentView.findViewById(R.id.ad_close).setOnClickListener(this);

		// Passes a corner radius of 20, together with the activity, to RoundCornerTransform.
		Glide.with(this).load(adInfo.getPicUrl())
				.transform(new BitmapTransformation[] { new RoundCornerTransform(activity, 20) })
				.into(adImage);

		// Animates from 0 to half the space left after a 296dp block, which centres the block
		// vertically; e.g. a 1920px screen at density 3 gives (1920 - 888) / 2 = 516px.
		ValueAnimator animator = ValueAnimator.ofInt(0, (AppUtil.getScreenSize(activity).y - AppUtil.dpToPx(activity, 296.0F)) / 2);
		animator.setInterpolator(new BounceInterpolator());
		animator.addUpdateListener(this);
		animator.setDuration(1000);
		animator.setTarget(adLayout);
		animator.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_container:
		case R.id.ad_close:
			finish();
			break;
		case R.id.ad_img:
			WebViewActivity.launchWithTitle(adInfo.getUrl(), adInfo.getPicName(), activity);
			finish();
			break;
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Each frame gives the ad layout's top margin and the line's height the same value, so the
		// line always spans exactly the gap above the ad.
		int value = (Integer) animation.getAnimatedValue();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
		lp.topMargin = value;
		adLayout.setLayoutParams(lp);
		lp = (FrameLayout.LayoutParams) adLine.getLayoutParams();
		lp.height = value;
		adLine.setLayoutParams(lp);
	}

	@Override
	public void onClose() {
		adInfo = null;
	}
}
