// Stand-in for Umeng push's com.umeng.message.UmengNotificationClickHandler (vendor SDK not
// served): what a tap on a push notification does, by the message's action.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Opens the app at its launcher screen. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the app (the stand-in's messages name no activity of their own). */
    public void openActivity(Context context, UMessage msg) {
        launchApp(context, msg);
    }

    /** Opens the message's link in a browser. */
    public void openUrl(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Custom actions belong to the app; by default nothing happens. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
