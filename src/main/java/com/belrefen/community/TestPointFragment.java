/*
 * Shows the same SubjectAd banners as the community page, below a lock-hint header. It shows
 * cached ads at once, then refreshes through CommunityListTask on start and on pull-to-refresh. On
 * success it re-reads the list that the task stored in HomeDataManager. Unlike CommunityFragment
 * it never adds the mini-program entry, so every row is clickable and uses the wider banner ratio.
 */
package com.belrefen.community;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.model.SubjectAd;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.media.R;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

/**
 * ARouter resolves this fragment by this path.
 */
@Route(path = "/testpoint/fragment")
public class TestPointFragment extends BaseUiFragment implements SwipeRefreshLayout.OnRefreshListener, TaskCallback {

    private CommunityBannerAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    private EmptyViewController pageHelper;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onInit() {
        super.onInit();
        // Gives the empty-state frame a white background behind the list.
        root.findViewById(com.belrefen.faq.R.id.gen_empty_frame).setBackgroundResource(com.belrefen.faq.R.color.white);
        pageHelper = new EmptyViewController();
        pageHelper.bindRoot(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        RecyclerView rv = pageHelper.getRecyclerView();
        LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(llManager);
        // Items are 10 apart, with no extra gap before the first and 18 after the last.
        SpacingItemDecoration decoration = new SpacingItemDecoration(10, 0);
        decoration.setFirstSpacing(0);
        decoration.setLastSpacing(18);
        rv.addItemDecoration(decoration);
        adapter = new CommunityBannerAdapter(null);
        // 列表头部提示
        View headerView = LayoutInflater.from(getContext())
                .inflate(com.ixberix.tiku.cpa.R.layout.test_point_ll_lock_hint, null);
        adapter.addHeader(headerView);
        rv.setAdapter(adapter);
        List<SubjectAd> subjectAds = HomeDataManager.getInstance().getSubjectAds();
        if (subjectAds != null && subjectAds.size() > 0) {
            adapter.setItems(subjectAds);
        }
        loadData();
    }

    private CommunityListTask task;

    private void loadData() {
        // Cancels an in-flight request so overlapping refreshes cannot both update the list.
        if (task != null) {
            task.cancel();
        }
        // 51 must equal the case handled in onTaskBack.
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
                // On failure the message is shown and the current rows are kept.
                if (flag != 0) {
                    toast(task.ret);
                    return;
                }
                // parseData has already stored the new list in HomeDataManager; a missing or empty
                // list leaves the rows already shown.
                List<SubjectAd> subjectAds = HomeDataManager.getInstance().getSubjectAds();
                if (subjectAds != null && subjectAds.size() > 0) {
                    adapter.setItems(subjectAds);
                }
                break;
        }
    }
}
