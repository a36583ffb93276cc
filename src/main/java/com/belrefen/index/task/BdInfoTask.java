/*
 * Fetches articles in one of two modes chosen by the constructor: a paged list (type 0) or the
 * detail of one article by bdId (type 1). buildParams sends the matching key and type value.
 * parseResponse fills either the items list or the single item, and only when status is 100.
 * Callers such as InfoFragment read getStatus first and then getItems or getItem.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.index.model.Article;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取资讯列表或详情
 */
public class BdInfoTask extends BaseResponse {

    private int status;
    private String ret;
    private Article item;
    /**
     * Starts as an empty list and is only ever replaced with a new one, so getItems does not
     * return null.
     */
    private List<Article> items = new ArrayList<Article>();
    private int page;
    /**
     * 0 selects list mode and 1 detail mode; it also decides which of page and bdId is used.
     */
    private int type;
    private String bdId;

    public BdInfoTask(TaskCallback callback, short taskId, int page) {
        super(callback, taskId);
        this.page = page;
        type = 0;
    }


    public BdInfoTask(TaskCallback callback, short taskId, String bdId) {
        super(callback, taskId);
        type = 1;
        this.bdId = bdId;
    }

    @Override
    protected Map<String, String> buildParams() {

        url = ApiUrls.otherUrl;

        Map<String, String> params = new ArrayMap<>();
        // Example: page 2 sends page="2" with type="list"; bdId "a" sends bdid="a" with type="xq".
        params.put((type == 0)?"page":"bdid", (type == 0)?(page + ""):bdId);
        params.put("type", (type == 1)?"xq":"list");
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(params, "getBdInfo");

        return params;

    }

    @Override
    protected void parseResponse(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        ret = json.optString("ret");
        status = json.optInt("status");

        if (status == 100) {

            if (type == 0) {

                // A missing data or list key throws JSONException out of parseResponse, so the
                // task then has the status but no parsed items.
                JSONObject data = json.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");

                if (array != null && array.length() > 0) {

                    // Only a non-empty array replaces items; an empty list leaves the earlier
                    // empty list, which InfoFragment treats as no more data.
                    items = new ArrayList<Article>();

                    int size = array.length();

                    for (int i = 0; i < size; i++) {
                        json = array.getJSONObject(i);
                        Article item = new Article();
                        item.setTitle(json.optString("title"));
                        item.setLitpic(json.optString("litpic"));
                        item.setBdId(json.optString("bdid"));
                        item.setDescription(json.optString("description"));
                        items.add(item);
                    }
                }

            } else {

                JSONObject data = json.getJSONObject("data");
                JSONObject obj = data.getJSONObject("xq");

                // item stays null in list mode and on any non-100 status, so getItem callers must
                // check for null.
                item = new Article();
                item.setArcurl(obj.optString("arcurl"));
                item.setTitle(obj.optString("title"));
                item.setLitpic(obj.optString("litpic"));

                String detail = obj.optString("detail");
                item.setDescription(detail);

            }
        }
    }

    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }

    public List<Article> getItems() {
        return items;
    }

    public Article getItem() {
        return item;
    }

}
