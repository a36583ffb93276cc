/*
 * Holds one int tab number, set in the constructor and read-only afterwards.
 */
package com.belrefen.learn.position;

public class TabIndex {

    private int tab;

    public TabIndex(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
