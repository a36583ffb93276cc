package com.belrefen.common.config;

import com.belrefen.common.api.ApiUrls;

/**
 * Server hosts, as ApiUrls chooses them.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    public static String getGalaxyBaseUrl() {
        return ApiUrls.getGalaxyBaseUrl();
    }
}
