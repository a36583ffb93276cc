// Stand-in for FlycoTabLayout 2's com.flyco.tablayout.listener.OnTabSelectListener (not served).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
