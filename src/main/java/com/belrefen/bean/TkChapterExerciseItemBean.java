package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 章节练习条目信息实体类
 */
public class TkChapterExerciseItemBean implements Serializable {
    /**
     * 标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 做题数量
     */
    @SerializedName("donum")
    public int donum;
    /**
     * -1未做题,1已做过,
     */
    @SerializedName("status")
    public String status;
    /**
     * 知识点id
     */
    @SerializedName("icid")
    public int icid;
    /**
     * 知识点列表下试题数量
     */
    @SerializedName("num")
    public int num;
    /**
     * 0：否，1：是。  是否高频考点
     */
    @SerializedName("isexam")
    public int isexam;

    /**
     * 考试率
     */
    @SerializedName("exam_rate")
    public int mExamRate;
}
