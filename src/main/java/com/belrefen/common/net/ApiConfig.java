package com.belrefen.common.net;

import com.belrefen.common.api.ApiUrls;

import java.util.Map;

/**
 * The mtiku API host and its common params.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static String getApiBaseUrl() {
        return ApiUrls.getMtikuBaseUrl();
    }

    public static void appendCommonParams(Map<String, String> params) {
        ApiUrls.putCommonParams(params);
    }
}
