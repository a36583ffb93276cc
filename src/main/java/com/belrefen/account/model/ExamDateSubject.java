/*
 * Holds the display name of a subject under an exam date and whether it is selected; both are set
 * only in the constructor.
 */
package com.belrefen.account.model;

/**
 * 考试日期下的科目: 名称及是否选中.
 */
public class ExamDateSubject {
    private String name;
    private boolean selected;

    public ExamDateSubject(String name, boolean selected) {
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
