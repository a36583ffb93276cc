/*
 * Fetches the list of appraisals for one course and parses each entry into an Appraisal. getParams
 * sets the endpoint and sends the course id together with project and subject values read from
 * UserInfo. parseData fills the list, which getAppraisalList returns afterwards.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.model.Appraisal;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评价列表
 * 
 */
public class CourseAppraisalRequest extends StatusResponse {

	private int courseId;
	private List<Appraisal> appraisalList;

	public CourseAppraisalRequest(TaskCallback callback, int courseId,
			short taskId) {
		super(callback, taskId);
		this.courseId = courseId;
	}

	@Override
	protected Map<String, String> getParams() {
		// The endpoint is assigned whenever the params are built, not in the constructor.
		uri = ApiUrls.tkCourseUrl;
		Map<String, String> params = new ArrayMap<String, String>();

		params.put("course_id", "" + courseId);
		params.put("project_id", "" + UserInfo.getInstance().getProductId());
		// subject_id is read from UserInfo.getCourseId, not from the courseId field; that field
		// goes in course_id.
		params.put("subject_id", "" + UserInfo.getInstance().getCourseId());

		CourseDirs.putProjectActParams(params, "getCourseAppraisalList");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (StringUtil.isEmptyOrNull(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);
		if (json == null) {
			return;
		}
		JSONArray array = json.optJSONArray("appraisal_list");
		// A missing or empty array leaves appraisalList null, so callers must check for null
		// rather than for an empty list.
		if (array == null || array.length() <= 0) {
			return;
		}

		appraisalList = new ArrayList<Appraisal>();

		for (int i = 0; i < array.length(); i++) {
			JSONObject appraisalJson = array.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (appraisalJson != null) {
				Appraisal appraisal = new Appraisal(appraisalJson);
				appraisalList.add(appraisal);
			}
		}
	}

	public List<Appraisal> getAppraisalList() {
		return appraisalList;
	}

}
