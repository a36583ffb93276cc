/*
 * Retrofit GETs for chapter exercise lists at a caller-supplied URL, each sending the auth value
 * in the Authentication header; one converts the reply to a bean, the other returns the raw body.
 */
package com.belrefen.api;

import com.belrefen.bean.TkChapterExerciseListBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TkApi {

    @GET
    Observable<TkChapterExerciseListBean> getChapterExercises(@Url String url, @Header("Authentication") String auth, @QueryMap Map<String, String> query);

    @GET
    Observable<ResponseBody> getChapterExerciseRaw(@Url String url, @Header("Authentication") String auth, @QueryMap Map<String, String> query);

}
