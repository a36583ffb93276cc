/*
 * Appends source 35 and the user's auth token as student_flag to a url. It picks "?" or "&" so
 * that the query stays well-formed.
 */
package com.belrefen.common.url;

import com.belrefen.account.model.UserInfo;
import com.belrefen.util.StringUtil;

public class StudentFlagUrls extends StringUtil {
    public final static String appendStudentFlag(String url) {
        if (isEmptyOrNull(url)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        // For example, "a/b" gets "?", "a?x=1" gets "&", and a url ending in "?" or "&" gets
        // nothing.
        if (!url.endsWith("?")) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    builder.append("&");
                }
            } else {
                builder.append("?");
            }
        }
        builder.append("source=")
                .append("35")
                .append("&")
                .append("student_flag=");
        // With no token, student_flag is left with an empty value.
        if (!isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            builder.append(UserInfo.getInstance().getAuthToken());
        }
        return builder.toString();
    }
}
