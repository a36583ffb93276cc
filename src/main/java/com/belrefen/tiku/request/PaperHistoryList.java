/*
 * Fetches the list of past papers for the current project and subject, filtered by etype and PDF
 * page number, and turns each entry into a Paper. parseData expects the payload to be a JSON
 * array. An empty array leaves papers null rather than empty. Otherwise papers holds one Paper per
 * element, in server order.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperHistoryList extends StatusResponse {

    public List<Paper> papers;
    private int        etype;
    private int        pdfPageNum;

    public PaperHistoryList(TaskCallback taskCallback, short reqCode, int etype, int pdfPageNum) {
        super(taskCallback, reqCode);
        this.etype = etype;
        this.pdfPageNum = pdfPageNum;
        apiPath = ApiUrls.tikuPath;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        param.put("pdf_page_num", "" + pdfPageNum);
        param.put("etype", "" + etype);
        ApiUrls.putActParams(param, "getHistoryPaperList");
        return param;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray jo = new JSONArray(data);
        if (jo == null || jo.length() <= 0) {
            return;
        }
        int i, len;
        len = jo.length();
        // The list is sized to the array length up front, since exactly one Paper is added per
        // element.
        papers = new ArrayList<>(len);
        for (i = 0; i < len; i++) {
            // optJSONObject returns null for an element that is not an object, and parsePaper
            // reads from it directly, so each element must be an object for parsing to complete.
            papers.add(parsePaper(jo.optJSONObject(i)));
        }
    }

    private Paper parsePaper(JSONObject obj) {
        Paper p = new Paper();
        p.setId(obj.optInt("pdid"));
        p.setStatus(obj.optInt("status"));
        p.setTitle(obj.optString("title"));
        p.setProjectId(obj.optInt("project_id"));
        p.setSubjectId(obj.optInt("subject_id"));
        p.setType(obj.optInt("type"));
        p.setSubTime(obj.optInt("sub_time"));

        return p;
    }

}
