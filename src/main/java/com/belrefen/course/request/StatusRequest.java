/*
 * Base for course requests that map the server's numeric status to a category and keep the ret
 * message, with isSuccess answering from that category.
 */
package com.belrefen.course.request;

import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskCallback;

public abstract class StatusRequest extends BaseTask {
	/**
	 * 接口状态响应文本
	 */
	public String message;

	/**
	 * 接口状态类别
	 */
	public int statusType;

	public StatusRequest(TaskCallback callback, short requestCode) {
		super(callback, requestCode);
	}

	protected final void setStatusType(int status) {
		// For example, 2100 maps to 1, 999 to 2 and 2301 to 4. Any other code becomes 3, including
		// 0 from a missing status.
		switch (status) {
		case 100:
		case 1100:
		case 2100:
		case 2200:
		case 2300:
			statusType = 1;
			break;
		case 104:
		case 105:
		case 999:
			statusType = 2;
			break;
		case 1101:
		case 2101:
		case 2301:
			statusType = 4;
			break;
		default:
			statusType = 3;
			break;
		}

	}

	/**
	 * 接口请求是否成功
	 * 
	 * @return
	 */
	public final boolean isSuccess() {
		// Both category 1 and category 4 count as success.
		return statusType == 1 || statusType == 4;
	}

}
