/*
 * Statistics service registered with ARouter at /belrefen/statistics. init does nothing.
 * recordPage starts StudyRecordUploader polling and starts GliveLocalService from the given
 * activity, and it repeats both steps on every call.
 */
package com.belrefen.statistics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.statistics.BelrefenStatisticsIService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.option.data.StudyRecordUploader;
import com.belrefen.timer.GliveLocalService;

/**
 * 统计服务
 */
@Route(path = "/belrefen/statistics")
public class StatisticsServiceImpl implements BelrefenStatisticsIService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void recordPage(BaseActivity activity) {
        StudyRecordUploader.getInstance().startPolling();
        activity.startService(new Intent(activity, GliveLocalService.class));
    }
}
