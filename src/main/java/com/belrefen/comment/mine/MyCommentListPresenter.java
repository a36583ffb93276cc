/*
 * Starts a MyCommentListRequest and forwards its result to a MyCommentListCallback. The stored
 * callback and task are replaced on each load but not cleared after a result is delivered.
 */
package com.belrefen.comment.mine;

import com.belrefen.comment.request.MyCommentListRequest;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

/**
 * 显示个人评论列表接口的调用
 */
public class MyCommentListPresenter implements TaskCallback {

	private MyCommentListRequest task;
	private MyCommentListCallback callback;

	public void cancel() {
		ReleaseUtil.releaseTask(task);
	}

	/**
	 * 加载个人评论列表
	 */
	public void load(MyCommentListCallback callback, long contentId, int target) {
		this.callback = callback;
		if (task != null) {
			task.cancel();
		}
		task = new MyCommentListRequest(this, contentId, target);
		task.start();
	}

	@Override
	public void onTaskBack(short flag) {
		// The flag is split by JsonResponse into two parts. Only code bits of 1 are handled, and
		// nonzero flag bits mean failure. On success the comments and bonus fields go out first,
		// then the total in a separate call.
		short msgcode = JsonResponse.getCodeBits(flag);
		short code = JsonResponse.getFlagBits(flag);
		if (msgcode != 1) {
			return;
		}
		if (task == null) {
			return;
		}
		if (callback == null) {
			return;
		}
		if (code != 0) {
			callback.onFail(task.message);
		} else {
			callback.onMyCommentsLoaded(task.getComments(),
					task.getFinishBonus(), task.getExchangeNum(), task.isPointsYetExchange());
			callback.onTotalLoaded(task.getTotal());
		}
	}

}
