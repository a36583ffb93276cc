// Stand-in for SmartRefreshLayout 1's com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout 1
// is served by no registry): the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();
}
