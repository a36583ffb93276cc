/*
 * Acts on a tapped ad in two independent steps: it first routes by action_id, then reports a
 * statistics event chosen by position_id. Action 2 opens the url as an H5 page only when the bean
 * is a URL type with a non-empty url. Action 4 navigates by url with no check. Both log a click,
 * and other actions do nothing. A null bean returns before either step.
 */
package com.belrefen.learn.ctrl;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.learn.bean.AdBean;
import com.belrefen.util.StringUtil;

import java.util.Map;

public class AdActionHandler {

    /**
     * 处理广告点击：按 action_id 跳转，并按 position_id 上报统计
     */
    public static final void handle(AdBean bean, int pageIndex) {
        if (bean == null)
            return;

        switch (bean.action_id) {
        case 2:
            if (bean.isUrl() && !StringUtil.isEmptyOrNull(bean.url)) {
                Router.toH5(bean.url);
                ClickTracker.trackClick("study_list_advise", bean.id, bean.url);
            }
            break;
        case 4:
            Router.navigateUrl(bean.url);
            ClickTracker.trackClick("study_list_advise", bean.id, bean.url);
            break;
        default:
            break;
        }

        Context appContext = BaseApplication.getInstance().getApplicationContext();
        String eventId;
        switch (bean.position_id) {
        case 1:
            eventId = "home_pager_banner_ad";
            StatisticsTracker.onEvent(appContext, eventId);
            break;
        case 26:
            eventId = "tk_analysis_ad";
            StatisticsTracker.onEvent(appContext, eventId);
            break;
        default:
            // Any other position is reported only when it equals the caller's pageIndex. For
            // example, position 5 on page 5 sends the bean's id and url as params, while on page 4
            // nothing is sent.
            if (pageIndex == bean.position_id) {
                eventId = "study_list_advise";
                Map<String, String> params = new ArrayMap<>();
                params.put("tid", String.valueOf(bean.id));
                params.put("url", bean.url);
                StatisticsTracker.onEventWithParams(appContext, eventId, params);
            }
            break;
        }
    }
}
