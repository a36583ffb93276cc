package com.belrefen.arouter.service.config;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：应用配置的服务
 *
 */
public interface AppConfigIService extends IProvider {

    /**
     * 获取配置信息
     *
     */
    ConfigInfo getConfig();
}
