/*
 * Downloads the user's expired courses and stores them locally. On a successful reply onResponse
 * clears the PastCourse table, writes one PastCourse row per courseList entry in a single
 * transaction, builds matching Course objects into courses, and records the login date. A failed
 * status only keeps the ret message.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.course.model.Course;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PastCourseRequest extends StatusRequest {

    private Context context;
    private HashMap<String, String> params;
    public boolean noData;
    public List<Course> courses = new ArrayList<>();

    public PastCourseRequest(Context context, TaskCallback callback) {
        super(callback, (short) 7);
        // Only the application context is kept, not the caller's context.
        this.context = context.getApplicationContext();
        this.noData = false;
    }

    @Override
    protected final boolean onResponse(String response) throws JSONException {
        if (response != null) {
            JSONObject root = new JSONObject(response);
            setStatusType(root.optInt("status"));
            if (isSuccess()) {
                JSONObject data = root.optJSONObject("data");
                // The table is cleared before data is checked, so a success without data leaves it
                // empty and sets noData. A success with an empty courseList also leaves it empty
                // but keeps noData false.
                GreenDaoUtils.getPastCourseDao(context).deleteAll();
                if (data != null) {
                    JSONArray vcList = data.optJSONArray("courseList");
                    if ((vcList != null) && (vcList.length() > 0)) {
                        String studentId = "" + UserInfo.getInstance().getStudentId();
                        int length = vcList.length();
                        List<PastCourse> dbList = new ArrayList<>();
                        List<UserDownload> userDownload = GreenDaoUtils.getUserDownloadDao(context).queryBuilder()
                                .list();
                        PastCourse c;
                        for (int i = 0; i < length; i++) {
                            JSONObject json = vcList.getJSONObject(i);
                            long courseId = json.optLong("courseId");
                            // Each row stores the fixed value "0" after isBig and the current
                            // student id last; missing fields take the opt defaults, such as an
                            // empty string, 0, or NaN for the doubles.
                            c = new PastCourse(courseId, json.optString("projectId"), json.optString("subjectId"),
                                    json.optDouble("price"), json.optString("isApp"), json.optDouble("appPrice"),
                                    json.optString("picUrl"), json.optString("courseName"), json.optString("isPurchase"),
                                    json.optString("isBig"), "0", json.optString("teacherName"), json.optInt("rating"),
                                    studentId);
                            // 缓存课程的数据
                            dbList.add(c);
                            if (courses != null) {
                                Course course = new Course(json);
                                courses.add(course);
                            }
                            if (userDownload != null && userDownload.size() > 0) {
                                // Matching download entries are removed from the in-memory list
                                // only. j is stepped back so the element that shifts into slot j
                                // is still checked.
                                for (int j = 0; j < userDownload.size(); j++) {
                                    UserDownload download = userDownload.get(j);
                                    long id = download.getCourseId();
                                    if (id == courseId) {
                                        userDownload.remove(j);
                                        j--;
                                    }
                                }
                            }
                        }
                        GreenDaoUtils.getPastCourseDao(context).insertOrReplaceInTx(dbList);
                    }

                } else {
                    this.noData = true;
                }
                // The login date is saved on every successful status, with or without data.
                UserInfo.getInstance().saveLoginDate(context);
            } else {
                this.message = root.optString("ret");
            }
        }
        return true;
    }

    @Override
    protected final Map<String, String> getParams() {
        url = ApiUrls.courseUrl;
        // A fresh map is built on every call, holding only the act parameters for
        // CourseListOvertime.
        params = new HashMap<>();
        ApiUrls.putProjectActParams(params, "CourseListOvertime");
        return params;
    }
}
