package com.belrefen.arouter.service.bonuspoint;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：获得积分的服务
 *
 */
public interface AddBonusPointsIService extends IProvider {

    /**
     * 获取积分接口
     */
    void addBonusPoints();

    /**
     * 获取积分指定数量的积分
     */
    void addBonusPointsCount(int count);

}
