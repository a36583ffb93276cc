/*
 * Requests the mock papers for one year and builds MockPaper objects from the reply. getParams
 * combines the year with the exam type held by the shared ExamSession and the product and course
 * ids from UserInfo. parseResponse fills the public mockPapers list. mockPapers stays null when
 * the response is null, the status is not 100 or the data array is empty, so callers must check
 * for null rather than for an empty list.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按年份查询模考列表
 */
public class MockPaperByYear extends BaseResponse {

    public ArrayList<MockPaper> mockPapers;

    public MockPaperByYear(TaskCallback taskCallback, short reqCode, String year) {
        super(taskCallback, reqCode);
        this.year = year;

        apiPath = ApiPaths.TIKU_PATH;
    }

    private final String act = "testPaper";
    private String       year;

    /**
     * 获取post的参数
     */
    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        // act is put under the key "act" directly and is also passed to ApiPaths.putActParams.
        param.put("act", act);
        param.put("year", year);
        param.put("type", ExamSession.getInstance().examType + "");
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        ApiPaths.putActParams(param, act);
        return param;
    }

    /**
     * 解析返回结果
     * @param response 服务器返回结果
     */
    @Override
    protected final void parseResponse(String response) throws JSONException {
        if (response != null) {
            JSONObject jo = new JSONObject(response);
            // getInt and getJSONArray throw JSONException when status or data is missing or of the
            // wrong kind, unlike the opt calls used by the other requests.
            int status = jo.getInt("status");

            if (status == 100) {
                JSONArray ja = jo.getJSONArray("data");

                if (ja.length() > 0) {
                    mockPapers = new ArrayList<>();
                    MockPaper tp;
                    for (int i = 0; i < ja.length(); i++) {
                        tp = new MockPaper(ja.getJSONObject(i));
                        mockPapers.add(tp);
                    }
                }
            }
        }
    }
}
