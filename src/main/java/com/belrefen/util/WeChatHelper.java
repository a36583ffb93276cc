/*
 * Hands the user off to WeChat. copyAndOpenWeChat puts an account name on the clipboard and opens
 * WeChat's launcher screen, or shows a hint when WeChat is not installed. launchMiniProgram sends
 * a mini program launch request through the WeChat open SDK and adds user and channel parameters
 * to the page path.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.AppFlags;
import com.belrefen.app.ToastHelper;
import com.ixberix.tiku.cpa.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <p> <b>文档描述：</b> 微信相关的帮助类 </p>
 */

public class WeChatHelper {

    /**
     * 复制微信号并打开微信
     *
     * @param wechat 微信号
     */
    public static final void copyAndOpenWeChat(Activity activity, String wechat) {
        boolean wxInstalled = DeviceUtil.isAppInstalled(activity, "com.tencent.mm");
        if (wxInstalled) {
            // 复制微信
            ClipboardManager mClipboardManager = (ClipboardManager)
                    activity.getSystemService(activity.CLIPBOARD_SERVICE);
            mClipboardManager.setText(wechat);
            // 打开微信
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivityForResult(intent, 0);

        } else {
            // When WeChat is not installed, a toast replaces both the copy and the launch, so
            // nothing is copied.
            new ToastHelper(activity).showResId(R.string.gen_hint_install_weixin);
        }
    }

    /**
     * 打开微信小程序
     *
     * @param originalId 小程序原始id
     */
    public static final void launchMiniProgram(Context context, String originalId, String path, String fromAppAction) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // A null or empty originalId falls back to the built-in mini program id.
        req.userName = StringUtil.isEmptyOrNull(originalId) ? "gh_YOUR_MINI_PROGRAM_ID" : originalId; // 填小程序原始id
        if (!StringUtil.isEmptyOrNull(path)) {
            StringBuilder builder = new StringBuilder(path);
            // Parameters are added only for a logged-in user; otherwise the path passes through
            // unchanged.
            if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
                // Chooses the separator: a path ending in ? gets none, a path without ? gets ?,
                // and a path with a query not ending in & gets &. So pages/index becomes
                // pages/index?source=35&student_flag=<token>&channel=<channel>&fromAppAction=<action>.
                if (!path.endsWith("?")) {
                    if (!path.contains("?")) {
                        builder.append("?");
                    } else if (!path.endsWith("&")) {
                        builder.append("&");
                    }
                }
                builder.append("source=").append("35").append("&");
                builder.append("student_flag=").append(UserInfo.getInstance().getAuthToken()).append("&");
                builder.append("channel=").append(AppEnvironment.channel).append("&");
                builder.append("fromAppAction=").append(fromAppAction);
            }
            req.path = builder.toString(); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = AppFlags.debugEnabled ? 1 : 0;// 可选[0,1,2]，0表示正式版，1表示测试版，2表示体验版
        api.sendReq(req);
    }

}
