/*
 * Adds the muses host and the helpers that prepare urls and gateway parameters for it.
 * appendParams extends a page url with a fixed query string. putRequestParams writes routing keys
 * into a map the caller supplies.
 */
package com.belrefen.common.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppFlags;
import com.belrefen.util.StringUtil;

import java.util.Map;

public class MusesUrls extends ApiUrls {

    public static final String getMusesUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://pre-muses.zhibo.studyapp.example/";
            } else {
                url = "http://t-muses.studyapp.example/";
            }
        } else {
            url = "https://muses.studyapp.example/";
        }

        return url;
    }


    /**
     * Returns null for an empty url. Otherwise it chooses the separator: "a/b" becomes
     * "a/b?source=…", "a?x=1" becomes "a?x=1&source=…", and "a?x=1&" or "a?" is appended to
     * unchanged.
     */
    public static final String appendParams(String url) {
        if (StringUtil.isEmptyOrNull(url)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        if (!url.endsWith("?")) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    builder.append("&");
                }
            } else {
                builder.append("?");
            }
        }
        builder.append("source=").append("35").append("&");
        builder.append("student_flag=");
        // With no auth token, student_flag is sent with an empty value.
        if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            builder.append(UserInfo.getInstance().getAuthToken());
        }
        builder.append("&action=goods").append("&project_id=").append(UserInfo.getInstance().getProductId()).append("&comefrom=").append("15").append("&is_comefrom_app=1");
        return builder.toString();
    }

    public static final void putRequestParams(Map<String, String> extraParamsMap, String uri, String service) {
        if (extraParamsMap == null) {
            extraParamsMap = new ArrayMap<>();
        }

        // Writes uri, service, the auth token under student_id and the product id under
        // project_id.
        extraParamsMap.put("uri", uri);
        extraParamsMap.put("service", service);
        extraParamsMap.put("student_id", UserInfo.getInstance().getAuthToken());
        extraParamsMap.put("project_id", UserInfo.getInstance().getProductId());

    }
}
