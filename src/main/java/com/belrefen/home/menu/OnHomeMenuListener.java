/*
 * Callback through which HomeMenuLoader delivers a successfully loaded home menu.
 */
package com.belrefen.home.menu;

import com.belrefen.bean.HomeNewMenu;

public interface OnHomeMenuListener {

    void onMenuLoaded(HomeNewMenu menu);

}
