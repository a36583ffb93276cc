/*
 * Returns the cached ConfigInfo from HomeConfigManager; when none is cached, it starts a
 * SystemConfigRequest and still returns null to the caller.
 */
package com.belrefen.paper.config;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.home.manager.HomeConfigManager;
import com.belrefen.home.request.SystemConfigRequest;

@Route(path = "/app/config")
public class AppConfigService implements AppConfigIService {

    @Override
    public void init(Context context) {

    }

    @Override
    public ConfigInfo getConfig() {
        ConfigInfo configInfo = HomeConfigManager.getInstance().getConfigInfo();
        if (configInfo == null) {
            // Starts the request with a null argument and does not wait for it, so only a later
            // call can see its result.
            new SystemConfigRequest(null).start();
        }
        return configInfo;
    }
}
