package com.belrefen.account.api;

import io.reactivex.e_2;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AccountApi {

    @FormUrlEncoded
    @POST
    e_2<ResponseBody>
    sendSms(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    e_2<ResponseBody>
    postFormC(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    e_2<ResponseBody>
    postFormD(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    e_2<ResponseBody>
    postFormF(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    e_2<ResponseBody>
    postFormG(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    /**
     * Only this call replaces the User-Agent, using a fixed desktop browser string. The other
     * methods keep the client's own header.
     */
    @FormUrlEncoded
    @Headers("User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36")
    @POST
    e_2<ResponseBody>
    postWithUserAgent(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );
    //第三方登录
    @FormUrlEncoded
    @POST
    e_2<ResponseBody> otherLogin(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST
    e_2<ResponseBody> postFormH(
            @Url String url,
            @FieldMap Map<String, String> fieldMap
    );

}
