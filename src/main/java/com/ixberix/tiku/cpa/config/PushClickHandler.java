/*
 * Handles taps on push notifications delivered through Umeng. A tap that launches the app goes to
 * launchApp: when the package check passes, routeByExtras reads the numeric "t" extra and opens a
 * web page or the question-bank screen; otherwise the default launch runs and the message is
 * parked in HomeDataManager.pushMessage. URL taps open WebViewActivity, while the custom-action
 * and open-activity hooks have empty bodies, so the superclass handling for them does not run.
 */
package com.ixberix.tiku.cpa.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.StringUtil;
import com.ixberix.tiku.cpa.WebViewActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * <p>
 * 友盟通知点击处理类
 */
public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
    }

    /**
     * When the check passes, the app routes by the message extras. Otherwise the default launch
     * runs and the message is kept in HomeDataManager for later.
     */
    @Override
    public void launchApp(Context context, UMessage uMessage) {
        if (DeviceUtil.isAppInstalled(context, "com.ixberix.tiku.cpa")) {
            routeByExtras(context, uMessage);
        } else {
            super.launchApp(context, uMessage);
            HomeDataManager.getInstance().pushMessage = uMessage;
        }
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        String url = uMessage.url;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            // NEW_TASK is needed because the handler's context is not necessarily an Activity; a
            // null or empty url starts nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Acts only when the extras hold a "t" made of digits, otherwise returns without starting
     * anything. Example: t=2 with u set opens WebViewActivity on that url, while t=13 returns
     * before startActivity.
     */
    private void routeByExtras(Context context, UMessage uMessage) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Map<String, String> extras = uMessage.extra;
        if (extras.containsKey("t")) {
            String type = extras.get("t");
            if (!StringUtil.isDigits(type)) {
                return;
            }

            // A digit string beyond int range would make parseInt throw here.
            switch (Integer.parseInt(type)) {
                // 活动：t=2,u={url}
                case 2:
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("url", extras.get("u"));
                    break;

                // 直播通知：t=13,liveId={liveId}
                case 13:
                    if (extras.containsKey("liveId") && StringUtil.isDigits(extras.get("liveId"))) {
                    }
                    return;

                default:
                    // Any other numeric type, such as t=7, opens TikuManageActivity with the short
                    // 182 under "KEY".
                    intent.putExtra("KEY", (short) 182);
                    intent.setClass(context, TikuManageActivity.class);
            }

            context.startActivity(intent);
        }
    }
}
