/*
 * Builds a paged list request from the student, project, subject, status and page values fixed at
 * construction, and turns a JSON array reply into Course objects. extraParams supplies the query
 * values and getUri the path v1/column/orderlist, while parseData fills columns from the reply
 * body for getColumns to return. Page 1 results are also held through a SoftReference, so
 * getCachedColumns can return null when page 1 was never parsed or memory pressure has cleared it.
 */
package com.belrefen.course.data;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.course.entity.Course;
import com.belrefen.util.task.TaskCallback;

/**
 * Description:获取专栏列表
 */
public class ColumnListTask extends ServiceRequest {


    private final int studentId;

    private final String projectId;
    // 学科编码
    private final int subjectId;
    // 专栏状态
    private final int status;

    // 页码
    private final int page;
    // 每页条数,默认20条
    private int offset = 20;

    /**
     * Result of the latest parseData; null until a reply is parsed, or when the reply is not a
     * JSON array.
     */
    private List<Course> columns;

    /**
     * Soft copy of the page-1 list only; the garbage collector may clear it at any time, so
     * readers must handle null.
     */
    private SoftReference<List<Course>> cachedColumns;

    public ColumnListTask(TaskCallback callBack, int studentId, String projectId, int subjectId, int
            status, int requestPage) {
        super(callBack);

        this.studentId = studentId;
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.status = status;
        this.page = requestPage;

        this.setRequestMethod(1);
    }

    private void cacheColumns(List<Course> columns) {
        cachedColumns = new SoftReference<>(columns);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject item;
        // Peeks at the first value only to learn whether the body is an array, so an object or
        // scalar reply leaves columns null instead of throwing.
        Object result = new JSONTokener(data).nextValue();

        if (!(result instanceof JSONArray)) {
            columns = null;
        } else {
            // Parses the body a second time as an array; the peeked value is not reused.
            JSONArray ary = new JSONArray(data);

            columns = new ArrayList<>();

            // Element order is kept, so a three-element array gives a three-item list, and an
            // empty array gives an empty list rather than null.
            for (int i = 0; i < ary.length(); i++) {
                item = ary.optJSONObject(i);
                columns.add(new Course(item));
            }
            // Only the first page is cached, so later pages never replace the cached list.
            if (this.page == 1) {
                cacheColumns(columns);
            }
        }
    }

    @Override
    protected Map<String, String> extraParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("gd_student_id", String.valueOf(this.studentId));
        map.put("project_id", this.projectId);
        map.put("subject_id", String.valueOf(this.subjectId));
        map.put("status", String.valueOf(this.status));
        map.put("page", String.valueOf(this.page));
        map.put("offset", String.valueOf(this.offset));
        return map;
    }

    @Override
    protected String getUri() {
        return "v1/column/orderlist";
    }


    @Override
    protected String getSessionKey() {
        return ApiUrls.getGalaxyBaseUrl() + "v1/common/get";
    }

    @Override
    protected String getService() {
        return null;
    }

    public List<Course> getCachedColumns() {
        // Null both when nothing was cached and when the soft reference has been cleared.
        return cachedColumns == null ? null : cachedColumns.get();
    }

    public List<Course> getColumns() {
        return columns;
    }
}
