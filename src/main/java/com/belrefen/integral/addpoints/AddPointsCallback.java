package com.belrefen.integral.addpoints;

/**
 * Receives the result of one points-add request, tagged with the event key that was submitted.
 */
public interface AddPointsCallback {

	/**
	 * 添加任务点失败并返回特定结果码时回调
	 * @param event 任务点事件
	 * @param code 任务点返回的结果码
	 */
	void onAddTask(String event, int code);

	/**
	 * 添加任务点成功
	 * @param event 任务点事件
	 * @param msg 提示信息
	 */
	void onAddTaskResult(String event, String msg);

	/**
	 * 添加任务点失败
	 * @param event 任务点事件
	 * @param msg 提示信息
	 */
	void onAddTaskError(String event, String msg);
}
