/*
 * Shows a pull-to-refresh list loaded by SystemLearnLoader for the fixed key
 * "CONFIG_FOR_SYSTEMLEARNING_CPA". onInit sets up the refresh layout and the list, then loads;
 * each refresh repeats the same load. The loader reports back through the SurveyCallback methods:
 * showLoading starts or stops the indicator, onResult replaces the items, and an expired login
 * clears the stored user. onResume stops any indicator left running.
 */
package com.belrefen.learn.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.R;
import com.belrefen.learn.R2;
import com.belrefen.learn.adapter.SystemLearnAdapter;
import com.belrefen.learn.api.SystemLearnLoader;
import com.belrefen.util.callback.SurveyCallback;

import java.util.List;

public class SystemLearnFragment extends BaseUiFragment implements SwipeRefreshLayout.OnRefreshListener, SurveyCallback {

    public static SystemLearnFragment newInstance() {
        return new SystemLearnFragment();
    }

    @BindView(R2.id.learn_system_learn_recycler_view)
    RecyclerView     mRecyclerView;
    @BindView(R2.id.learn_system_learn_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayoutManager layoutManager;
    private SystemLearnAdapter  adapter;

    /**
     * Created on the first load and reused for later refreshes.
     */
    private SystemLearnLoader presenter;


    @Override
    protected int getBody() {
        return R.layout.learn_system_learn_home_page;
    }


    private void loadData() {
        if (presenter == null) {
            presenter = new SystemLearnLoader();
        }

        presenter.loadLearnConfig("CONFIG_FOR_SYSTEMLEARNING_CPA", this);
    }

    @Override
    public void onInit() {
        mSwipeRefreshLayout.setDirection(1);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is kept when onInit runs again on the same instance, so its items carry over
        // to the new list view.
        if (adapter == null) {
            adapter = new SystemLearnAdapter(null);
        }
        mRecyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears an indicator that may have been left spinning while the fragment was paused.
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);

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
        if (mSwipeRefreshLayout == null) {
            return;
        }

        // Unlike RecommendActivityFragment, this fragment lets the loader drive the indicator in
        // both directions.
        if (show) {
            mSwipeRefreshLayout.startRefreshing(getActivity());
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }



    @Override
    public void onResult(Object... param) {
        // A null array is ignored, and a first value that is not a List leaves the current items
        // unchanged.
        if (param == null) {
            return;
        }
        Object data = param[0];
        if (data instanceof List) {
            List list = (List) data;
            adapter.replaceItems(list);
        }

    }

    @Override
    public void onLoginExpired() {
        UserInfo.getInstance().clear(getActivity());
    }
}
