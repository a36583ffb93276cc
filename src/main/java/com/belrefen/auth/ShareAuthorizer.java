/*
 * Starts a ShareSDK authorization for one platform and relays its user-info result to a
 * ShareAuthListener on the thread that built it. The constructor registers itself as action
 * listener, removes any still-valid account so authorization runs again, then authorizes and
 * requests user info. Each user-info callback becomes a Message with what 4, 5 or 6, which
 * handleMessage turns into onAuthCancel, onAuthError or onAuthComplete. detach clears the listener
 * so later messages are dropped.
 */
package com.belrefen.auth;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareAuthorizer implements Handler.Callback, PlatformActionListener {

    private ShareAuthListener listener;
    private Handler handler;

    public ShareAuthorizer(ShareAuthListener l, Platform platform) {
        listener = l;
        // Handler(this) binds to the constructing thread's Looper, so that thread needs one;
        // listener calls then run there, whatever thread the SDK calls back on.
        handler = new Handler(this);
        platform.setPlatformActionListener(this);
        if (platform.isAuthValid())
            platform.removeAccount(true);
        platform.authorize();
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    public void detach() {
        listener = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (listener == null)
            return false;
        switch (msg.what) {
            case 6: {
                // The array holds the platform name and the data map; the Platform is looked up
                // again by that name.
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                Platform plat = ShareSDK.getPlatform(platform);
                listener.onAuthComplete(plat, objs[1]);
            }
            return false;
            case 5: { // 失败
                listener.onAuthError();
            }
            return false;
            case 4: { // 取消
                listener.onAuthCancel();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int what) {
        if (what == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onComplete(Platform platform, int what, HashMap<String, Object> data) {
        if (what == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = new Object[]{platform.getName(), data};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int what, Throwable throwable) {
        if (what == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(5);
        }
        throwable.printStackTrace();
    }

}
