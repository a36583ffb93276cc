/*
 * Fetches either a course list or a subject list from ApiUrls.tkCourseUrl, depending on the flag
 * given to the constructor. createParams sends the current user's project id, course id (as
 * subject_id) and student id with the chosen action. parseData turns each object in course_list
 * into a CourseDetail for getCourseList.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSubListRequest extends StatusResponse {

    /**
     * Per instance, so each request uses the action chosen in its own constructor when
     * createParams runs.
     */
    private String action;

    private ArrayList<CourseDetail> courseList;

    /**
     * 课程或科目列表
     *
     * @param callback
     * @param isCourseList true = 课程列表  false = 科目列表
     * @param requestCode
     */
    public CourseSubListRequest(TaskCallback callback, boolean isCourseList, short requestCode) {
        super(callback, requestCode);

        // true selects the getCourseList action, false selects getCourseSubList.
        action = isCourseList ? "getCourseList" : "getCourseSubList";

    }

    @Override
    protected Map<String, String> createParams() {
        requestUrl = ApiUrls.tkCourseUrl;
        Map<String, String> params = new ArrayMap<>();
        // The empty-string prefix turns each value into a String whatever type the getter returns;
        // a null becomes "null".
        params.put("project_id", "" + UserInfo.getInstance().getProductId());
        params.put("subject_id", "" + UserInfo.getInstance().getCourseId());
        params.put("student_id", "" + UserInfo.getInstance().getStudentId());
        ApiUrls.putProjectActParams(params, action);
        return params;
    }

    @Override
    protected void parseData(String s) throws JSONException {
        if (!StringUtil.isEmptyOrNull(s)) {
            JSONObject root = new JSONObject(s);
            if (root != null) {
                JSONArray array = root.optJSONArray("course_list");
                // courseList is created only when course_list has at least one entry, so otherwise
                // it keeps its previous value, null for a fresh request.
                if (array != null && array.length() > 0) {
                    courseList = new ArrayList<CourseDetail>();
                    for (int i = 0; i < array.length(); i++) {
                        CourseDetail mCourse;
                        JSONObject item = array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped without an error.
                        if (item != null) {
                            mCourse = new CourseDetail(item);
                            courseList.add(mCourse);
                        }
                    }
                }
            }
        }
    }

    /**
     * 科目列表的返回值
     * @return
     */
    public ArrayList<CourseDetail> getCourseList() {
        return courseList;
    }

}
