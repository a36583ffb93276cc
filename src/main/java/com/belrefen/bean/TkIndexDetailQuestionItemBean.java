/*
 * Carries one module entry that Gson fills through @SerializedName keys differing from the field
 * names, such as module_name into title and description into des. tags has no annotation, so it is
 * filled only from a key spelled exactly "tags".
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 题库详情中的试题实体类
 */
public class TkIndexDetailQuestionItemBean implements Serializable {
    /**
     * course_ids and goods_ids arrive as single Strings and are not split or parsed here.
     */
    @SerializedName("course_ids")
    private String courseIds;
    @SerializedName("description")
    private String des;
    @SerializedName("goods_ids")
    private String goodsId;
    /**
     * Public as well as exposed through its getter and setter, so it can be changed either way; it
     * reads 0 when its key is absent.
     */
    @SerializedName("paper_type_id")
    public int paperTypeId;
    @SerializedName("resource_id")
    private String resourceId;
    @SerializedName("status_id")
    private String statusId;
    @SerializedName("module_name")
    private String title;
    private List<TkIndexDetailQuestionItemTagBean> tags;

    /**
     * Public with no getter or setter; a long, so it reads 0 when "right_id" is missing.
     */
    @SerializedName("right_id")
    public long rightId;

    public String getCourseIds() {
        return courseIds;
    }

    public String getDes() {
        return des;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getPaperTypeId() {
        return paperTypeId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getStatusId() {
        return statusId;
    }

    public List<TkIndexDetailQuestionItemTagBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setCourseIds(String courseIds) {
        this.courseIds = courseIds;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPaperTypeId(int paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setTags(List<TkIndexDetailQuestionItemTagBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
