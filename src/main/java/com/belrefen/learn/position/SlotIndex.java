/*
 * Holds one int slot number, set in the constructor and read-only afterwards.
 */
package com.belrefen.learn.position;

public class SlotIndex {

    private int slot;

    public SlotIndex(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
