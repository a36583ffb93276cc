/*
 * Sets up the app's libraries in two phases. init runs on the calling thread and must receive the
 * Application, because it casts the context; it starts the router, the environment and the
 * Retrofit manager. initInBackground starts a background-priority thread that requests the system
 * config and initializes the X5 web engine and MobSDK, then initializes the chat SDK on the
 * calling thread. The system config is cached only when the response's flag bits are zero and the
 * loaded JSON is non-empty.
 */
package com.ixberix.tiku.cpa;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.app.AppEnvironment;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.home.request.SystemConfigRequest;
import com.belrefen.http.RetrofitManager;
import com.belrefen.util.cache.RequestCache;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.xiaoneng.chat.XiaonengConfig;

public class AppInitializer {
    /**
     * Created eagerly when the class loads; because the constructor is private, getInstance is the
     * only way to reach it.
     */
    private static AppInitializer instance = new AppInitializer();
    /**
     * Kept in a field so the response callback can read the loaded JSON; it is assigned on the
     * background thread.
     */
    private SystemConfigRequest configLoader;

    private AppInitializer() {

    }

    public static AppInitializer getInstance() {
        return instance;
    }

    /**
     * @param app
     * @Description : 初始化路由
     */
    private void initArouter(Application app) {
        ARouter.init(app);
    }

    /**
     * @param context
     * @Description : 保留的初始化
     */
    private void initReserved(Context context) {

    }

    /**
     * @param context
     * @Description : 初始化X5
     */
    private void initX5(Context context) {
        QbSdk.initX5Environment(context, null);
    }

    private void initMobSdk(Context context) {
        MobSDK.init(context);
    }

    /**
     * @Description : 系统配置信息
     */
    private void initSystemConfig(Context context) {

        // The lambda reads the field rather than a local; the assignment finishes before start()
        // is called below, so the field is set by the time a response arrives.
        configLoader = new SystemConfigRequest((response) -> {
            // Only a zero result leads to caching; any other value leaves the existing
            // "systemConfig" file as it was.
            if (JsonResponse.getFlagBits(response) == 0) {

                if (configLoader != null && !TextUtils.isEmpty(configLoader.getConfigJson())) {
                    RequestCache.saveToRequestFile(context, configLoader.getConfigJson(), "systemConfig");
                }
            }
        });

        configLoader.start();
    }

    public void init(Context context) {
        // Throws ClassCastException unless the context is an Application instance.
        Application app = (Application) context;
        initArouter(app);
        AppEnvironment.init(context);
        initReserved(context);
        RetrofitManager.init(app);
        RetrofitManager.getInstance();
    }

    public void initInBackground(final Context context) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Lowers this thread's priority so the SDK setup competes less with the UI thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                initSystemConfig(context);
                initX5(context);
                initMobSdk(context);
            }
        }.start();

        // Runs right after the thread is started, without waiting for the background work to
        // finish.
        XiaonengConfig.init(context, context.getString(R.string.app_name));
    }
}
