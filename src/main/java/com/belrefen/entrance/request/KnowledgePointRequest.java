/*
 * Loads the knowledge-point exercise list for one question-bank entry and passes it to a
 * SurveyCallback. Query parameters come from the entry plus the current user's project and
 * subject. The TkApi call yields a TkChapterExerciseListBean, which onSuccess casts before handing
 * it on. Loading is switched off in onFinish, not in the result handler.
 */
package com.belrefen.entrance.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.TkApi;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.TkChapterExerciseListBean;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.callback.SurveyCallback;

import java.util.Map;

/**
 * 说明：知识点练习
 **/

public class KnowledgePointRequest {

    public void request(BaseActivity activity, final SurveyCallback callback, TkIndexDetailQuestionItemBean info) {
        // A null entry returns before any request, so the callback hears nothing, not even
        // onLoading(false).
        if (null == info) {
            return;
        }

        TkApi api = RetrofitManager.getInstance().createService(TkApi.class);
        String url = ApiUrls.getApigatewayBaseUrl() + "space-metis/question-bank/knowledge-pointList";
        Map<String, String> params = new ArrayMap<>();
        params.put("resource_id", info.getResourceId());
        params.put("status_id", info.getStatusId());
        // The paper type id is numeric on the bean and is sent as its decimal string, so 2 becomes
        // "2".
        params.put("paper_type_id", String.valueOf(info.getPaperTypeId()));
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());

        api.getChapterExercises(url, "Basic " + UserInfo.getInstance().district, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {

                    protected void handleResult(TkChapterExerciseListBean result) {
                        if (callback != null) {
                            // The list is wrapped as the sole element of an Object array, the same
                            // shape the other requests in this package pass to onResult.
                            callback.onResult(new Object[]{result.getDataList()});
                        }
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        handleResult((TkChapterExerciseListBean) data);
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
