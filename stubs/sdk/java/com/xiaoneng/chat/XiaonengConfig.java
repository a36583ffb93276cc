// Stand-in for the Xiaoneng chat wrapper's com.xiaoneng.chat.XiaonengConfig (built on the Xiaoneng
// SDK, which no registry serves): sets the chat up and opens the chat screen. It opens no
// connection. The screen started is the app's subclass of cn.xiaoneng.activity.ChatActivity
// declared in its manifest, else ChatActivity itself.
package com.xiaoneng.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.xiaoneng.activity.ChatActivity;

public class XiaonengConfig {

    private static String title;

    public static void init(Context context, String appName) {
        title = appName;
    }

    public static void startChat(Context context) {
        Intent intent = new Intent(context, chatScreen(context));
        String source = com.xiaoneng.config.XiaonengConfig.sourcePage;
        String t = title == null ? "" : title;
        intent.putExtra("title", TextUtils.isEmpty(source) ? t : t + " · " + source);
        intent.putExtra("username", com.xiaoneng.config.XiaonengConfig.getUserName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Class<?> chatScreen(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    try {
                        Class<?> c = Class.forName(a.name);
                        if (c != ChatActivity.class && ChatActivity.class.isAssignableFrom(c)) {
                            return c;
                        }
                    } catch (ClassNotFoundException e) {
                        // declared in the manifest but not built: not the chat screen
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
        return ChatActivity.class;
    }
}
