/*
 * Service contract whose one method records a page for a given BaseActivity.
 */
package com.belrefen.arouter.service.statistics;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belrefen.base.activity.BaseActivity;

/**
 * 功能描述：统计相关的服务
 *
 */
public interface BelrefenStatisticsIService extends IProvider {

    void recordPage(BaseActivity activity);
}
