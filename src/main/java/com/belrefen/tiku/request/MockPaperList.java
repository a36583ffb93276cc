/*
 * Loads the list of mock papers from the bonus points API and gives each paper the exchange count
 * returned beside the list. getParams sets the request URL itself each time it runs and adds the
 * subject id and offset only when offset is positive. parseData keeps the parsed papers for
 * getPaperList.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部模拟试卷列表
 */
public class MockPaperList extends JsonResponse {

    private int offset;

    private List<MockPaper> paperList;

    public MockPaperList(TaskCallback taskCallback) {
        super(taskCallback);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "app-paper";

        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("student_flag", UserInfo.getInstance().getAuthToken());
        // With offset 0, the default, neither offset nor subject_id is sent; setOffset must be
        // called before the parameters are built for a later page to be requested.
        if (offset > 0) {
            param.put("offset", offset + "");
            param.put("subject_id", UserInfo.getInstance().getCourseId());
        }
        ApiUrls.putCommonParams(param);

        return param;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jo = new JSONObject(data);
        JSONArray ja = jo.optJSONArray("list");
        // need_exchange_num is read once at the top level and copied into every paper, so all
        // papers share one needConvertNum.
        int currentBonusPoints = jo.optInt("need_exchange_num");
        // A missing or empty list leaves paperList null, and items that are null are skipped.
        if (ja != null && ja.length() > 0) {
            paperList = new ArrayList<>();
            JSONObject item;
            MockPaper paper;
            for (int i = 0; i < ja.length(); i++) {
                item = ja.getJSONObject(i);
                if (item != null) {
                    paper = new MockPaper(item);
                    paper.needConvertNum = currentBonusPoints;
                    paper.pointsYetConvert = item.optBoolean("points_yet_exchange");
                    paperList.add(paper);
                }
            }
        }
    }

    public List<MockPaper> getPaperList() {
        return paperList;
    }
}
