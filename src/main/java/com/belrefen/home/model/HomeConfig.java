package com.belrefen.home.model;

/**
 * Home settings shared with other pages: the web page of the daily information task. Single
 * instance; the field stays null until a page sets it.
 */
public class HomeConfig {

    private static HomeConfig instance;

    /**
     * 每日资讯页面地址
     */
    public String webUrl;

    private HomeConfig() {
    }

    public static final HomeConfig getInstance() {
        synchronized (HomeConfig.class) {
            if (instance == null) {
                instance = new HomeConfig();
            }
        }
        return instance;
    }
}
