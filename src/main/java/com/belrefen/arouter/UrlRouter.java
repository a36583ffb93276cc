/*
 * Routes URLs by substring matching and returns whether a screen was opened. Anything containing
 * "common" is tried for the exam point, chat and H5 pages. Otherwise, anything containing "column"
 * is tried for goods lists, paper lists and goods details, and the first match in each chain wins.
 */
package com.belrefen.arouter;

import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.util.StringUtil;
import com.xiaoneng.chat.XiaonengConfig;

public class UrlRouter {

    public static final boolean routeUrl(final String url) {

        if (StringUtil.isEmptyOrNull(url)) return false;

        // A URL containing both words only reaches routeCommon, and gets false there if no common
        // case fits.
        if (url.contains("common")) {
            return routeCommon(url);
        } else if (url.contains("column")) {
            return routeColumn(url);
        }
        return false;
    }

    private static boolean routeCommon(final String url) {
        if (url.contains("/exam_point")) {
            // Logged-out users are sent to login instead, and the call still returns true.
            if (UserInfo.getInstance().isLoggedIn()) {
                Router.navigateWithKey("/tiku/", (short) 181);
            } else {
                Router.toLogin();
            }
            return true;
        } else if (url.contains("/qa")) {
            XiaonengConfig.startChat(BaseApplication.getInstance().getApplicationContext());
            return true;
        } else if (url.contains("/h5") && url.contains("url=")) {
            final String nUrl = url.substring(url.indexOf("url=") + 4);
            if (!StringUtil.isEmptyOrNull(nUrl)) {
                Router.toH5(nUrl);
                return true;
            }
        }
        return false;
    }

    private static boolean routeColumn(final String url) {
        if (url.contains("goods/list") && url.contains("column_id")) {
            final String id = Uri.parse(url).getQueryParameter("column_id");
            ARouter.getInstance().build("/column/goods/list")
                    .withString("column_id", String.valueOf(id))
                    .navigation();
            return true;
        }
        if (url.contains("paper/list")) {
            Router.navigateWithKey("/tiku/", (short) 183);
            return true;
        }

        if(url.contains("goods/detail")){
            long id = 0;
            final String idStr = Uri.parse(url).getQueryParameter("id");
            // A missing or non-digit id leaves 0, and any id below 1 is reported as not routed.
            if (StringUtil.isDigits(idStr)) {
                id = Long.parseLong(idStr);
            }
            if (id < 1) {
                return false;
            }
            Router.toCourseGoods(id);
            return true;
        }
        return false;
    }

}
