/*
 * Sends new text for an existing comment id. The response body is not parsed, so success or
 * failure comes only from the flag.
 */
package com.belrefen.comment.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class EditCommentRequest extends ServiceRequest {

	private Map<String, String> params;

	public EditCommentRequest(TaskCallback callback, long commentId,
			String content) {
		// Constructed with the short 2, the same code CommentPoster's second case handles as the
		// edit result.
		super(callback, (short) 2);
		params = new ArrayMap<String, String>();
		params.put("comment_id", String.valueOf(commentId));
		params.put("content", content);

	}

	@Override
	protected void parseData(String data) {

	}

	@Override
	protected Map<String, String> extraParams() {
		if (null == params) {
			params = new ArrayMap<String, String>();
		}
		// Added on every call into the map built in the constructor, with the token read fresh
		// from UserInfo.
		params.put("student_id", UserInfo.getInstance().getAuthToken());
		params.put("sid_to", "student_id");
		return params;
	}

	@Override
	protected String getUri() {
		return "v1/comment/edit";
	}

	@Override
	protected String getSessionKey() {
		return ApiUrls.getGalaxyBaseUrl() + "v1/common/post";
	}

	@Override
	protected String getService() {
		return null;
	}
}
