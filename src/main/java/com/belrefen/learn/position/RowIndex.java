/*
 * Holds one int row number, set in the constructor and read-only afterwards.
 */
package com.belrefen.learn.position;

public class RowIndex {

    private int row;

    public RowIndex(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
