/*
 * Service contract for converting bonus points, showing a conversion dialog from an activity, and
 * reporting completion through a registered Callback.
 */
package com.belrefen.arouter.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：积分兑换服务
 *
 */
public interface BounsPointsConvertIService extends IProvider {

    interface Callback{
        void onConvertFinished();
    }

    void setConvertCallback(Callback callback);

    void showConvertDialog(Activity activity);

    /**
     * 积分兑换
     */
    void convertBonusPoints();

    /**
     * 兑换积分
     */
    void convertPoints(int studentId, int caseId, String userCode, int id);

}
