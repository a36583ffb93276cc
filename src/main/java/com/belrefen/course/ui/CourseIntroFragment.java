/*
 * Shows a course's summary page in an embedded web view under a title bar with back and consult
 * buttons. The Course comes from the fragment arguments set by newInstance, and its summary URL is
 * loaded in onInit. The consult button and the credit-exchange view forward events to the parent
 * UI listener. onClose releases the web view.
 */
package com.belrefen.course.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.StringUtil;
import com.tencent.smtt.sdk.WebSettings;

public class CourseIntroFragment extends TitleBarFragment {

    private View divider;
    private TextView commentTitle;
    private RecyclerView recyclerView;

    private Course goods;

    private InnerWebView webView;
    private String url;

    /**
     * The course is passed as a Parcelable under the key "goods", which onInit reads back.
     */
    public static CourseIntroFragment newInstance(Course goods) {
        CourseIntroFragment fragment = new CourseIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goods", goods);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initData() {
    }

    private void loadUrl() {
        // With no summary URL the web view is never looked up, so webView stays null and
        // releaseWebView does nothing on close.
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        // section content
        webView = (InnerWebView) root.findViewById(R.id.course_wb_directory);
        // The named bridge is removed before JavaScript is enabled below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, an 8 MB app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.loadUrl(url);
    }

    /**
     * 释放webview资源
     */
    private void releaseWebView() {

        // Skips the release entirely when no page was loaded.
        if (webView == null)
            return;
        // Loading is stopped and caches are cleared before destroy, so nothing runs on the view
        // after it is destroyed.
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_introduce;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.gen_btn_topright) {
            if (mUIListener != null) {
                mUIListener.update((short) 4084);
            }
            return;
        }
        if (id == R.id.gen_btn_topleft) {
            finish();
            return;
        }

        if (id == R.id.course_tv_credit_exchange) {
            // 学分兑换
            if (mUIListener == null)
                return;
            if (goods == null)
                return;

            // The course goes to the parent as action 18, and the IntervalGuard timestamp is set
            // only after a successful forward.
            mUIListener.update((short) 18, goods);

            // 间隔设置
            IntervalGuard.getInstance().setTimestamp(2, false);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // 释放
        releaseWebView();
    }

    @Override
    public void onInit() {
        super.onInit();

        Bundle bundle = getArguments();
        // getArguments is assumed non-null, since newInstance always sets a bundle.
        goods = bundle.getParcelable("goods");
        if (goods != null) {
            url = goods.getSummaryUrl();
        }


        // UI
        addBackImage();
        setTitle(R.string.course_introduce);
        // The consult text sends its clicks to onClick, which forwards action 4084.
        TextView rightText = (TextView) addRightText(R.string.course_consult);
        rightText.setOnClickListener(this);

        divider = root.findViewById(R.id.course_vw_line);
        commentTitle = (TextView) root.findViewById(R.id.course_tv_comment_title);


        // LIST
        recyclerView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);

        loadUrl();
        initData();

    }

}
