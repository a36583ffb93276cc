// Stand-in for SmartRefreshLayout 1's com.scwang.smartrefresh.layout.footer.ClassicsFooter (not
// served): a "loading" line shown while more is loaded.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("正在加载...");
    }

    @Override
    public View getView() {
        return this;
    }
}
