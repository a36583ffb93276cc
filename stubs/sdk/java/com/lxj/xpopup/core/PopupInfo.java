package com.lxj.xpopup.core;

/**
 * Stand-in for XPopup 1.x's PopupInfo: the options of one popup that its views read.
 */
public class PopupInfo {
    /** Whether a confirm click dismisses the popup after its listener ran. */
    public Boolean autoDismiss = true;
}
