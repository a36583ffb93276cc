// Stand-in for the Udesk customer-service SDK's cn.udesk.api.UdeskAPI (the SDK is served by no
// registry). It opens no connection: openChat() shows the local chat screen (UdeskChatActivity,
// which the manifest must declare) and close() ends it. The app passes its account object along;
// with no server to identify the user to, the stand-in does not read it.
package cn.udesk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskChatActivity;

public class UdeskAPI {

    public static void openChat(Context context, Object user) {
        Intent intent = new Intent(context, UdeskChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void close(Context context) {
        UdeskChatActivity.closeOpen();
    }
}
