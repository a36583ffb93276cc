/*
 * Shows a pull-to-refresh list of recommended courses for one page id, loaded through
 * RecommendPresenter. onInit resolves the page id, picks the background from it, sets up the list,
 * starts the refresh indicator, and loads. Results arrive through the SurveyCallback methods:
 * onResult replaces the list items and stops the indicator, and an expired login clears the stored
 * user. Pulling to refresh repeats the same load.
 */
package com.belrefen.learn.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.R;
import com.belrefen.learn.R2;
import com.belrefen.learn.adapter.CourseRecommendAdapter;
import com.belrefen.learn.api.RecommendPresenter;
import com.belrefen.util.callback.SurveyCallback;

import java.util.List;

public class RecommendActivityFragment extends BaseUiFragment implements SwipeRefreshLayout.OnRefreshListener, SurveyCallback {

    @BindView(R2.id.gen_empty_data_container)
    RecyclerView mRecyclerView;
    @BindView(R2.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private CourseRecommendAdapter adapter;
    private RecommendPresenter     presenter;

    /**
     * Resolved once in onInit: a value already set is kept, otherwise the "id" argument is used,
     * otherwise "CONFIG_FOR_TIKU_PAY_COURSE".
     */
    private String pageId;

    public static RecommendActivityFragment newInstance() {
        return new RecommendActivityFragment();
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    /**
     * The presenter is created on first load and reused for every refresh.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new RecommendPresenter();
        }
        presenter.loadCourses(pageId, this, this);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Injection runs before pageId is read, so any value it sets takes priority over the
        // arguments.
        ARouter.getInstance().inject(this);
        mRefreshLayout.setDirection(1);
        mRefreshLayout.setOnRefreshListener(this);
        if (pageId == null) {
            Bundle args = getArguments();
            if (args != null) {
                pageId = args.getString("id");
            }
        }
        if (pageId == null) {
            // 默认是CONFIG_FOR_TIKU_PAY_COURSE
            pageId = "CONFIG_FOR_TIKU_PAY_COURSE";
        }

        // Only the default page id gets a white background; every other id uses app_main_bg.
        if ("CONFIG_FOR_TIKU_PAY_COURSE".equals(pageId)) {
            root.setBackgroundResource(R.color.white);
        } else {
            root.setBackgroundResource(R.color.app_main_bg);
        }
        // The adapter starts with no items; onResult fills it.
        adapter = new CourseRecommendAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        // The indicator is started before loading and stopped in onResult.
        mRefreshLayout.startRefreshing(getActivity());
        loadData();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        loadData();
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void showLoading(boolean show) {
        if (mRefreshLayout == null) {
            return;
        }
        // showLoading(true) does nothing here; false hides the progress dialog but leaves the
        // refresh indicator alone.
        if (!show) {
            hideProgressDialog();
        }
    }

    @Override
    public void onResult(Object... param) {
        // An empty result is ignored and leaves the indicator running; a first value that is not a
        // List keeps the current items but still stops refreshing.
        if (param.length < 1) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (param[0] instanceof List) {
            adapter.replaceItems((List) param[0]);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoginExpired() {
        UserInfo.getInstance().clear(getActivity());
    }
}
