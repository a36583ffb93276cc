// Stand-in for the Xiaoneng chat wrapper's com.xiaoneng.consult.ConsultLauncher (built on the
// Xiaoneng SDK, which no registry serves): the consult entry, which opens the chat.
package com.xiaoneng.consult;

import android.content.Context;

import com.xiaoneng.chat.XiaonengConfig;

public class ConsultLauncher {

    public static void start(Context context) {
        XiaonengConfig.startChat(context);
    }
}
