/*
 * Parses a configuration JSON object into URL strings and one column id. optString gives an empty
 * string and optLong gives 0 for a missing key, so an absent entry does not leave a field null.
 * Some values are exposed through getters and others as public fields.
 */
package com.belrefen.arouter.service.config;

import org.json.JSONObject;

/**
 * 功能描述：保存配置信息
 *
 */
public class ConfigInfo {

    private String vipUrl;
    private String baipishuUrl;
    private String gbotUrl;
    private String surveyUrl;
    private long vipColumnId;
    private String rankingUrl;
    private String followMeUrl;
    private String agreementUrl;
    private String couponUrl;

    private String orderUrl;
    public String feedbackUrl;//反馈
    public String unbindUrl;//解绑
    public String studyPlanUrl;//学习计划页面
    public String mallUrl;//积分商城
    public String buyCourseUrl;//购买课程


    /**
     * data must not be null, because every field is read from it directly.
     */
    public ConfigInfo(JSONObject data){
        vipUrl = data.optString("vip_url");
        baipishuUrl = data.optString("baipishu_url");
        gbotUrl = data.optString("gbot_url");
        surveyUrl = data.optString("survey_url");
        vipColumnId = data.optLong("vip_column_id");
        // The key is read with the spelling "rangking_url", so the incoming data must use that
        // spelling for rankingUrl to be set.
        rankingUrl = data.optString("rangking_url");
        followMeUrl = data.optString("follow_me_url");
        agreementUrl = data.optString("agreement_url");
        couponUrl = data.optString("coupon_url");
        orderUrl = data.optString("order_url");
        feedbackUrl = data.optString("feedback_url");
        unbindUrl = data.optString("unbind_url");
        studyPlanUrl = data.optString("study_plan_url");
        mallUrl = data.optString("mall_url");
        buyCourseUrl = data.optString("buy_course_url");
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public String getRankingUrl() {
        return rankingUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }
}
