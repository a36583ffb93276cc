/*
 * Sends a change of the user's subscription state for one course. The constructor's course id and
 * sub_course value are sent with project, subject and student ids from UserInfo. Nothing is parsed
 * from the reply.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 课程订阅状态修改
 * 
 */
public class CourseSubRequest extends StatusResponse {

    private int courseId;
    /**
     * Sent unchanged as sub_course; this class does not check its value.
     */
    private int subCourse;

    public CourseSubRequest(TaskCallback callback, int courseId, int subCourse,
            short taskId) {
        super(callback, taskId);
        this.courseId = courseId;
        this.subCourse = subCourse;
    }

    @Override
    protected Map<String, String> getParams() {
        uri = ApiUrls.tkCourseUrl;
        Map<String, String> params = new ArrayMap<String, String>();

        params.put("sub_course", "" + subCourse);
        params.put("course_id", "" + courseId);
        params.put("project_id", "" + UserInfo.getInstance().getProductId());
        params.put("subject_id", "" + UserInfo.getInstance().getCourseId());
        params.put("student_id", "" + UserInfo.getInstance().getStudentId());

        CourseDirs.putProjectActParams(params, "courseSub");
        return params;
    }

    /**
     * Intentionally empty: nothing from the response body is kept.
     */
    @Override
    protected void parseData(String data) {
    }

}
