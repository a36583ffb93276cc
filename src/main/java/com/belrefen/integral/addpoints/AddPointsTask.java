/*
 * Wraps one PointsAdd request that submits a task event, with an optional token, and turns its
 * completion into a call on AddPointsCallback. start builds and executes the request. onTaskBack
 * decodes the packed result, dispatches by flag, then clears request, callback and token so each
 * result is handled once. A token set with setToken applies only to the next start.
 */
package com.belrefen.integral.addpoints;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.points.PointsAdd;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

/**
 * 学霸币，兑换任务点接口
 *
 */
public class AddPointsTask implements TaskCallback {

    private AddPointsCallback callback;
    private PointsAdd request;
    private String key;
    /**
     * 随请求一起提交的附加参数
     */
    private String token;

    public void cancel() {
        callback = null;
        token = null;
        ReleaseUtil.releaseTask(request);
    }

    /**开始了一个新任务
	 * @param cb 结果回调
	 * @param key 任务点事件
     */
    public void start(AddPointsCallback cb, String key) {
        this.callback = cb;
        this.key = key;
        request = new PointsAdd(this, key);
        request.setChangeId(token);
        request.execute();
    }

    /**
     * 设置附加参数，不一定有传这个参数
     *
     * @param token 附加参数
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onTaskBack(short tkn) {
        short code = JsonResponse.getCodeBits(tkn);
        short flag = JsonResponse.getFlagBits(tkn);
        if (code != 1) {
            return;
        }
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (flag != 0) {
        	// For request code 11120010, onAddTask fires first and onAddTaskError is still called
        	// after it.
        	if(request.code==11120010){
                callback.onAddTask(key, request.code);
        	}
            callback.onAddTaskError(key, request.message);
        } else {
            callback.onAddTaskResult(key, request.message);
        }
        // With these cleared, a repeated callback stops at the request null check.
        request = null;
        callback=null;
        token = null;
    }

}
