/*
 * Holds the display name of one exam-date entry and whether it is selected; both are set only in
 * the constructor.
 */
package com.belrefen.account.model;

/**
 * 考试日期的一项: 名称及是否选中.
 */
public class ExamDateItem {
    private String name;
    private boolean selected;

    public ExamDateItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
