package com.belrefen.http.api;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The common service of com.belrefen.api with the raw whole-URL request that HttpManager callers
 * use.
 */
public interface CommonApi extends com.belrefen.api.CommonApi {

    @GET
    Observable<ResponseBody> requestUrl(@Url String url, @QueryMap Map<String, String> params);
}
