// Stand-in for FlycoTabLayout 2's com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout 2 is
// served by no registry): a tab's title and icons (0: no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
