/*
 * Retrofit interface that form-posts the given fields to a URL supplied by the caller and emits
 * the parsed TodayTaskHistoryBean as an RxJava Observable.
 */
package com.belrefen.todaytask.api;

import com.belrefen.bean.TodayTaskHistoryBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TodayTaskApi {
    @POST
    @FormUrlEncoded
    Observable<TodayTaskHistoryBean> fetchTodayHistory(@Url String url,
                                                @FieldMap Map<String, String> params);
}
