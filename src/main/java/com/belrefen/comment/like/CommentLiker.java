/*
 * Sends a like request for a comment and relays the outcome to a CommentCallback. Calling like
 * again cancels the pending request and replaces the stored callback and comment id, so results
 * are read from whichever task is stored when onTaskBack runs.
 */
package com.belrefen.comment.like;

import com.belrefen.comment.request.LikeCommentRequest;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.util.task.TaskCallback;

public class CommentLiker implements TaskCallback {

	private LikeCommentRequest likeTask;
	private CommentCallback callback;
	private long commentId;

	/**
	 * 给于评论点赞操作
	 * 
	 * @param cb
	 *            回调监听
	 * @param commentId
	 *            评论Id
	 */
	public void like(CommentCallback cb, long commentId, int target,
			int handle_type) {
		this.callback = cb;
		this.commentId = commentId;
		if (likeTask != null) {
			likeTask.cancel();
		}
		likeTask = new LikeCommentRequest(this, commentId, target, handle_type);
		likeTask.start();
	}

	@Override
	public void onTaskBack(short flag) {
		// Only status 1 is handled; any other status returns without notifying. A nonzero error
		// code passes the request's message to onFail; otherwise onLiked gets the stored comment
		// id and the request's handle type.
		int status = ServiceRequest.getStatus(flag);
		if (status != 1) {
			return;
		}
		if (callback == null) {
			return;
		}
		if (likeTask == null) {
			return;
		}
		short code = ServiceRequest.getErrorCode(flag);
		
		if (code != 0) {
			callback.onFail(likeTask.message);
		} else {
				callback.onLiked(commentId,likeTask.getHandleType());
		}
	}
}
