/*
 * Fragment behind the ads route that asks AdManager for the ads of one position and receives them
 * back through AdListener. The position comes from the "id" argument. Position "6-" hands its
 * first ad to a dialog route. Any other position fills the banner bar with an AdPagerAdapter, or
 * with a placeholder background when nothing came back.
 */
package com.belrefen.ad.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.ad.AdManager;
import com.belrefen.ad.adapter.AdPagerAdapter;
import com.belrefen.ad.model.AdInfo;
import com.belrefen.ad.model.AdListener;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.index.info.FloatAdFragment;
import com.belrefen.util.ad.AdShowChecker;
import com.ixberix.tiku.cpa.R;

import java.util.List;

@Route(path = "/ads/fragment")
public class AdsFragment extends BaseUiFragment implements AdListener {

    String adPosition;
    private AdManager presenter;

    @BindView(R.id.home_tv_title)
    TextView     mTvTitle;
    @BindView(R.id.home_ad_content)
    ADBarView mAdContent;

    @Override
    protected int getBody() {
        return R.layout.ad_fm_list;
    }

    @Override
    public void onInit() {
        super.onInit();
        Bundle bundle = (getArguments());
        if (bundle != null) {
            adPosition = bundle.getString("id");
        }
        // A missing argument bundle and a missing key both fall back to position "1-".
        if (adPosition == null) {
            adPosition = "1-";
        }
        //广告区域

        loadAds();
    }

    private void loadAds() {
        // The presenter is created once and kept; results come back through onAdsLoaded because
        // the fragment passes itself as the listener.
        if (presenter == null) presenter = new AdManager();
        presenter.load(this, adPosition);
    }

    @Override
    public void showMessage(String message){
        toast(message);
    }

    /**
     * 请求广告数据回来
     */
    @Override
    public void onAdsLoaded(List<AdInfo> list, String adPos) {
        // A null or empty result keeps the bar but gives it the advert placeholder as background.
        if (list == null || list.size() <= 0) {
            if (mAdContent == null)
                return;

            mAdContent.setBackgroundResource(R.drawable.home_bg_advert);

            return;
        }
        if ("6-".equals(adPos)) {
            // The first ad is shared through a static field of FloatAdFragment, set even when the
            // dialog is not shown; the dialog route opens only if AdShowChecker allows this ad id.
            FloatAdFragment.adItem = list.get(0);
            if (FloatAdFragment.adItem !=null
                    && AdShowChecker.canShow(mActivity, FloatAdFragment.adItem.getAdId())) {
                ARouter.getInstance().build("/dialog/")
                        .withShort("KEY", (short) 4).navigation();
            }
            return;
        }
        if (mAdContent == null) {
            // The bound view may be null here, so it is looked up again from the root view before
            // giving up.
            mAdContent = (ADBarView) root
                    .findViewById(R.id.home_ad_content);
        }

        if (mAdContent == null) return;

        AdPagerAdapter adapter = new AdPagerAdapter(list, mAdContent);
        // With exactly one ad the adapter is flagged as a single item, otherwise not.
        if (list.size() == 1)
            adapter.setSingleItem(true);
        else
            adapter.setSingleItem(false);
        mAdContent.setAdapter(adapter);
        mAdContent.setBackgroundResource(com.belrefen.faq.R.color.transparent);
    }

}
