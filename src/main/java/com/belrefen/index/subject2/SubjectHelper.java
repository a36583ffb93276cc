/*
 * Loads and saves the user's subject choice. getSubjects reads the cached subject list from the
 * "subjects" file that fetchSubjects writes, and falls back to bundled resource arrays when the
 * cache is empty or unparsable. saveSubject posts the chosen subject and hands the reply to
 * handleSaveResponse. That method updates UserInfo and reports success, a session error or a
 * failure through the SurveyCallback. Both network calls are bound to the activity's lifetime
 * through bindUntilDestroy.
 */
package com.belrefen.index.subject2;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.api.LearnApi;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.arouter.Router;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.R;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.FileUtil;
import com.belrefen.util.RequestCacheUtil;
import com.belrefen.util.callback.SurveyCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 选择科目帮助类
 */

public class SubjectHelper {

    /**
     * Example: with no cache, names {A, B} and ids {"1","2"} give subjects (1,A) and (2,B); the
     * ids array must be at least as long as the names array and numeric, or building the list
     * throws.
     */
    public static final List<SubjectInfo> getSubjects(Activity activity) {

        String content = FileUtil.readFileToString(new File(RequestCacheUtil.getRequestDir(activity), "subjects"));
        List<SubjectInfo> subjectList = null;
        if (!TextUtils.isEmpty(content)) {
            subjectList = SubjectInfo.parseList(content);
        }
        // A null list covers both an empty cache and a parse result of null, so callers never
        // receive null.
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            String[] subjNames = activity.getResources().getStringArray(R.array.gen_subject_names);
            String[] subjIds = activity.getResources().getStringArray(R.array.gen_subject_ids);
            for (int i = 0; i < subjNames.length; i++) {
                subjectList.add(new SubjectInfo(Integer.valueOf(subjIds[i]), subjNames[i]));
            }
        }

        return subjectList;

    }

    public void fetchSubjects(BaseActivity activity) {

        if (null == activity) {
            return;
        }

        // Refreshes the cache only; it returns nothing and notifies no caller, so callers see the
        // new list on their next getSubjects.
        ApiService apiService = RetrofitManager.getInstance().createService(ApiService.class);

        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(params, "getSubjectList");

        apiService.postForm(ApiUrls.projectUrl, params).compose(RxTransformers.bindUntilDestroy(activity)).subscribe(new ApiObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    String responseBody = response.string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int status = jsonObject.getInt("status");
                    if (ResultCodes.isSuccess(status)) {
                        String subjects = jsonObject.optString("data");
                        // Stores the raw data string under the same "subjects" name that
                        // getSubjects reads back.
                        RequestCacheUtil.writeCache(activity, subjects, "subjects");
                    } else if (ResultCodes.isSessionError(status)) {
                        // A session error clears the stored user and routes to login; other
                        // non-success statuses and parse errors are ignored apart from the stack
                        // trace.
                        UserInfo.getInstance().clear(activity);
                        Router.toLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    public void saveSubject(final String subject, BaseActivity activity, final SurveyCallback callback) {
        if (null == activity || null == callback) {
            return;
        }


        LearnApi apiService = RetrofitManager.getInstance().createService(LearnApi.class);

        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("do_subject", subject);
        ApiUrls.putProjectActParams(params, "saveStudentDoSubject");

        // Loading is turned on before the request; the error path and the non-success branches of
        // handleSaveResponse turn it off, while the success branch navigates without turning it
        // off.
        callback.showLoading(true);

        apiService.postForm(ApiUrls.projectUrl, params).compose(RxTransformers.bindUntilDestroy(activity)).subscribe(new ApiObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody response) {
                handleSaveResponse(response, subject, callback);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.showLoading(false);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * On success it records the subject in UserInfo before navigating to the main route and
     * calling onSuccess, so the main screen sees the new subject.
     */
    private void handleSaveResponse(ResponseBody response, String subject, SurveyCallback callback) {
        if (null == response || null == callback) {
            return;
        }


        try {
            String responseBody = response.string();
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("status");
            if (ResultCodes.isSuccess(status)) {
                UserInfo.getInstance().doSubject = subject;
                Router.navigate("/main/");
                callback.onSuccess();
            } else if (ResultCodes.isSessionError(status)) {
                callback.showLoading(false);
                callback.onSessionError();
            } else {
                // getString throws when "ret" is absent, and the catch below reports it as a failure.
                String ret = jsonObject.getString("ret");
                callback.showLoading(false);
                callback.onFailure(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.showLoading(false);
            callback.onFailure(e.getMessage());
        }
    }
}
