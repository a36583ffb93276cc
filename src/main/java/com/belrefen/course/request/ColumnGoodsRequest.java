/*
 * Requests the goods list of one column for a given project and subject, and keeps the parsed
 * module info and its goods. The three ids passed to the constructor are sent as project_id,
 * subject_id and column_id. The response's info object becomes a CourseModule, and that module's
 * goods list is exposed separately.
 */
package com.belrefen.course.request;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.course.model.CourseModule;
import com.belrefen.course.entity.Course;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏商品列表
 *
 */
public class ColumnGoodsRequest extends ServiceRequest {

	private String projectId;
	private String subjectId;
	private String columnId;

	private CourseModule info;// 课程信息

	private List<Course> goodsList;// 商品列表

	public ColumnGoodsRequest(TaskCallback callback, short taskId,
			String projectId, String subjectId, String columnId) {
		super(callback, taskId);
		this.projectId = projectId;
		this.subjectId = subjectId;
		this.columnId = columnId;
		initRequest();
	}

	private void initRequest() {
		setMethod(1);
	}

	@Override
	protected void parseData(String jsonData) throws JSONException {

		JSONObject json = new JSONObject(jsonData);

		JSONObject moduleJson = json.optJSONObject("info");
		// With no info object, parsing stops and both getInfo and getGoodsList keep returning
		// null.
		if (moduleJson == null) {
			return;
		}

		info = new CourseModule(moduleJson);
		// Taken from the same module, so it mirrors whatever CourseModule built, null included.
		goodsList = info.getGoodsList();

	}

	@Override
	protected Map<String, String> extraParams() {
		// Ids go in as given; a HashMap accepts null values, so a null id is not rejected here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("project_id", projectId);
		params.put("subject_id", subjectId);
		params.put("column_id", columnId);
		return params;
	}

	@Override
	protected String getUri() {
		return "v1/column/goodslist";
	}

	@Override
	protected String getSessionKey() {
		return ApiUrls.getGalaxyBaseUrl() + "v1/common/get";
	}

	@Override
	protected String getService() {
		return null;
	}

	public CourseModule getInfo() {
		return info;
	}

	public List<Course> getGoodsList() {
		return goodsList;
	}
}
