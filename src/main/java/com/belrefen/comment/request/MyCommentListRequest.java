/*
 * Fetches the current user's comments for a content item, and when there are none, reads bonus and
 * exchange details instead. getParams builds a new parameter map on each call and also sets the
 * inherited uri, so the URL is set only once getParams has run. getErrorCodes gives the
 * JsonResponse base a table that remaps two server codes.
 */
package com.belrefen.comment.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.comment.model.Comment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentListRequest extends JsonResponse {

	private List<Comment> comments;
	private long contentId;
	private int target,total;
	private String finishBonus;
	private int exchangeNum;
	
	private boolean pointsYetExchange;

	public MyCommentListRequest(TaskCallback callback, long contentId,
			int target) {
		super(callback);
		setMode(1);
		this.contentId = contentId;
		this.target = target;
	}

	@Override
	protected Map<String, String> getParams() {
		uri = ApiUrls.getMtikuBaseUrl() + "api/comment/my-commment-list";

		// A new map each call; the token goes under student_flag, not the student_id key the
		// ServiceRequest subclasses use.
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("student_flag", UserInfo.getInstance().getAuthToken());
		map.put("target", String.valueOf(target));
		map.put("content_id", String.valueOf(contentId));
		map.put("project_id", UserInfo.getInstance().getProductId());

		return map;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (StringUtil.isEmptyOrNull(json)) {
			return;
		}
		JSONObject page= new JSONObject(json);
		total = page.optInt("total");
		JSONArray dataJson = page.optJSONArray("list");
		// The outcomes are exclusive. With a non-empty list, comments is filled and the bonus
		// fields keep their defaults of null, 0 and false. With an empty or missing list, comments
		// stays null and the bonus fields are read. For example,
		// {"total":0,"list":[],"need_exchange_num":3} gives null comments and exchangeNum 3, and
		// total is read in both cases.
		if (dataJson != null && dataJson.length() > 0) {
			comments = new ArrayList<Comment>();
			for (int i = 0; i < dataJson.length(); i++) {
				JSONObject question = dataJson.optJSONObject(i);
				if (question != null) {
					comments.add(new Comment(question));
				}
			}
		}else{
			finishBonus = page.optString("finish_homework_bonus");
			exchangeNum = page.optInt("need_exchange_num");
			pointsYetExchange =page.optBoolean("points_yet_exchange");
		}
	}

	@Override
	protected SparseIntArray getErrorCodes() {
		// Built new on each call: 11999999 becomes 0 and 104 becomes 8192, the same table
		// PostCommentRequest returns.
		SparseIntArray errMap = new SparseIntArray();
		errMap.put(11999999, 0);
		errMap.put(104, 8192);
		return errMap;
	}

	
	/**
	 * 获取兑换积分所需数量
	 */
	public int getExchangeNum() {
		return exchangeNum;
	}
	/**
	 * @return 获取完成作业奖励积分
	 */
	public String getFinishBonus() {
		return finishBonus;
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
	
	/**
	 *@return 是否已换取过
	 */
	public boolean isPointsYetExchange() {
		return pointsYetExchange;
	}
}
