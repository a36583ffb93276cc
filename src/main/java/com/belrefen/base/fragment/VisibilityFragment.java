/*
 * Holds a visible flag set from outside through setVisible, plus empty show and hide hooks for
 * subclasses.
 */
package com.belrefen.base.fragment;

public abstract class VisibilityFragment extends BaseUiFragment {

    protected boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onFirstShow() {

    }

    public void onShow() {

    }

    public void onHide() {

    }


}
