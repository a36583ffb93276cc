/*
 * Loads one page of system messages from the settings endpoint. The constructor fixes the URL and
 * page, and buildParams sends the page with refresh_time "0", the product id and the listSysMsg
 * action. parseResponse turns each data entry into a SysMessage, and callers read getStatus,
 * getRet and getMessages.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.index.model.SysMessage;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息列表
 */
public class ListSysMsgTask extends BaseResponse {

    private int status;
    private String ret;
    /**
     * Stays null unless status is 100, so getMessages can return null after a failed or unparsed
     * response.
     */
    private List<SysMessage> messages;
    private int page;

    public ListSysMsgTask(TaskCallback callback, short taskId, int page) {
        super(callback, taskId);
        this.page = page;

        url = ApiUrls.settingsPath;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("refresh_time", "0");
        params.put("page", page + "");
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(params, "listSysMsg");
        return params;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {

        JSONObject json = new JSONObject(response);

        ret = json.optString("ret");
        status = json.optInt("status");

        if (status == 100) {
            messages = new ArrayList<>();
            // Here data must be an array directly; a missing data key throws JSONException.
            JSONArray array = json.getJSONArray("data");
            int size = array.length();

            for (int i = 0; i < size; i++) {
                json = array.getJSONObject(i);
                SysMessage item = new SysMessage();
                // sysId is required and throws when absent; the other fields fall back to empty
                // strings or 0.
                item.setId(json.getInt("sysId"));
                item.setTitle(json.optString("sysTitle"));
                item.setUrl(json.optString("sysUrl"));
                item.setSummary(json.optString("sysSummary"));
                item.setDate(json.optString("sysDate"));
                item.setType(json.optInt("sysType"));
                // Example: mark 1 gives an unread message, while mark 0 or a missing mark gives a
                // read one.
                item.setRead(json.optInt("mark") == 0);
                messages.add(item);
            }
        }
    }

    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }

    public List<SysMessage> getMessages() {
        return messages;
    }

}
