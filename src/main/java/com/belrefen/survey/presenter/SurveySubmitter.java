/*
 * Loads a survey and submits its answers through a Retrofit service, binding each request to the
 * activity's lifecycle so the subscription ends when the activity is destroyed. Both requests send
 * the same "user_angent", auth token and product id from UserInfo. Both route their errors through
 * fail. submitSurvey depends on the log id that startSurvey reports, so a survey is loaded before
 * it is submitted. toJson turns the chosen options into the "answer" parameter.
 */
package com.belrefen.survey.presenter;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.SurveyApi;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.SurveyBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.bean.BaseData;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷: loads one survey paper and submits the chosen options.
 * <p>
 * startSurvey reports onDataLoaded(log id, title, items); submitSurvey reports onDataLoaded() with
 * no values once the answers are stored. Loading is shown around each request; a session error
 * goes to the login callbacks, any other error to showError.
 */
public class SurveySubmitter {

    public void startSurvey(String surveyId, final SurveyCallback callback, BaseActivity activity) {
        // Without a callback or activity nothing is sent. No loading state is set and no callback
        // fires, so the caller gets no signal.
        if (callback == null || activity == null) return;
        // An empty or null survey id also returns silently, before loading is shown.
        if (StringUtil.isEmptyOrNull(surveyId)) return;
        Map<String, String> params = new ArrayMap<>();
        params.put("paper_id", surveyId);
        params.put("user_angent", "Android");
        params.put("accidentity", UserInfo.getInstance().getAuthToken());
        params.put("project_id", UserInfo.getInstance().getProductId());

        // Loading is switched on before the request. The onFinish override below switches it off
        // again.
        callback.setLoading(true);
        RetrofitManager.getInstance().createService(SurveyApi.class)
                .postSurvey(ApiUrls.getMtikuBaseUrl() + "api/wj/getSurvey", params)
                .compose(RxTransformers.<SurveyBean>bindUntilDestroy(activity))
                .subscribe(new ApiObserver<SurveyBean>() {
                    @Override
                    protected void onSuccess(SurveyBean bean) {
                        // A null body, a null list or a null item list all count as a missing
                        // survey. An empty item list is not null, so it passes through to
                        // onDataLoaded.
                        SurveyBean.ListEntity list = bean == null ? null : bean.getList();
                        if (list == null || list.getItem_info() == null) {
                            callback.showError("问卷不存在");
                            return;
                        }
                        // A missing paper_info does not fail the load; the title is passed as an
                        // empty string instead.
                        SurveyBean.ListEntity.Paper_infoEntity paper = list.getPaper_info();
                        callback.onDataLoaded(list.getLog_id(), paper == null ? "" : paper.getTitle(),
                                list.getItem_info());
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // Transport and server errors share fail, so a session error ends in
                        // onSaveAndExit here too.
                        fail(callback, code, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.setLoading(false);
                    }
                });
    }

    /**
     * @param logId   the log id startSurvey reported
     * @param options chosen option ids by question id, sent as the JSON object "answer"
     */
    public void submitSurvey(int logId, Map<Integer, List<Integer>> options, final SurveyCallback callback,
            BaseActivity activity) {
        if (callback == null || activity == null) return;
        Map<String, String> params = new ArrayMap<>();
        params.put("log_id", String.valueOf(logId));
        params.put("answer", toJson(options));
        params.put("user_angent", "Android");
        params.put("accidentity", UserInfo.getInstance().getAuthToken());
        params.put("project_id", UserInfo.getInstance().getProductId());

        callback.setLoading(true);
        RetrofitManager.getInstance().createService(SurveyApi.class)
                .postBase(ApiUrls.getMtikuBaseUrl() + "api/wj/submitSurvey", params)
                .compose(RxTransformers.<BaseData>bindUntilDestroy(activity))
                .subscribe(new ApiObserver<BaseData>() {
                    @Override
                    protected void onSuccess(BaseData data) {
                        // A null body makes no callback here, neither success nor error.
                        if (data == null) return;
                        // A response can arrive without a transport error yet carry a failing
                        // code. That code and its message go through fail, like a transport error.
                        if (ResultCodes.isSuccess(data.code)) {
                            callback.onDataLoaded();
                        } else {
                            fail(callback, data.code, data.message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        fail(callback, code, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.setLoading(false);
                    }
                });
    }

    /**
     * The choice depends on the code alone. The message is shown only when the code is not a
     * session error.
     */
    private static void fail(SurveyCallback callback, int code, String message) {
        if (ResultCodes.isSessionError(code)) {
            callback.onSaveAndExit();
        } else {
            callback.showError(message);
        }
    }

    /**
     * For example {3: [7, 8], 4: [12]} gives {"3":[7,8],"4":[12]}.
     */
    private static String toJson(Map<Integer, List<Integer>> options) {
        JSONObject answer = new JSONObject();
        // Null options still send a valid JSON object, "{}".
        if (options == null) return answer.toString();
        try {
            for (Map.Entry<Integer, List<Integer>> e : options.entrySet()) {
                JSONArray ids = new JSONArray();
                for (Integer id : e.getValue()) {
                    ids.put(id);
                }
                // JSON object keys are strings, so each question id goes in as its decimal text,
                // for example 3 becomes "3". Map keys are unique, so no key is written twice.
                answer.put(String.valueOf(e.getKey()), ids);
            }
        } catch (JSONException e) {
            // On JSONException the trace is printed, and the entries added before the failure are
            // still returned.
            e.printStackTrace();
        }
        return answer.toString();
    }
}
