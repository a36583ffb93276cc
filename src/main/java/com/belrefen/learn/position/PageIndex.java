/*
 * Holds one int page number, set in the constructor and read-only afterwards.
 */
package com.belrefen.learn.position;

public class PageIndex {

    private int page;

    public PageIndex(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
