package com.belrefen.index.info;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrefen.ad.AdManager;
import com.belrefen.ad.model.AdInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.util.AppUtil;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.cpa.R;

/**
 * Floating ad of position "6-", opened in the dialog screen (KEY 4) after the ad list is loaded.
 * A tap on the image is handled as an ad click.
 */
public class FloatAdFragment extends BaseUiFragment implements
		ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

	/**
	 * Static, so it must be set before the fragment opens. onClose clears it, so each assignment
	 * shows the ad at most once.
	 */
	public static AdInfo adItem;

	private View adLine;
	private View adLayout;

	@Override
	protected int getBody() {
		return R.layout.home_fm_float_ad;
	}

	@Override
	public void onInit() {
		// With no ad to show, the screen closes at once.
		if (adItem == null) {
			finish();
			return;
		}

		root.findViewById(R.id.ad_container).setOnClickListener(this);
		root.findViewById(R.id.ad_close).setOnClickListener(this);
		adLine = root.findViewById(R.id.ad_line);
		adLayout = root.findViewById(R.id.ad_layout);

		ImageView adImage = (ImageView) root.findViewById(R.id.ad_img);
		adImage.setOnClickListener(this);
		Glide.with(this).load(adItem.getPicUrl()).into(adImage);

		// Drops the ad in from the top to the middle of the screen (the ad is 296dp high).
		ValueAnimator animator = ValueAnimator.ofInt(0, (AppUtil.getScreenSize(mActivity).y - AppUtil.dpToPx(mActivity, 296.0F)) / 2);
		animator.setInterpolator(new BounceInterpolator());
		animator.addUpdateListener(this);
		animator.setDuration(1000);
		animator.setTarget(adLayout);
		animator.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ad_container || id == R.id.ad_close) {
			finish();
		} else if (id == R.id.ad_img) {
			// adItem is read before finish(), because onClose sets it to null.
			new AdManager().handleAdClick(adItem, mActivity);
			finish();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The line's height tracks the layout's top margin, so the line fills the gap above the
		// ad.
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
		adItem = null;
	}
}
