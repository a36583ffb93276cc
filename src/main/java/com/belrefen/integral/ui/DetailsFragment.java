/*
 * Shows a single paged points list under a titled bar. Every request to PointsListPresenter uses
 * mode -1, and results are appended to an IntegralDetailAdapter. onInit builds the list and starts
 * the first page. Swipe refreshes either restart at page 1 or advance the local page counter, and
 * setLoading shows the refresh spinner only while that counter is 1.
 */
package com.belrefen.integral.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.integral.R;
import com.belrefen.integral.adapter.IntegralDetailAdapter;
import com.belrefen.integral.model.PointsRecord;
import com.belrefen.integral.pointslist.PointsListPresenter;
import com.belrefen.integral.pointslist.PointsListView;

import java.util.List;

/**
 * 兑换记录+赚取记录
 */
public class DetailsFragment extends TitleBarFragment implements
        SwipeRefreshLayout.OnRefreshListener, PointsListView {

    private SwipeRefreshLayout refreshLayout;
    private IntegralDetailAdapter detailAdapter;
    private PointsListPresenter recordPresenter;
    private int page = 1;

    @Override
    public void onLoadStart() {
        // Existing rows are cleared when a load is reported as starting.
        if (detailAdapter != null) {
            detailAdapter.clearItems();
        }
    }

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {

        if (recordPresenter == null) {
        	recordPresenter = new PointsListPresenter();
        }
        // Direction 1 resets both the local counter and the presenter to page 1. Other directions
        // increment only the local counter, for example from 1 to 2, which keeps setLoading from
        // restarting the spinner.
        if (direction == 1) {
            page = 1;
            recordPresenter.setPageIndex(page);
        } else {
            page++;
        }
        recordPresenter.loadPage(this, -1);
	}

	@Override
	public void onError(String message) {
    	toast(message);
	}

	@Override
	public void onEmpty() {
		
	}

	@Override
	public void setLoading(boolean loading) {
        // Nothing happens until onInit has found the refresh layout.
        if (refreshLayout == null) {
            return;
        }
        if (loading) {
            if (page == 1) {
                refreshLayout.startRefreshing(mActivity);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
	}

	@Override
	public void onPointsLoaded(List<PointsRecord> list) {
        if (detailAdapter != null) {
            detailAdapter.appendItems(list);
        }
	}

    @Override
    public boolean canBack() {
    	// The list load is cancelled before the base class decides whether going back is allowed.
    	if (recordPresenter != null) {
    		recordPresenter.cancel();
        }
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.integral_fm_details;
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen only when canBack agrees.
        if (v.getId() == R.id.gen_btn_topleft && canBack()) {
            finish();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.bonus_points_details);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyleView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        recyleView.setLayoutManager(new LinearLayoutManager(mActivity));
        detailAdapter = new IntegralDetailAdapter(null);
        recyleView.setAdapter(detailAdapter);
        recordPresenter = new PointsListPresenter();
        recordPresenter.setPageIndex(page);
        // The first request asks for page 1 with mode -1, the same mode that every refresh uses.
        recordPresenter.loadPage(this, -1);
    }
}
