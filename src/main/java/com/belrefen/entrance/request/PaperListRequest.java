/*
 * Requests the papers for a question-bank entry and turns the raw JSON reply into MockPaper
 * objects for a SurveyCallback. request builds the query from the entry and the current user,
 * subscribes through the activity-bound transformer, and hands the body string to parseResponse.
 * parseResponse branches on the top-level status: 0 delivers papers, 553649434 opens login, and
 * any other value passes the server message to onError. Reading or parsing failures also go to
 * onError, and onFinish turns the loading indicator off.
 */
package com.belrefen.entrance.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.TkApi;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.callback.SurveyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：试卷列表
 **/

public class PaperListRequest {

    /**
     * With no callback nothing is parsed, so even the login redirect is skipped.
     */
    private void parseResponse(SurveyCallback callback, String json) throws JSONException {

        if (null == callback) return;
        JSONObject root = new JSONObject(json);
        int status = root.optInt("status");
        switch (status) {
            case 0:
                JSONObject rootResult = root.optJSONObject("result");
                if (null == rootResult) return;
                // Papers sit at result.result. A missing inner object or array, or an empty array,
                // ends silently with no callback.
                JSONArray result = rootResult.optJSONArray("result");
                if (null != result) {
                    if (result.length() < 1) return;
                    List<MockPaper> mockPapers = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object, and that
                        // value goes straight to the MockPaper constructor.
                        JSONObject paper = result.optJSONObject(i);
                        mockPapers.add(new MockPaper(paper));
                    }
                    callback.onResult(new Object[]{mockPapers});
                }
                break;
            case 553649434:
                Router.toLogin();
                break;
            default:
                String msg = root.optString("message");
                callback.onError(msg);
                break;
        }
    }

    public void request(BaseActivity activity, final SurveyCallback callback, TkIndexDetailQuestionItemBean item) {

        // Only a null activity returns early. item is dereferenced without a check, so callers
        // must pass a non-null entry.
        if (null == activity) return;
        TkApi api = RetrofitManager.getInstance().createService(TkApi.class);
        String url = ApiUrls.getApigatewayBaseUrl() + "space-metis/question-bank/paper-list";
        Map<String, String> params = new ArrayMap<>();
        params.put("resource_id", item.getResourceId());
        params.put("status_id", item.getStatusId());
        // A null goods id is sent as an empty string. The other entry fields are passed as the
        // bean returns them.
        params.put("goods_ids", item.getGoodsId() == null ? "" : item.getGoodsId());
        params.put("course_ids", item.getCourseIds());
        params.put("paper_type_id", String.valueOf(item.getPaperTypeId()));
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());

        api.getChapterExerciseRaw(url, "Basic " + UserInfo.getInstance().district, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {

                    protected void handleBody(ResponseBody body) {
                        try {
                            // JSON errors are logged and reported through the error callback.
                            parseResponse(callback, body.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != callback) {
                                // A null exception message is replaced by an empty string, so
                                // onError never receives null from this path.
                                callback.onError(e.getMessage() == null ? "" : e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        handleBody((ResponseBody) data);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (null != callback) {
                            callback.onLoading(false);
                        }
                    }
                });
    }
}
