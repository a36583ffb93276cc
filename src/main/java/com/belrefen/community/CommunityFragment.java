/*
 * Hosts the community banner list. It shows cached SubjectAds at once, then refreshes them with
 * CommunityListTask on start and on pull-to-refresh. When that task reports back, it fetches the
 * mini-program summary through a ProgramLoader. On success it rebuilds the list with a checked
 * mini-program banner placed first. The task and the loader are kept in fields, so a new request
 * cancels the previous one and onDestroy can keep late results away from the fragment.
 */
package com.belrefen.community;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belrefen.base.fragment.VisibilityFragment;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.community.program.ProgramCallback;
import com.belrefen.community.program.ProgramLoader;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.home.model.SubjectAd;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ReleaseUtil;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @module 社群list前页面
 */
public class CommunityFragment extends VisibilityFragment implements SwipeRefreshLayout.OnRefreshListener
        , ProgramCallback, TaskCallback {

    private CommunityBannerAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.shequ_fm_list;
    }

    private EmptyViewController pageHelper;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching clears the loader's callback, so a summary that arrives after destruction is
        // dropped instead of touching the adapter.
        if (loader != null) {
            loader.detach();
        }
        ReleaseUtil.releaseTask(task);
    }

    @Override
    public void onInit() {
        super.onInit();
        // From API 19 the status bar is translucent, so the placeholder status-bar view is given
        // its height to keep the list from sliding under it.
        if (Build.VERSION.SDK_INT >= 19){
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBar = root.findViewById(com.belrefen.faq.R.id.gen_status_bar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
        }
        pageHelper = new EmptyViewController();
        pageHelper.bindRoot(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        RecyclerView rv = pageHelper.getRecyclerView();
        LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(llManager);
        SpacingItemDecoration decoration = new SpacingItemDecoration(16, 0);
        decoration.setFirstSpacing(18);
        decoration.setLastSpacing(18);
        rv.addItemDecoration(decoration);
        adapter = new CommunityBannerAdapter(null);
        rv.setAdapter(adapter);
        // Shows the list stored by an earlier CommunityListTask before the network returns; a null
        // or empty cache leaves the adapter empty.
        List<SubjectAd> subjectAds = HomeDataManager.getInstance().getSubjectAds();
        if (subjectAds != null && subjectAds.size() > 0) {
            adapter.setItems(subjectAds);
        }
        loadData();
    }

    private CommunityListTask task;

    private void loadData() {
        // Cancels a request still in flight so only the newest task reports back.
        if (task != null) {
            task.cancel();
        }
        // 51 is the code that onTaskBack matches after splitting the value with getCodeBits.
        task = new CommunityListTask(this, (short) 51);
        task.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        loadData();
    }

    @Override
    public void onTaskBack(short what) {
        short code = StatusResponse.getCodeBits(what);
        short flag = StatusResponse.getFlagBits(what);
        switch (code) {
            case 51:
                refreshLayout.setRefreshing(false);
                if (task == null) {
                    return;
                }
                // A failure only shows the task's message. The mini-program request below still
                // runs, and any rebuilt list comes from whatever the cache still holds.
                if (flag != 0) {
                    toast(task.ret);
                }
                // Created lazily once and reused; each load cancels a pending summary request.
                if (loader == null) {
                    loader = new ProgramLoader();
                }
                loader.load(this);
                break;
        }
    }

    private ProgramLoader loader;
    @Override
    public void onSummaryReceived(MiniProgram summary) {
        // The displayed list is the cached ads with the mini-program entry at index 0; with no
        // cache it holds only that entry.
        List<SubjectAd> subjectAd = HomeDataManager.getInstance().getSubjectAds();
        if (subjectAd == null) subjectAd = new ArrayList<>();
        SubjectAd mCommunityAd = new SubjectAd();
        mCommunityAd.setBannerUrl(summary.getBannerUrl());
        mCommunityAd.checked = true;
        subjectAd.add(0, mCommunityAd);
        adapter.setItems(subjectAd);
        if (pageHelper != null) {
            pageHelper.showEmpty(false);
        }
    }
}
