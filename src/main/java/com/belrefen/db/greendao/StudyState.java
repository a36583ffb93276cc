/*
 * Entity for one STUDY_STATE row, holding only a nullable id that stays null until the row is
 * inserted.
 */
package com.belrefen.db.greendao;

/**
 * 学习状态记录.
 */
public class StudyState {

    private Long id;

    public StudyState() {
    }

    public StudyState(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
