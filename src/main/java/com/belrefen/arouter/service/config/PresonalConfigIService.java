/*
 * Service contract for registering a callback that is told when the personal configuration
 * changes, along with a flag saying whether the data is the default.
 */
package com.belrefen.arouter.service.config;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：个人信息配置的服务
 *
 */
public interface PresonalConfigIService extends IProvider {

    interface Callback{
        /**
         * 个人信息变更回调
         * @param isdefault 数据是否是默认
         */
        void onPersonalConfigChanged(boolean isdefault);
    }

    void setConfigCallback(Callback callback);
}
