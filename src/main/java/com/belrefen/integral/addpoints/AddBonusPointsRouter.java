/*
 * Routed service that submits a daily task event. The position picks a key from
 * TaskKeys.dailyTaskKeys, and an AddPointsTask created on first use sends it; addBonusPoints
 * cancels that task.
 */
package com.belrefen.integral.addpoints;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.bonuspoint.AddBonusPointsIService;
import com.belrefen.integral.config.TaskKeys;

/**
 * 添加学习币任务点的路由服务
 *
 */
@Route(path = "/bounspoints/add")
public class AddBonusPointsRouter implements AddBonusPointsIService, AddPointsCallback {

	private AddPointsTask task;

	@Override
	public void addBonusPoints() {
		if(task!=null){
			task.cancel();
		}
	}

	/**提交每日任务点
	 * @param position 每日任务在TaskKeys里面对应的位置
	 */
	@Override
	public void addBonusPointsCount(int position) {
		if(task==null){
			task = new AddPointsTask();
		}
		// Position must lie within dailyTaskKeys, e.g. 4 sends "daily_login". The callback passed
		// is null, so the task's result handler returns before it reaches the empty methods below.
		task.start(null, TaskKeys.dailyTaskKeys[position]);
	}

	@Override
	public void onAddTask(String event, int code) {

	}

	@Override
	public void onAddTaskResult(String event, String msg) {
	}

	@Override
	public void onAddTaskError(String event, String msg) {

	}

	@Override
	public void init(Context context) {

	}
}
