/*
 * Fetches the user's study-time statistics and unpacks the JSON reply into a daily list of
 * LearnStatistics plus several summary numbers. getParams sets the endpoint and product id,
 * parseData fills the fields, and the getters return them afterwards. An empty reply touches
 * nothing, so a fresh task then reports a null list and zeros.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.LearnStatistics;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyTimeTask extends StatusResponse {

	private List<LearnStatistics> studyTimeList;
	private long totalTime;
	private int adviseTime, averageTime, maxTime, beat;

	public StudyTimeTask(TaskCallback c, short mark) {
		super(c, mark);
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.doTimeUrl;
		Map<String, String> map = new ArrayMap<String, String>();
		// Here the product id is put directly, without the string concatenation used by the other
		// tasks.
		map.put("project_id", UserInfo.getInstance().getProductId());
		ApiUrls.putProjectActParams(map, "getStudentDoTimeInfo");
		return map;
	}

	@Override
	protected void parseData(String str) throws JSONException {
		if (!StringUtil.isEmptyOrNull(str)) {
			JSONObject json = new JSONObject(str);
			// 获取学习记录
			JSONArray jsonArray = json.optJSONArray("do-list");
			// A missing or empty "do-list" leaves studyTimeList null rather than empty, so callers
			// must check for null.
			if (jsonArray != null && jsonArray.length() > 0) {
				studyTimeList = new ArrayList<LearnStatistics>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object. That
					// aborts the rest of the parse, so the totals read after this loop are not
					// updated.
					JSONObject item = jsonArray.getJSONObject(i);
					LearnStatistics ls = new LearnStatistics();
					// Each entry takes its duration from "times" (0 if missing) and its date from
					// "todaydate" (an empty string if missing).
					ls.setDuration(item.optLong("times"));
					ls.setDateString(item.optString("todaydate"));
					studyTimeList.add(ls);
				}
			}

			// 总学习时长
			JSONObject obj = json.optJSONObject("do-all");
			// Without a "do-all" object, totalTime keeps whatever value it already had.
			if (obj != null) {
				totalTime = obj.optLong("times");
			}

			// 建议学习时长
			adviseTime = json.optInt("advise-time");

			// 平均学习时长
			averageTime = json.optInt("average-time");

			// 学习最长时间
			maxTime = json.optInt("max-time");

			// Like the three values above, beat falls back to 0 when its key is absent.
			beat = json.optInt("beat");

		}
	}

	/**
	 * @return the studyTimeList
	 */
	public List<LearnStatistics> getStudyTimeList() {
		return studyTimeList;
	}

	/**
	 * @return the totalTime
	 */
	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * @return the adviseTime
	 */
	public int getAdviseTime() {
		return adviseTime;
	}

	/**
	 * @return the averageTime
	 */
	public int getAverageTime() {
		return averageTime;
	}

	/**
	 * @return the maxTime
	 */
	public int getMaxTime() {
		return maxTime;
	}

	/**
	 * @return the beat
	 */
	public int getBeat() {
		return beat;
	}

}
