/*
 * Sends a like action for a comment with a target and handle type. The response body is ignored,
 * and only the flag tells the result. The handle type is kept so CommentLiker can pass it on after
 * success. Along with the token, extraParams adds project and subject ids read from UserInfo when
 * it is called.
 */
package com.belrefen.comment.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class LikeCommentRequest extends ServiceRequest {

	private Map<String, String> params;
	private int handleType;

	public LikeCommentRequest(TaskCallback callback, long commentId,
			int target, int handleType) {
		super(callback);
		params = new ArrayMap<String, String>();
		params.put("comment_id", String.valueOf(commentId));
		params.put("target", String.valueOf(target));
		// The handle type is sent as a string and also kept as an int for getHandleType.
		params.put("handle_type", String.valueOf(handleType));
		this.handleType = handleType;

	}

	@Override
	protected void parseData(String json) {

	}

	@Override
	protected Map<String, String> extraParams() {
		if (null == params) {
			params = new ArrayMap<String, String>();
		}
		params.put("student_id", UserInfo.getInstance().getAuthToken());
		params.put("project_id", UserInfo.getInstance().getProductId());
		params.put("subject_id", UserInfo.getInstance().getCourseId());
		params.put("sid_to", "student_id");
		return params;
	}

	@Override
	protected String getUri() {
		return "v1/comment/like";
	}

	@Override
	protected String getSessionKey() {
		// The same session endpoint that EditCommentRequest uses.
		return ApiUrls.getGalaxyBaseUrl() + "v1/common/post";
	}

	@Override
	protected String getService() {
		return null;
	}

	public int getHandleType() {
		return handleType;
	}
}
