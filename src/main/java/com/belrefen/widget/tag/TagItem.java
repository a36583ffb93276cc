/*
 * Holds one tag's display text, the value reported when it is selected, and a selection flag that
 * TagLayout reads and flips when the tag is clicked.
 */
package com.belrefen.widget.tag;

public class TagItem {
    private String text;
    private String value;
    /**
     * Starts false; TagLayout counts items passed in already true as preselected.
     */
    private boolean selected;

    public TagItem() {
    }

    public TagItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }
}
