package com.belrefen.arouter.service.ad;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：显示广告服务
 *
 */
public interface AdIService extends IProvider {

    /**
     * 加载app广告
     */
    void showAd();
}
