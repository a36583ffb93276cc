/*
 * Retrofit GET to any full URL with query parameters, converted directly into a UserInfo.
 */
package com.belrefen.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.belrefen.account.model.UserInfo;

public interface GenericApi {

    @GET
    Observable<UserInfo> get(@Url String url, @QueryMap Map<String, String> params);

}
