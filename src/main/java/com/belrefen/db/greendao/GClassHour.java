/*
 * Class-hour record holding only a nullable Long id, which stays null until the row is inserted.
 */
package com.belrefen.db.greendao;

/**
 * 课时记录.
 */
public class GClassHour {

    private Long id;

    public GClassHour() {
    }

    public GClassHour(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
