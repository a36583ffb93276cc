/*
 * Subclasses the chat library's ChatActivity without changing its behaviour; onCreate only
 * delegates to the parent.
 */
package com.ixberix.tiku.cpa;

import android.os.Bundle;

import cn.xiaoneng.activity.ChatActivity;

public class XiaoNengChatActivity extends ChatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
