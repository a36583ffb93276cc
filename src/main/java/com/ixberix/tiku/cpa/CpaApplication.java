/*
 * Application entry point. onCreate does its work only in the process named com.ixberix.tiku.cpa.
 * It then sets logging by build type, publishes the instance and runs AppInitializer. The SDKs
 * start only when the privacy-policy preference is true.
 */
package com.ixberix.tiku.cpa;

import com.belrefen.EnvConfig;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.util.Logger;
import com.belrefen.util.PrefsUtil;
import com.belrefen.util.ProcessUtil;
import com.belrefen.util.UmengInit;

public class CpaApplication extends BaseApplication {
    /**
     * Stays null until onCreate runs in the main process; other processes never set it.
     */
    private static CpaApplication instance;

    public static CpaApplication getInstance() {
        return instance;
    }

    public void initSdks() {
        UserInfo.getInstance().restore(this);
        UmengInit.init(this);
    }

    public void initLogConfig() {
        // Debug builds also switch EnvConfig to the pre environment; release builds only turn
        // logging off.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            Logger.setEnabled(true);
            EnvConfig.setPreEnv(true);
        } else {
            Logger.setEnabled(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = "com.ixberix.tiku.cpa";
		if(!ProcessUtil.isCurrentProcess(this,processName)){//判断非主进程
        	return;
		}	
        initLogConfig();
        instance = this;
        AppInitializer.getInstance().init(getApplicationContext());
        // When the preference is unset, the default false skips the UserInfo restore and the Umeng
        // init at startup.
        boolean agree = (boolean) PrefsUtil.getPref("PRIVACY_POLICY_AGREE", false);
        if (agree) {
            initSdks();
        }
    }
}
