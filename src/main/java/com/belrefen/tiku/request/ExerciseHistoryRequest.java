/*
 * Fetches one page of the user's exercise history for the current project and subject. parseData
 * fills histories when the status is 100 and otherwise fills message.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseHistoryRequest extends BaseResponse {
	public String message;
	public int pageNum;
	public List<ExerciseHistoryNew> histories;

	public ExerciseHistoryRequest(TaskCallback callback, short status, int pNum) {
		super(callback, status);
		// The page number is sent as pdf_page_num when getParams runs.
		pageNum = pNum;
		url = ApiPaths.TIKU_PATH;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", UserInfo.getInstance().getProductId());
		params.put("subject_id", UserInfo.getInstance().getCourseId());
		params.put("pdf_page_num", "" + pageNum);
		ApiPaths.putActParams(params, "exerciesHistoryListFund");
		return params;
	}

	@Override
	protected void parseData(String generalData) throws JSONException {
		JSONObject main = new JSONObject(generalData);
		// A status of 100 has GsonUtil parse the data string into ExerciseHistoryNew objects. Any
		// other status stores ret in message and leaves histories as it was, which is null on a
		// fresh request.
		int status = main.optInt("status");

		if (100 == status) {
			histories = new ArrayList<>();
			histories = GsonUtil.fromJsonList(main.optString("data"), ExerciseHistoryNew.class);
		} else {
			message = main.optString("ret");
			return;
		}
	}
}
