package com.belrefen.learn.position;

/**
 * A note's follow count and collected flag changed: the note's position in the list and the
 * question it belongs to say which note.
 */
public class NoteStatusEvent {

    private int position;

    private int follows;

    private boolean collected;

    private int itemId;

    public NoteStatusEvent(int position, int follows, boolean collected, int itemId) {
        this.position = position;
        this.follows = follows;
        this.collected = collected;
        this.itemId = itemId;
    }

    public int getPosition() {
        return position;
    }

    public int getFollows() {
        return follows;
    }

    public boolean isCollected() {
        return collected;
    }

    public int getItemId() {
        return itemId;
    }
}
