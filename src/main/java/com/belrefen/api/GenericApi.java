package com.belrefen.api;

import io.reactivex.e_2;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.belrefen.account.model.UserInfo;

public interface GenericApi {

    @GET
    e_2<UserInfo> get(@Url String url, @QueryMap Map<String, String> params);

}
