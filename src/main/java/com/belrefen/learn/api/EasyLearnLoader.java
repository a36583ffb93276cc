/*
 * Loads and edits a learner's course list. Each load overload checks its callback and owner, wraps
 * the owner in a destroy-bound transformer, and calls request, which queries the list endpoint and
 * passes the list to the callback. modify posts a JSON selection to the personal-config endpoint
 * in the same way. Both paths set the callback's loading flag before the call, clear it in
 * onFinish, and report errors through onFail.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.app.AppFlags;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.base.fragment.LifecycleFragment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.PresonalConfig;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;

import io.reactivex.ObservableTransformer;

import java.util.Map;

import org.json.JSONObject;

public class EasyLearnLoader {

    /**
     * Values go under keys that differ from the parameter names: productId is sent as class_sign,
     * subjectId as sign, and classId as subject_ids. project_ids comes from the current user.
     */
    private void request(String productId, String subjectId, String classId, ObservableTransformer<LearnBean, LearnBean> transformer, final SurveyCallback callback) {
        Map<String, String> params = new ArrayMap<>();
        params.put("project_ids", UserInfo.getInstance().getProductId());
        params.put("class_sign", productId);
        params.put("style", "list");
        params.put("sign", subjectId);
        params.put("subject_ids", classId);
        params.put("version", "6.2");
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        // Debug builds add clear_cache=1 to every list request.
        if (AppFlags.debugEnabled) {
            params.put("clear_cache", "1");
        }

        callback.setLoading(true);
        String url = ApiUrls.getGalaxyBaseUrl()  + "v1/list/index";
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        api.getLearn(url, params)
                .compose(transformer)
                .subscribe(new ApiObserver<LearnBean>() {
                    @Override
                    protected void onSuccess(LearnBean learnBean) {
                        handleResponse(learnBean);
                    }

                    protected void handleResponse(LearnBean learnBean) {
                        // A null bean ends without onSuccess or onFail, so the caller only sees
                        // loading turn off.
                        if (learnBean == null) return;
                        callback.onSuccess(learnBean.getList());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The base onFinish runs first, then the loading flag is cleared.
                        callback.setLoading(false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onFail(message);
                    }
                });
    }

    public void load(String classSign, BaseActivity activity, SurveyCallback callback) {
        // Delegates with empty sign and subject ids; the null checks happen in the five-argument
        // overload.
        load(classSign, "", "", activity, callback);
    }

    public void load(String classSign, LifecycleFragment fragment, SurveyCallback callback) {
        if (callback == null) return;
        if (fragment == null) return;
        // The request is bound to the fragment's destroy rather than an activity's.
        request(classSign, "", "", RxTransformers.bindUntilDestroy(fragment), callback);
    }

    public void load(String classSign, String s, String s1, BaseActivity activity, SurveyCallback callback) {
        if (callback == null) return;
        if (activity == null) return;
        request(classSign, s, s1, RxTransformers.bindUntilDestroy(activity), callback);
    }

    /**
     * Course list for the plan screens; the same request as the five-argument load.
     */
    public void loadCourses(String classSign, String s, String s1, BaseActivity activity, SurveyCallback callback) {
        load(classSign, s, s1, activity, callback);
    }

    /**
     * Submits the chosen courses; the same request as modify.
     */
    public void submitCourses(JSONObject object, String handleType, BaseActivity activity, final SurveyCallback callback) {
        modify(object, handleType, activity, callback);
    }

    /**
     * Each check returns silently before the loading flag is set, so the caller gets no callback
     * at all. This covers a null callback, activity or object, and JSON text that StringUtil
     * treats as empty.
     */
    public void modify(JSONObject object, String handleType, BaseActivity activity, final SurveyCallback callback) {
        if (callback == null) return;
        if (activity == null) return;
        if (object == null) return;
        String newValue = object.toString();
        if (StringUtil.isEmptyOrNull(newValue)) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        // The whole selection goes as one JSON string under new_value, with handle_type saying
        // what to do with it.
        params.put("new_value", newValue);
        params.put("handle_type", handleType);
        params.put("student_id", UserInfo.getInstance().getAuthToken());

        callback.setLoading(true);

        api.getPersonalConfig(ApiUrls.getGalaxyBaseUrl()  + "v1/cpa-personal/modify", params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver<PresonalConfig>() {
                    @Override
                    protected void onSuccess(PresonalConfig config) {
                        handleResponse(config);
                    }

                    protected void handleResponse(PresonalConfig config) {
                        // A null config ends without a callback apart from the loading flag being
                        // cleared.
                        if (null == config) return;
                        callback.onSuccess(config);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.setLoading(false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onFail(message);
                    }
                });
    }

}
