// Stand-in for XPopup 1's com.lxj.xpopup.interfaces.OnConfirmListener (XPopup 1 is served by no registry).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {

    void onConfirm();
}
