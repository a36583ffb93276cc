/*
 * Holds a question-bank list split into an open area and a formal-course area, each wrapping a
 * list of TkIndexDetailItemBean. Both classes implement Serializable.
 */
package com.belrefen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题库列表：开放区与正式课程区，各自一组内容条目
 */
public class TkIndexDetailListBean implements Serializable {
    public Area openArea;
    public Area formalCoursesArea;

    public static class Area implements Serializable {
        private List<TkIndexDetailItemBean> dataList;

        public List<TkIndexDetailItemBean> getDataList() {
            return dataList;
        }
    }
}
