/*
 * Holds endpoint URLs built on the common base address, and resolves relative paths against that
 * base while absolute http or https URLs pass through unchanged.
 */
package com.belrefen.cachekey;

/**
 * url 常量
 */
public class ApiUrls {

    /**
     * Care/index 地址
     */
    public static final String careIndexUrl = com.belrefen.common.api.ApiUrls
            .getApideaBaseUrl() + "Care/index";

    /**
     * Ep 地址
     */
    public static final String epUrl = com.belrefen.common.api.ApiUrls
            .getApideaBaseUrl() + "Ep";

    /**
     * 重拼url和根url
     */
    public static String resolveUrl(String src) {
        if (src != null) {
            if (src.startsWith("http://") || src.startsWith("https://")) { // http开头的url直接返回
                return src;
            }
            return com.belrefen.common.api.ApiUrls.getApideaBaseUrl() + src;
        }
        // A null source yields null, not the bare base URL.
        return null;
    }

}
