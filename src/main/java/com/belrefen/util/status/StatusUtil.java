package com.belrefen.util.status;

import android.content.Context;

import com.belrefen.base.BaseApplication;
import com.belrefen.util.PrefsUtil;

/**
 * 状态记录: 保存服务端确认后的最新状态码, 供之后的页面读取.
 */
public final class StatusUtil {

	private static final String KEY_STATUS = "status";

	/**
	 * context may be null; the application context is used then.
	 */
	public static void update(Context context, int status) {
		Context c = context != null ? context : BaseApplication.getInstance();
		PrefsUtil.putPref(c, KEY_STATUS, status);
	}
}
