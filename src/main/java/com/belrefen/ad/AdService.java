/*
 * Routed service that, when asked to show ads, loads the ads for key "6-" through one lazily
 * created AdManager and receives them as its listener. For that key, it stores the first ad in
 * FloatAdFragment's static field. If AdDisplayChecker allows that ad id, it then opens the dialog
 * route with a short KEY of 4. Load failures and init do nothing.
 */
package com.belrefen.ad;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.ad.model.AdInfo;
import com.belrefen.ad.model.AdListener;
import com.belrefen.arouter.service.ad.AdIService;
import com.belrefen.base.BaseApplication;
import com.belrefen.index.info.FloatAdFragment;
import com.belrefen.util.ad.AdDisplayChecker;

import java.util.List;

@Route(path = "/ad/service")
public class AdService implements AdListener, AdIService {

    private AdManager manager;

    @Override
    public void init(Context context) {

    }

    @Override
    public void showAd() {
        loadHomeAds();
    }

    private void loadHomeAds() {
        if (manager == null) {
            manager = new AdManager();
        }
        manager.load(this, "6-");
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads, String key) {
        // A null or empty list returns before the stored float ad is replaced.
        if (ads == null || ads.size() < 1) {
            return;
        }

        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null)
            return;
        if ("6-".equals(key)) {
            FloatAdFragment.adItem = ads.get(0);
            if (FloatAdFragment.adItem != null && AdDisplayChecker.canShow(context, FloatAdFragment.adItem.getAdId())) {
                ARouter.getInstance()
                        .build("/dialog/")
                        .withShort("KEY", (short) 4)
                        .navigation();
            }
        }
    }
}
