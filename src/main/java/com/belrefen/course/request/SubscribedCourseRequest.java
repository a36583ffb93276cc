/*
 * Fetches the current user's subscribed courses and parses them into CourseDetail objects. Paging
 * values are sent only when they are above zero. Every parsed course is given the response's
 * need_exchange_num as its sortIndex. CourseSubscriber sets the paging values, executes the
 * request and reads getCourseList once the task reports back.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已订阅课程列表.
 * 
 */
public class SubscribedCourseRequest extends JsonResponse {

	private List<CourseDetail> courseList;
	private int pdfPageNum;
	private int offset;

	public SubscribedCourseRequest(TaskCallback callback) {
		super(callback);
	}

	@Override
	protected Map<String, String> getParams() {
		// The endpoint is set on each params build.
		uri = ApiUrls.bonusPointsApiUrl + "subscribe-course";
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("project_id", UserInfo.getInstance().getProductId());
		map.put("subject_id", UserInfo.getInstance().getCourseId());
		// The auth token is what gets sent under student_flag.
		map.put("student_flag", UserInfo.getInstance().getAuthToken());
		// Zero or negative values are left out, so the server receives no pdf_page_num or offset
		// at all.
		if (pdfPageNum > 0) {
			map.put("pdf_page_num", String.valueOf(pdfPageNum));
		}
		if (offset > 0) {
			map.put("offset", String.valueOf(offset));
		}
		ApiUrls.putCommonParams(map);
		return map;
	}

	public void setPdfPageNum(int num) {
		this.pdfPageNum = num;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (StringUtil.isEmptyOrNull(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);
		// Defaults to 0 when absent and is read once, so every course gets the same value; for
		// example, 3 gives each course sortIndex 3.
		int exchangeNum = json.optInt("need_exchange_num");
		JSONArray array = json.optJSONArray("course_list");
		// A missing or empty course_list leaves courseList null, which CourseSubscriber treats as
		// neither loaded nor failed.
		if (array == null || array.length() <= 0) {
			return;
		}

		courseList = new ArrayList<CourseDetail>();
		JSONObject courseJson;
		CourseDetail detail;
		for (int i = 0; i < array.length(); i++) {
			courseJson = array.optJSONObject(i);
			// Entries that are not objects are skipped without affecting the others.
			if (courseJson == null) {
				continue;
			}
			detail = new CourseDetail();
			detail.parseData(courseJson);
			detail.sortIndex = exchangeNum;
			courseList.add(detail);
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<CourseDetail> getCourseList() {
		return courseList;
	}

}
