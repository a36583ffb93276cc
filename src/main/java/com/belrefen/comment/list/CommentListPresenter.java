/*
 * Loads one page of comments at a time for a content item and reports to a SurveyCallback. load
 * starts a CommentListRequest for the current page. onTaskBack advances the page after a result
 * with a non-null list, so repeated load calls walk forward through the pages, and setPage moves
 * the position. After each result the callback and task are both cleared, so one load delivers at
 * most one answer.
 */
package com.belrefen.comment.list;

import com.belrefen.comment.model.Comment;
import com.belrefen.comment.request.CommentListRequest;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

public class CommentListPresenter implements TaskCallback {

	private CommentListRequest listTask;
	private SurveyCallback callback;
	private int page = 1;

	/**
	 * 取消评论列表请求
	 */
	public void cancel() {
		ReleaseUtil.releaseTask(listTask);
	}

	/**
	 * 设置当前评论的页数
	 * 
	 * @param page
	 *            要设置的页数
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 刷新评论讨论列表
	 * 
	 * @param callback
	 *            回调接口
	 * @param contentId
	 *            内容id
	 */
	public void load(SurveyCallback callback, long contentId, int target) {
		this.callback = callback;
		this.page = page;
		// Any earlier request is cancelled before the null-callback check, so load(null, ...) only
		// stops a running request.
		if (null != listTask) {
			listTask.cancel();
		}
		if (null == callback) {
			return;
		}
		// 只有加载第一页时显示进度
		if (page == 1)
			callback.setLoading(true);
		listTask = new CommentListRequest(this, contentId, target, page);
		listTask.start();
	}

	public int getPage() {
		return page;
	}

	@Override
	public void onTaskBack(short flag) {
		int status = ServiceRequest.getStatus(flag);
		if (status != 1) {
			return;
		}
		if (listTask == null) {
			return;
		}
		if (callback == null) {
			return;
		}
		callback.setLoading(false);
		short code = ServiceRequest.getErrorCode(flag);
		if (code != 0) {
			callback.onFail(listTask.message);
		} else {
			List<Comment> comments = listTask.getComments();
			callback.onCommentsLoaded(comments, listTask.getTotal());
			// The list request leaves the list null for an empty or missing list, so an empty page
			// keeps the same page number for the next load.
			if (comments != null) {
				page++;
			}
		}
		// Clearing both makes any later result for this task return early at the null checks.
		callback = null;
		listTask = null;
	}
}
