/*
 * Screen with a back button and one button that opens DOWNLOAD_URL in whichever app handles an
 * ACTION_VIEW intent for it.
 */
package com.belrefen.zhibo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.zhibo.R;

public class MoreCourseFragment extends AbsTitledFragment {
    public static final String DOWNLOAD_URL = "http://www.company.example/dl/app.apk";

    @Override
    protected int getLayoutId() {
        return R.layout.zb_fm_more_course;
    }

    @Override
    public void onInit() {
        View downloadBtn = rootView.findViewById(R.id.btGoWangxiao);
        downloadBtn.setOnClickListener(this);
        createBackButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so clicks are told apart by view id; any other id does
        // nothing.
        if (v.getId() == R.id.btGoWangxiao) {
            Uri uri = Uri.parse(DOWNLOAD_URL);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        if (v.getId() == R.id.gen_btn_topleft) {
            goBack();
        }
    }
}
