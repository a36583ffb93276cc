/*
 * Fetches one course's basic information. The constructor fills fixed request parameters,
 * getParams points the task at the course URL, and onResponse stores the reply's status and ret
 * message. When the status counts as success, it builds a Course from data.courseInfo.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.course.model.Course;
import com.belrefen.course.model.Series;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CourseDetailRequest extends StatusRequest {

    private Map<String, String> params;
    /**
     * 课程基本信息
     */
    public Course courseInfo;

    /**
     * 节数据的
     */
    public ArrayList<Series> series;

    /**
     * The course id is sent as course_id with is_learning fixed at "0", plus the act parameters
     * ApiUrls adds for getCourseInfo.
     */
    public CourseDetailRequest(TaskCallback callback, Context context, String courseId) {
        super(callback, (short) 5);
        this.params = new HashMap<String, String>();
        this.params.put("course_id", String.valueOf(courseId));
        this.params.put("is_learning", "0");
        ApiUrls.putProjectActParams(this.params, "getCourseInfo");
        series = new ArrayList<Series>();
    }

    @Override
    protected final boolean onResponse(String response) {
        // Any parse failure, including a missing data or courseInfo object, is caught and dropped,
        // so courseInfo stays null. The method returns true whether or not a course was built.
        if (response != null) {
            try {
                JSONObject root = new JSONObject(response);
                setStatusType(root.optInt("status"));
                message = root.optString("ret");
                if (isSuccess()) {
                    JSONObject courseObj = root.getJSONObject("data");
                    courseObj = courseObj.getJSONObject("courseInfo");
                    courseInfo = new Course(courseObj);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected final Map<String, String> getParams() {
        url = ApiUrls.courseUrl;
        return params;
    }

}
