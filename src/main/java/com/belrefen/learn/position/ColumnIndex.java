/*
 * Holds one int column number, set in the constructor and read-only afterwards.
 */
package com.belrefen.learn.position;

public class ColumnIndex {

    private int column;

    public ColumnIndex(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }
}
