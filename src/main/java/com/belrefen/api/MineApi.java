/*
 * Retrofit declarations that take a full URL at call time. The GETs send the map as query
 * parameters and the POST sends it as form fields, with responses converted into beans or an
 * Integer count.
 */
package com.belrefen.api;

import com.belrefen.bean.BelrefenBean;
import com.belrefen.bean.MineDataBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MineApi {

    @GET
    Observable<MineDataBean> getMineData(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<BelrefenBean> postBelrefen(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Observable<Integer> getCount(@Url String url, @QueryMap Map<String, String> params);

}
