/*
 * Loads one page of users registered through invites. The page number given at construction is
 * sent together with the fixed value 10 under pdf_page_num, and parseData builds RegisteredStudent
 * rows plus a total count.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.RegisteredStudent;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRegisterRequest extends StatusResponse {

    private List<RegisteredStudent> regList;
    private int countNum;

    private int page;

    /**
     * The page is fixed for each instance, so loading another page needs a new request.
     */
    public InviteRegisterRequest(TaskCallback cb, short id, int page) {
        super(cb, id);
        this.page = page;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;

        Map<String, String> params = new ArrayMap<>();
        // Unlike the gift requests, no project_id is added here.
        params.put("pdf_page_num", "10");
        params.put("page", String.valueOf(page));
        ApiUrls.putProjectActParams(params, "inviteRegisterStudents");

        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject obj = new JSONObject(json);
            JSONArray regArray = obj.optJSONArray("reg_list");
            // regList stays null for an empty or missing array, so an empty page and a missing
            // list look the same. Each row gets only the phone and reg_time from the constructor.
            if (regArray != null && regArray.length() > 0) {
                regList = new ArrayList<>();
                for (int i = 0; i < regArray.length(); i++) {
                    JSONObject regJson = regArray.optJSONObject(i);
                    if (regJson == null) {
                        continue;
                    }
                    regList.add(new RegisteredStudent(regJson));
                }
            }
            // count_num is read even when the list is empty, and it defaults to 0.
            countNum = obj.optInt("count_num");
        }
    }


    public List<RegisteredStudent> getRegList() {
        return regList;
    }

    public int getCountNum() {
        return countNum;
    }
}
