/*
 * Pairs an int position with a LearnBean.ListEntity; both fields are public and can be reassigned.
 */
package com.belrefen.learn.position;

import com.belrefen.learn.bean.LearnBean;

public class LearnIndexEntry {

    public int position;
    public LearnBean.ListEntity item;

    public LearnIndexEntry(int position, LearnBean.ListEntity item) {
        this.position = position;
        this.item = item;
    }
}
