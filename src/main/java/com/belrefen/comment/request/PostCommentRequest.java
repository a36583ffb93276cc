/*
 * Posts a new comment with the content id, target and text kept from the constructor. getParams
 * turns them into parameters along with the token and project id from UserInfo. The response body
 * is ignored, and success is judged from the flag after getErrorCodes remaps server codes.
 */
package com.belrefen.comment.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class PostCommentRequest extends JsonResponse {

	/**
	 * 内容id
	 */
	private long contentId;
	private int target;
	/**
	 * 讨论的内容
	 */
	private String content;

	public PostCommentRequest(TaskCallback callback, long contentId,
			int target, String content) {
		super(callback);
		this.contentId = contentId;
		this.target = target;
		this.content = content;
	}

	@Override
	protected Map<String, String> getParams() {
		// uri is assigned as a side effect of building the params.
		uri = ApiUrls.getMtikuBaseUrl() + "api/comment/post";

		// A new map on each call; the token goes under student_flag and the comment text is put
		// last.
		Map<String, String> map = new ArrayMap<String, String>();

		map.put("student_flag", UserInfo.getInstance().getAuthToken());
		map.put("target", String.valueOf(target));
		map.put("content_id", String.valueOf(contentId));
		map.put("project_id", UserInfo.getInstance().getProductId());

		map.put("content", content);

		return map;
	}

	@Override
	protected void parseData(String json) {

	}

	@Override
	protected SparseIntArray getErrorCodes() {
		// The same table as MyCommentListRequest: 11999999 becomes 0 and 104 becomes 8192 for the
		// base class.
		SparseIntArray errMap = new SparseIntArray();
		errMap.put(11999999, 0);
		errMap.put(104, 8192);
		return errMap;
	}

}
