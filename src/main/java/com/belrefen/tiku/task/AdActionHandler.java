/*
 * Runs an ad's click action and records a statistics event for one ad position. Action 2 opens the
 * url in an H5 page only when the bean marks it as a URL and it is non-empty. Action 4 passes the
 * url to the router with no check, and other actions do nothing. Position 26 records an event
 * whatever the action was, and a null bean does nothing.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.tiku.model.TkAdBean;
import com.belrefen.util.StringUtil;

public class AdActionHandler {

    public static final void handleAd(TkAdBean bean) {
        if (bean == null)
            return;
        switch (bean.action_id) {
            case 2:
                if (bean.isUrl() && !StringUtil.isEmptyOrNull(bean.url)) {
                    Router.toH5(bean.url);
                }
                break;
            case 4:
                Router.navigateUrl(bean.url);
                break;
        }
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        switch (bean.position_id) {
            case 26:
                StatisticsTracker.recordEvent(ctx, "tk_analysis_ad");
                break;
        }
    }
}
