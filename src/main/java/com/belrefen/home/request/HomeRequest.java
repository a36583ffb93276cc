/*
 * Loads the home payload for the current product and course. It parses the payload into HomeData
 * plus an optional news list and first-news URL, then caches the raw text. Parameters are fixed at
 * construction, and getParams only attaches the start-page URL. parseData runs in this order: keep
 * the raw string, parse it, then write it to RequestCache through the application context.
 */
package com.belrefen.home.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.home.model.Article;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.StringUtil;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRequest extends StatusResponse {
    private Map<String, String> params;
    private HomeData homeInfo;
    private String firstNewsUrl;
    private List<Article> newsList;
    private int restartType;

    public String response;

    /**
     * Parameters are captured at construction. restartType is sent as re_start_type and kept for parsing the news list.
     */
    public HomeRequest(TaskCallback callback, short stage, int restartType) {
        super(callback, stage);
        this.restartType = restartType;
        setMethod(1);
        params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId() + "");
        params.put("subject_id", UserInfo.getInstance().getCourseId() + "");
        params.put("index_type", "cpa51");
        params.put("re_start_type", restartType + "");
        ApiUrls.putProjectActParams(params, "home");
    }

    @Override
    protected Map<String, String> getParams() {
        requestUrl = ApiUrls.startPageUrl;
        return params;
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        e.printStackTrace();
    }

    @Override
    protected void parseData(String d) throws JSONException {
        if (StringUtil.isEmptyOrNull(d)) return;
        response = d;
        // HomeData receives the whole data string. The news fields are then pulled separately from
        // a second parse of the same text.
        homeInfo = HomeData.parse(d);
        JSONObject json = new JSONObject(d);
        JSONObject ziXunList = json.optJSONObject("zixun_list");
        if (ziXunList != null) {
            newsList = Article.parseList(ziXunList, restartType);
            // first_news is only looked up when zixun_list is present. A response without a news
            // list therefore leaves firstNewsUrl null even if it carries first_news.
            JSONObject firstNews = json.optJSONObject("first_news");
            if (firstNews != null) {
                firstNewsUrl = firstNews.optString("url");
            }
        }
        // response is already non-empty because of the early return above. If the application
        // context is null, the cache write is skipped without any error.
        if (!StringUtil.isEmptyOrNull(response)) {
            Context context = BaseApplication.getInstance().getApplicationContext();
            if (context == null) return;
            RequestCache.saveHome(context, response);
        }
    }
}
