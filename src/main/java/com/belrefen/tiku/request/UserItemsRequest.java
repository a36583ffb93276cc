/*
 * Fetches a page of the user's favorite or wrong questions, optionally filtered by question type,
 * and parses each entry into a Question carrying only id, title and type. getParams picks the
 * record kind from recordType. parseData also reads per-type counts when the response has num, and
 * getErrorCodes adds two codes to the inherited table.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏错题列表
 */
public class UserItemsRequest extends StatusResponse {

    // 3 为收藏，其余为错题
    private int recordType;
    private int pageNum;
    private QuestionType questionType;
    private boolean includeNum;

    public List<Question> questions;
    public List<QuestionType> questionTypes;

    public UserItemsRequest(TaskCallback callback, short status, int r_type, int pageNum, QuestionType questionType, boolean includeNum) {
        super(callback, status);
        this.recordType = r_type;
        this.pageNum = pageNum;
        this.questionType = questionType;
        this.includeNum = includeNum;
        url = ApiUrls.tikuPath;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        // Only recordType 3 asks for favorites. Any other value, including 0 or negatives, asks
        // for wrong questions.
        if (recordType == 3) {
            params.put("r_type", "favorite");
        } else {
            params.put("r_type", "wrong");
        }

        params.put("pdf_page_num", "" + pageNum);
        // A null questionType sends no type key, so no type filter is applied.
        if (questionType != null) {
            params.put("type", "" + questionType.getType());
        }
        // String concatenation sends the boolean as "true" or "false".
        params.put("is_num", "" + includeNum);

        ApiUrls.putActParams(params, "getUserItem");
        return params;
    }

    private Question parseItem(JSONObject o) {
        Question item = new Question();
        item.setItemId(o.optInt("item_id"));
        item.setTitle(o.optString("title"));
        item.setType(o.optInt("type"));
        return item;
    }

    @Override
    protected void parseData(String generalData) throws JSONException {
        JSONObject main = new JSONObject(generalData);
        // The presence of num is what triggers reading item_type_num. If num is there but
        // item_type_num is missing, getString throws and the parse fails.
        if (main.has("num")) {
            String numStr = main.getString("item_type_num");
            questionTypes = GsonUtil.fromJsonList(numStr, QuestionType.class);
        }


        JSONArray jsonArray = main.optJSONArray("item");
        // questions stays null when the item array is missing or empty, while questionTypes may
        // already be set.
        if (null == jsonArray || jsonArray.length() <= 0) {
            return;
        }

        questions = new ArrayList<Question>();
        Question item;
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            // getJSONObject throws on a non-object element, ending the parse with questions partly
            // filled.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            item = parseItem(jsonObject);
            questions.add(item);
        }
    }

    @Override
    protected SparseIntArray getErrorCodes() {
        // Adds codes 3118 and 3119, each with value 0, to the table returned by the superclass.
        SparseIntArray array = super.getErrorCodes();
        array.put(3118, 0);
        array.put(3119, 0);
        return array;
    }
}
