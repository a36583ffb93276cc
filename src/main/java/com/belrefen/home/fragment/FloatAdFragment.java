/*
 * Shows a floating ad card that drops in with a bounce; tapping it opens the ad's page, and the
 * user can also dismiss it. The ad comes from the static adInfo field. initView finishes at once
 * if that field is unset; otherwise it loads the picture and starts a one-second animator whose
 * values drive onAnimationUpdate. onClick dismisses the card or opens the web page, and release
 * clears adInfo when the fragment goes away.
 */
package com.belrefen.home.fragment;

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

public class FloatAdFragment extends BaseFragment implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    /**
     * Set from outside before this fragment is shown. release() clears it, so each showing needs a
     * fresh value.
     */
    public static AdInfo adInfo;
    private View adContainer, adLine, adLayout;
    private ImageView adImage;

    @Override
    public void initView() {
        // With no ad to show, the fragment closes at once and none of the views below are bound.
        if (adInfo == null) {
            finish();
            return;
        }

        adContainer = rootView.findViewById(R.id.ad_container);
        adContainer.setOnClickListener(this);
        adLine = rootView.findViewById(R.id.ad_line);
        adLayout = rootView.findViewById(R.id.ad_layout);
        adImage = (ImageView) rootView.findViewById(R.id.ad_img);
        adImage.setOnClickListener(this);
        rootView.findViewById(R.id.ad_close).setOnClickListener(this);

        // The picture is drawn into adImage with rounded corners of radius 20.
        Glide.with(FloatAdFragment.this)
                .load(adInfo.getPicUrl())
                .transform(new BitmapTransformation[]{new RoundCornerTransform(activity, 20)})
                .into(adImage);
        // The end value is half the screen height left after 296dp. On a 1920 px screen where
        // 296dp converts to 888 px, the card stops at (1920 - 888) / 2 = 516 px.
        ValueAnimator animator = ValueAnimator.ofInt(0,
                (AppUtil.getScreenSize(activity).y - AppUtil.dpToPx(activity, 296.0F)) / 2);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(this);
        animator.setDuration(1000);
        animator.setTarget(adLayout);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ad_container:
            case R.id.ad_close:
                finish();
                break;
            // The ad page opens with the picture name as its title, and then this fragment closes.
            case R.id.ad_img:
                WebViewActivity.launchWithTitle(adInfo.getUrl(), adInfo.getPicName(), activity);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();

        // Both views must sit in a FrameLayout for these casts to succeed.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
        // The card's top margin and the line's height get the same value, so the line stretches
        // down to meet the card as it falls and bounces.
        params.topMargin = value;
        adLayout.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) adLine.getLayoutParams();
        params.height = value;
        adLine.setLayoutParams(params);
    }

    @Override
    protected void release() {
        adInfo = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_float_ad;
    }
}
