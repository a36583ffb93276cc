/*
 * Public-field ad record; isUrl returns true only when isurl is 1, and false for 0 or any other
 * value.
 */
package com.belrefen.learn.bean;

public class AdBean {
    public String pic_url;
    public String pic_name;
    public int id;
    public int position_id;
    public int type;
    public String url;
    public int isurl;
    public int action_id;
    public String title;


    public String getPic_url() {
        return pic_url;
    }

    public boolean isUrl() {
        return this.isurl == 1 ? true : false;
    }

}
