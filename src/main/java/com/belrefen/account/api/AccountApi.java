/*
 * Declares Retrofit endpoints for the account flows. Each method form-encodes the given field map,
 * POSTs it to the absolute URL passed in, and emits the raw response body on an RxJava Observable.
 * No path is fixed here, so callers build the full URL and parse the body themselves.
 */
package com.belrefen.account.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AccountApi {

    /**
     * Retrofit rejects a field map that holds a null key or value, so every entry must be set
     * before the call.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody>
    sendSms(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    Observable<ResponseBody>
    passwordLogin(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    Observable<ResponseBody>
    postRegister(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    Observable<ResponseBody>
    postBindStudent(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    Observable<ResponseBody>
    forgetPassword(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    /**
     * Same call shape as the others, but it sends a fixed desktop-browser User-Agent header in
     * place of the client's default one.
     */
    @FormUrlEncoded
    @Headers("User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36")
    @POST
    Observable<ResponseBody>
    postWithUserAgent(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );
    //第三方登录
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> otherLogin(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> bindWeChat(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

}
