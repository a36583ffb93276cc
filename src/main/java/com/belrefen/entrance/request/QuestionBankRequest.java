/*
 * Loads the question-bank index for the current project and subject and shows its non-empty
 * sections through an IndexListCallback. request asks for type ids 1 to 5 and reads the body
 * twice: first as BaseData to check the result code, then as JSON whose result field is mapped to
 * TkIndexDetailListBean. extractItems merges the open-area list and then the formal-courses list,
 * keeping only items with at least one question. A session error clears the user and opens login,
 * and onFinish hides the loading indicator.
 */
package com.belrefen.entrance.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.TkApi;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.TkIndexDetailItemBean;
import com.belrefen.bean.TkIndexDetailListBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.bean.BaseData;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 说明：题库列表请求
 **/

public class QuestionBankRequest {

    /**
     * Returns null for a null bean, but an empty list when both areas are missing or hold no
     * usable items, so showList can receive either.
     */
    private List<TkIndexDetailItemBean> extractItems(TkIndexDetailListBean listBean) {
        if (null == listBean) {
            return null;
        }
        List<TkIndexDetailItemBean> result = new ArrayList<>();
        // Order is kept: open-area items come first, then formal-courses items. For example, open
        // [A, B] and formal [C] give [A, B, C] when all three have questions.
        if (null != listBean.openArea && null != listBean.openArea.getDataList()) {
            addNonEmpty(result, listBean.openArea.getDataList());
        }
        if (null != listBean.formalCoursesArea && null != listBean.formalCoursesArea.getDataList()) {
            addNonEmpty(result, listBean.formalCoursesArea.getDataList());
        }
        return result;
    }

    /**
     * Appends in list order. A null list adds nothing.
     */
    private void addNonEmpty(List<TkIndexDetailItemBean> result, List<TkIndexDetailItemBean> items) {
        if (items == null) {
            return;
        }

        for (TkIndexDetailItemBean item : items) {
            if (null != item && null != item.getQuestionItemBeanList()
                    && item.getQuestionItemBeanList().size() > 0) {
                result.add(item);
            }
        }

    }

    public void request(final IndexListCallback callback, BaseActivity activity) {

        TkApi api = RetrofitManager.getInstance().createService(TkApi.class);
        String url = ApiUrls.getApigatewayBaseUrl() + "space-metis/question-bank/list";
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        params.put("type_ids", "1,2,3,4,5");
        api.getChapterExerciseRaw(url, "Basic " + UserInfo.getInstance().district, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {

                    protected void handleBody(ResponseBody body) {
                        if (null == callback) {
                            return;
                        }
                        try {
                            String json = body.string();
                            BaseData obj = GsonUtil.fromJson(json, BaseData.class);
                            if (null == obj) {
                                return;
                            }
                            if (ResultCodes.isSuccess(obj.code)) {
                                JSONObject root = new JSONObject(json);
                                // The result field is read as a string, so a nested object comes
                                // back as its JSON text, which GsonUtil then maps.
                                String result = root.optString("result");
                                TkIndexDetailListBean listBean = GsonUtil.fromJson(result, TkIndexDetailListBean.class);
                                List<TkIndexDetailItemBean> items = extractItems(listBean);
                                callback.showList(items);

                            } else {
                                // Any failure code other than a session error ends with no
                                // callback. A session error clears the stored user, passing a null
                                // Context, and then opens the login screen.
                                if (ResultCodes.isSessionError(obj.code)) {
                                    UserInfo.getInstance().clear((Context) null);
                                    Router.toLogin();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions are printed and their message goes to showText. The
                            // callback gets neither a list nor an error.
                            showText(e.getMessage());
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
                            callback.showLoading(false);
                        }
                    }
                });
    }
}
