/*
 * Fetches the subject list for the current user's project and turns each course-subject entry into
 * a SubjectInfo with its id and name. createParams uses the guest act parameters, unlike the
 * project act parameters in CourseListRequest. parseData fills the list that getSubjects returns.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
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

/**
 * 项目获得科目列表
 */
public class CourseSubjectRequest extends StatusResponse {

    private List<SubjectInfo> subjects;

    public CourseSubjectRequest(TaskCallback callback, short requestCode) {
        super(callback, requestCode);
    }

    @Override
    protected Map<String, String> createParams() {
        requestUrl = ApiUrls.courseUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putGuestActParams(params, "getCourseSubject");
        return params;
    }

    @Override
    protected void parseData(String s) throws JSONException {
        if (!StringUtil.isEmptyOrNull(s)) {
            JSONObject root = new JSONObject(s);
            JSONArray array = root.optJSONArray("course-subject");
            // subjects is created only when the array has entries, so an absent or empty array
            // leaves it null for a fresh request.
            if (array != null && array.length() > 0) {
                subjects = new ArrayList<SubjectInfo>();
                int length = array.length();
                JSONObject item;
                SubjectInfo sub;
                for (int i = 0; i < length; i++) {
                    item = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (item != null) {
                        sub = new SubjectInfo();
                        // optInt and optString fall back to 0 and an empty string when sid or
                        // sname is missing.
                        sub.setSubjectId(item.optInt("sid"));
                        sub.setSubjectName(item.optString("sname"));
                        subjects.add(sub);
                    }
                }
            }

        }
    }

    /**
     * 获得科目列表
     *
     * @return
     */
    public List<SubjectInfo> getSubjects() {
        return subjects;
    }
}
