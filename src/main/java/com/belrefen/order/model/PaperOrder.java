package com.belrefen.order.model;

/**
 * One paper of a paper order: its title and how far the user got with it (1 submitted, 0 saved,
 * any other value not started).
 */
public class PaperOrder {

    private String title;
    private int status;

    public PaperOrder(String title, int status) {
        this.title = title;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}
