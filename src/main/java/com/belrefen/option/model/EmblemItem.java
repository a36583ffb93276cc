package com.belrefen.option.model;

/**
 * 徽章: its name, whether it is earned (status 1) and the icon for each state.
 */
public class EmblemItem {
    private String name;
    private int status;
    private String activeIconUrl;
    private String inactiveIconUrl;

    public EmblemItem(String name, int status, String activeIconUrl, String inactiveIconUrl) {
        this.name = name;
        this.status = status;
        this.activeIconUrl = activeIconUrl;
        this.inactiveIconUrl = inactiveIconUrl;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getActiveIconUrl() {
        return activeIconUrl;
    }

    public String getInactiveIconUrl() {
        return inactiveIconUrl;
    }
}
