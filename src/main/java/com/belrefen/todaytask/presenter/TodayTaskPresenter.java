/*
 * Loads one page of today-task history. It builds form fields from the UserInfo product and course
 * ids and the page number, adds action fields through ApiPaths.putActParams, and posts through
 * TodayTaskApi. The request stream is composed with the activity's lifecycle transformer, and the
 * listener is called only when the reply holds a non-empty list.
 */
package com.belrefen.todaytask.presenter;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.TodayTaskHistoryBean;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.tiku.request.ApiPaths;
import com.belrefen.todaytask.api.TodayTaskApi;

import java.util.List;
import java.util.Map;

public class TodayTaskPresenter {
    public void loadTodayHistory(final int pageNum, BaseActivity context,
                                 final TodayTaskListListener listener) {
        // A null listener or activity returns silently, and no request is sent.
        if (listener == null) {
            return;
        }
        if (context == null) {
            return;
        }


        TodayTaskApi service = RetrofitManager.getInstance().createService(TodayTaskApi.class);
        String url = ApiPaths.TIKU_PATH;
        Map<String, String> map = new ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("subject_id", UserInfo.getInstance().getCourseId());
        map.put("pdf_page_num", String.valueOf(pageNum));
        // Adds the action name getTodayHistoryPaperList and whatever other fields putActParams
        // supplies to the same map.
        ApiPaths.putActParams(map,"getTodayHistoryPaperList");
        service.fetchTodayHistory(url, map).compose(RxTransformers.bindUntilDestroy
                (context)).subscribe(new ApiObserver() {
            protected void handleHistory(TodayTaskHistoryBean historyBean) {
                if (historyBean == null) {
                    return;
                }

                List<TodayTaskHistoryBean.ListEntity> list = historyBean.getList();
                if (list == null) {
                    return;
                }
                // A null bean, a null list or an empty list all end here without a callback, so
                // the caller receives no signal for an empty page.
                if (list.size() < 1) {
                    return;
                }

                listener.onTodayListLoaded(pageNum, historyBean.getList());
            }

            @Override
            protected void onSuccess(Object t) {
                // The success value is cast to TodayTaskHistoryBean, which matches the Observable
                // type declared by fetchTodayHistory.
                handleHistory((TodayTaskHistoryBean) t);
            }
        });
    }
}
