/*
 * Retrofit form POSTs to a caller-supplied URL; one converts the reply into a SurveyBean, the
 * other into the shared BaseData wrapper.
 */
package com.belrefen.api;

import com.belrefen.bean.SurveyBean;
import com.belrefen.http.bean.BaseData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SurveyApi {

    @FormUrlEncoded
    @POST
    Observable<SurveyBean> postSurvey(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<BaseData> postBase(@Url String url, @FieldMap Map<String, String> params);

}
