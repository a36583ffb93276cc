package com.belrefen.tiku.model;

/**
 * Ad under a question's analysis, read with Gson from the ad list (api/ad/adverts).
 */
public class TkAdBean {
    public int id;
    public String pic_url;
    public String url;
    public int isurl;
    public int action_id;
    public int position_id;

    /**
     * True only when isurl is exactly 1.
     */
    public boolean isUrl() {
        return this.isurl == 1;
    }
}
