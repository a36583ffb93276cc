/*
 * Retrofit declarations for the learning screens. Every method takes a full URL at call time
 * through @Url, so callers choose the host; GET methods send the map as query parameters and POST
 * methods send it as form fields. postForm and getRaw return the raw ResponseBody for callers that
 * parse JSON themselves, while the rest convert into typed beans.
 */
package com.belrefen.api;

import com.belrefen.bean.HomeNewMenu;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnLiveBean;
import com.belrefen.learn.bean.LearnRegisterPaperBean;
import com.belrefen.learn.bean.LearnSpecialColumnBean;
import com.belrefen.learn.bean.PresonalConfig;
import com.belrefen.learn.bean.RecommendActiviyBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface LearnApi {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Observable<ResponseBody> getRaw(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<LearnBean> getLearn(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<LearnLiveBean> getLive(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<LearnSpecialColumnBean> getSpecialColumn(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Despite the get prefix, this is a form POST.
     */
    @FormUrlEncoded
    @POST
    Observable<PresonalConfig> getPersonalConfig(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<LearnRegisterPaperBean> postRegisterPaper(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Observable<HomeNewMenu> getHomeMenu(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<RecommendActiviyBean> getRecommendActivity(@Url String url, @QueryMap Map<String, String> params);
}
