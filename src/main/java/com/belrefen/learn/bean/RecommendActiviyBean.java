/*
 * Holds recommended entries of pic, url and mUmengKey; Gson reads mUmengKey from the "umeng_key"
 * key.
 */
package com.belrefen.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendActiviyBean {
    public List<ListEntity> list;
    public class ListEntity {
        public String pic;
        public String url;
        @SerializedName("umeng_key")
        public String mUmengKey;
    }
}
