/*
 * Starts the chat library's session with the CpaApplication application context.
 */
package com.belrefen.util;

import com.ixberix.tiku.cpa.CpaApplication;

public class XiaoNengInit {

	public final static void initXiaoNeng(){
		com.xiaoneng.chat.XiaonengConfig.startChat(CpaApplication.getInstance().getApplicationContext());
	}
}
