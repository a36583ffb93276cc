/*
 * Sends a request that opens the course whose id was passed at construction, along with the
 * current product id. parseData ignores the reply body, so nothing from the response is kept on
 * this object.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class OpenCourseTask extends StatusResponse {

	private String openCourseId;

	public OpenCourseTask(TaskCallback c, short mark, String id) {
		super(c, mark);
		openCourseId = id;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.courseUrl;
		Map<String, String> map = new ArrayMap<String, String>();
		// The id is put exactly as given, so a null id from the constructor goes into the map as a
		// null value.
		map.put("open_course_id", openCourseId);
		map.put("project_id", "" + UserInfo.getInstance().getProductId());
		ApiUrls.putProjectActParams(map, "tikuOpenCourse");
		return map;
	}

	@Override
	protected void parseData(String str) {

	}

}
