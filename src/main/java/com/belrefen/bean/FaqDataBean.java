package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @des 问题接口数据
 */
public class FaqDataBean {
    /**
     * 未读问题个数
     */
    @SerializedName(value = "no_view_count")
    public int mNotReadNum;
    /**
     * 是否有新增问题的权限
     * 1是 0否
     */
    @SerializedName(value = "permission")
    public int mPermission;
    /**
     * 问题列表
     */
    @SerializedName(value = "list")
    public List<Faq> mFaqList;

}
