/*
 * Requests one page of comments for a content item and parses the response into Comment objects
 * and a total count. The constructor puts the content id, target and page number into a map.
 * extraParams adds the auth token to that same map. getUri gives the path, and getSessionKey gives
 * a full URL built from the ApiUrls base.
 */
package com.belrefen.comment.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.comment.model.Comment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListRequest extends ServiceRequest {

	private List<Comment> comments;
	private int total;
	private Map<String, String> params;

	public CommentListRequest(TaskCallback callback, long contentId,
			int target, int pdf_page_num) {
		super(callback);
		setMode(1);
		params = new ArrayMap<String, String>();
		params.put("content_id", String.valueOf(contentId));
		params.put("target", String.valueOf(target));
		// The page number travels under the key pdf_page_num.
		params.put("pdf_page_num", String.valueOf(pdf_page_num));
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// An empty or null body leaves comments null and total at zero.
		if (StringUtil.isEmptyOrNull(json)) {
			return;
		}
		JSONObject page = new JSONObject(json);
		total = page.optInt("total");
		JSONArray dataJson = page.optJSONArray("list");
		// An empty or missing list leaves comments null, which CommentListPresenter checks before
		// advancing its page. Entries that are not objects are skipped.
		if (dataJson != null && dataJson.length() > 0) {
			comments = new ArrayList<Comment>();
			for (int i = 0; i < dataJson.length(); i++) {
				JSONObject question = dataJson.optJSONObject(i);
				if (question != null) {
					comments.add(new Comment(question));
				}
			}
		}
	}

	@Override
	protected Map<String, String> extraParams() {
		if (null == params) {
			params = new ArrayMap<String, String>();
		}
		// Put on every call, so the constructor's keys stay and the token is read fresh from
		// UserInfo each time.
		params.put("student_id", UserInfo.getInstance().getAuthToken());
		params.put("sid_to", "student_id");
		return params;
	}

	@Override
	protected String getUri() {
		return "v1/comment/list";
	}

	@Override
	protected String getSessionKey() {
		return ApiUrls.getGalaxyBaseUrl() + "v1/common/get";
	}

	@Override
	protected String getService() {
		return null;
	}

	/**
	 * 获取评论信息
	 * 
	 * @return 评论列表
	 */
	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * @return 评论汇总数量
	 */
	public int getTotal() {
		return total;
	}

}
