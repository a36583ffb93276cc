/*
 * Asks the server whether the current student has already commented. Type 1 sends the
 * checkHadCommentApp action and any other type sends studentLikeApp, each with the current course
 * id. The parameter map is built once in the constructor. getParams only sets the URL, and the
 * parsed flag is read back through getHadComment once the request finishes.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCheckRequest extends StatusResponse {

    private int hadComment;
    private Map<String, String> params = new ArrayMap<>();

    public CommentCheckRequest(int type, TaskCallback c, short stage) {
        super(c, stage);
        params.put("subject_id", "" + UserInfo.getInstance().getCourseId());
        String act;
        // Only a type of exactly 1 selects the comment check, so 0, 2 or a negative value all fall
        // through to studentLikeApp.
        if (type == 1) {
            act = "checkHadCommentApp";
        } else {
            act = "studentLikeApp";
        }
        ApiUrls.putProjectActParams(params, act);
    }

    @Override
    protected Map<String, String> getParams() {
        requestUrl = ApiUrls.otherUrl;
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) return;
        JSONObject jsonData = new JSONObject(data);
        // optInt gives 0 when the key is missing or not numeric, so 0 covers both "no comment" and
        // "key absent".
        hadComment = jsonData.optInt("had_commect_app");
    }

    public int getHadComment() {
        return hadComment;
    }
}
