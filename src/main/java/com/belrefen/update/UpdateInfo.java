/*
 * Process-wide store for the latest version check result. checkUpdate and checkUpdateSilently each
 * start a VersionRequest, and that request's response parsing writes the public fields here. The
 * silent form passes no callback and the id 0.
 */
package com.belrefen.update;

import android.content.Context;

import com.belrefen.base.BaseApplication;
import com.belrefen.util.task.TaskCallback;

public class UpdateInfo {

    /**
     * volatile together with the second null check inside the lock means only one instance is
     * built, and other threads see it fully constructed.
     */
    private volatile static UpdateInfo instance;
    public int versionType;
    public String versionTitle;
    public String versionInfo;
    public int versionCode;
    public String versionPath;
    public boolean updateAvailable = false;
    public boolean updatePrompted;

    public static UpdateInfo getInstance() {
        if (instance == null) {
            synchronized (UpdateInfo.class) {
                if (instance == null) {
                    instance = new UpdateInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 检查更新
     *
     * @param callback 请求结果回调
     * @param uniqueID 请求标记
     */
    public void checkUpdate(TaskCallback callback, short uniqueID) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        // Without an application context no request starts, and the callback is never invoked.
        if (null == context)
            return;
        new VersionRequest(callback, uniqueID, context).start();
    }


    public void checkUpdateSilently() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (null == context)
            return;
        new VersionRequest(null, (short) 0, context).start();
    }


}
