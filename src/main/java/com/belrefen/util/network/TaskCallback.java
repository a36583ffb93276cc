package com.belrefen.util.network;

/**
 * util.network 请求的回调: onTaskBack(code | flags), 与 util.task 的回调是同一约定
 * (低 12 位是任务码, 4096 出错, 8192 会话结束, 16384 无可读应答).
 */
public interface TaskCallback extends com.belrefen.util.task.TaskCallback {

	void onTaskBack(short back);
}
