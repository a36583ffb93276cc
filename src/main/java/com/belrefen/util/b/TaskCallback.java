package com.belrefen.util.b;

/**
 * 页面上请求任务的结果: onTaskResult(任务码 | 结果标志)
 */
public interface TaskCallback {

	void onTaskResult(short result);
}
