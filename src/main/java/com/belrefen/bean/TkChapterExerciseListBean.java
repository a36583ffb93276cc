/*
 * Wraps the list carried under the "result" key; @SerializedName maps that key onto dataList,
 * which stays null when the key is absent.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 章节练习条目信息
 */
public class TkChapterExerciseListBean implements Serializable {
    @SerializedName("result")
    private List<TkChapterExerciseItemBean> dataList;

    public List<TkChapterExerciseItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<TkChapterExerciseItemBean> dataList) {
        this.dataList = dataList;
    }
}
