/*
 * Holds one titled group of modules: Gson fills title from the "name" key and questionItemBeanList
 * from "module_list", and each element becomes a TkIndexDetailQuestionItemBean. Either field stays
 * null when its key is missing.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 内容条目实体类
 */
public class TkIndexDetailItemBean implements Serializable {
    @SerializedName("name")
    /**
     * 标题
     */
    private String title;
    @SerializedName("module_list")
    /**
     * 内容列表
     */
    private List<TkIndexDetailQuestionItemBean> questionItemBeanList;

    public List<TkIndexDetailQuestionItemBean> getQuestionItemBeanList() {
        return questionItemBeanList;
    }

    public String getTitle() {
        return title;
    }

    public void setQuestionItemBeanList(List<TkIndexDetailQuestionItemBean> questionItemBeanList) {
        this.questionItemBeanList = questionItemBeanList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
