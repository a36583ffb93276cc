/*
 * Fetches one course's details for the current user and parses them into a CourseDetail. When a
 * Context has been set, the raw response is also written to a file named after the course id.
 * setContext must therefore be called before the response is parsed for the file to be written.
 */
package com.belrefen.course.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程信息接口.
 *
 */
public final class CourseInfoRequest2 extends StatusResponse {

	private int courseId;
	/**
	 * Null unless setContext was called; while it is null, cacheResponse writes nothing.
	 */
	private Context context;
	private CourseDetail course;

	public CourseInfoRequest2(TaskCallback callback, int courseId, short taskId) {
		super(callback, taskId);
		this.courseId = courseId;
	}

	@Override
	protected Map<String, String> getParams() {
		uri = ApiUrls.tkCourseUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", ""
				+ UserInfo.getInstance().getProductId());
		params.put("student_id",
				"" + UserInfo.getInstance().getStudentId());
		params.put("subject_id",
				"" + UserInfo.getInstance().getCourseId());
		params.put("course_id", "" + courseId);
		CourseDirs.putProjectActParams(params, "getCourseInfo");
		return params;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (StringUtil.isEmptyOrNull(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);
		// Malformed JSON throws here, before caching, so only a response that parses is ever
		// written.
		course = new CourseDetail(json);

		cacheResponse(data);
	}

	public void cacheResponse(String data) {
		// The file name is the course id plus ".sub"; for example, course 42 is written to
		// "42.sub", replacing or adding to whatever FileUtil.writeBytes does with an existing
		// file.
		if (context == null || data.length() <= 0) {
			return;
		}

		FileUtil.writeBytes(context, courseId + ".sub", data.getBytes());
	}

	public CourseDetail getCourse() {
		return course;
	}
}
