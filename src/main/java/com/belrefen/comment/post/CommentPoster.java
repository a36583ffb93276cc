/*
 * Posts new comments and edits existing ones, with both operations sharing a single SurveyCallback
 * field. Each call stores the callback, cancels its own kind's earlier request, shows loading and
 * starts a request. onTaskBack routes by the flag's code bits: case 1 handles the post task and
 * case 2 the edit task. After delivering, that task and the callback are cleared. Starting one
 * operation while the other is pending replaces the callback the first will report to.
 */
package com.belrefen.comment.post;

import com.belrefen.comment.request.EditCommentRequest;
import com.belrefen.comment.request.PostCommentRequest;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.task.TaskCallback;

/**
 * 评论的发布与编辑。
 */
public class CommentPoster implements TaskCallback {

	/**
	 * 发布时请求
	 */
	private PostCommentRequest postTask;
	/**
	 * 编辑时请求
	 */
	private EditCommentRequest editTask;
	private SurveyCallback callback;

	/**
	 * 取消发布请求
	 */
	public void cancel() {
		// Releases only the post request; an edit in progress keeps running.
		ReleaseUtil.releaseTask(postTask);
	}

	/**
	 * @param callback
	 *            回调界面进行显示
	 * @param qid
	 *            内容id
	 * @param content
	 *            评论内容
	 */
	public void post(SurveyCallback callback, long qid, int target,
			String content) {
		this.callback = callback;
		if (null != postTask) {
			postTask.cancel();
		}
		// The request still starts with a null callback, but its result is then dropped at the
		// null-callback check in onTaskBack.
		if (null != callback)
			callback.setLoading(true);
		postTask = new PostCommentRequest(this, qid, target, content);
		postTask.start();
	}

	/**
	 * 编辑评论
	 * 
	 * @param callback
	 *            回调界面进行显示
	 * @param commentId
	 *            评论id
	 * @param content
	 *            评论内容
	 */
	public void edit(SurveyCallback callback, long commentId, String content) {
		this.callback = callback;
		if (null != editTask) {
			editTask.cancel();
		}
		if (null != callback)
			callback.setLoading(true);
		editTask = new EditCommentRequest(this, commentId, content);
		editTask.start();
	}

	@Override
	public void onTaskBack(short flag) {
		// The error code is read once and serves both branches.
		short code = ServiceRequest.getErrorCode(flag);
		switch (JsonResponse.getCodeBits(flag)) {
		case 1:
			if (null == postTask) {
				return;
			}
			if (null == callback) {
				return;
			}
			callback.setLoading(false);

			if (code != 0) {
				callback.onFail(postTask.message);
				postTask = null;
			} else {
				callback.onSuccess();
				postTask = null;
			}
			callback = null;
			break;
		case 2:
			if (null == editTask) {
				return;
			}
			if (null == callback) {
				return;
			}
			callback.setLoading(false);
			if (code != 0) {
				callback.onFail(editTask.message);
			} else {
				callback.onSuccess();
			}
			editTask = null;
			callback = null;
			break;
		}
	}
}
