/*
 * Requests the course list for the current user's project and turns each entry of listCourse into
 * a Course ranked by its position. createParams sets the course URL and parameters, and parseData
 * runs on the reply text and fills the list that getCourses returns.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.model.Course;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListRequest extends StatusResponse {

    private List<Course> courses;

    public CourseListRequest(TaskCallback callback, short requestCode) {
        super(callback, requestCode);
    }

    @Override
    protected Map<String, String> createParams() {
        // requestUrl is set here, so the target URL is chosen only when the parameters are built.
        requestUrl = ApiUrls.courseUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(params, "CourseList");
        return params;
    }

    @Override
    protected void parseData(String s) throws JSONException {
        // Empty or null text leaves courses untouched, which is null before any parse.
        // getJSONArray throws JSONException when listCourse is absent, and the exception
        // propagates to the caller.
        if (!StringUtil.isEmptyOrNull(s)) {
            JSONObject root = new JSONObject(s);
            JSONArray array = root.getJSONArray("listCourse");
            courses = new ArrayList<Course>();
            if (array != null && array.length() > 0) {
                Course mCourse;
                int length = array.length();
                JSONObject item;
                for (int i = 0; i < length; i++) {
                    item = array.getJSONObject(i);
                    mCourse = new Course(item);
                    // Rank equals the zero-based index, so the third entry gets rank 2.
                    mCourse.setRank(i);
                    courses.add(mCourse);
                }
            }
        }
    }

    /**
     * 获取课程列表
     *
     * @return
     */
    public List<Course> getCourses() {
        return courses;
    }

}
