/*
 * Retrofit declarations for the common get and post endpoints, resolved against the client's base
 * URL. Both POST methods send form fields to the same path and emit an Integer, while the GET
 * sends its map as query parameters.
 */
package com.belrefen.api;

import com.belrefen.bean.MessageNotificationBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CommonApi {

    @GET("v1/common/get")
    Observable<MessageNotificationBean> getCommon(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/common/post")
    Observable<Integer> postCommonAlt(@FieldMap Map<String, Object> p);

    @FormUrlEncoded
    @POST("v1/common/post")
    Observable<Integer> postCommon(@FieldMap Map<String, Object> params);

}
