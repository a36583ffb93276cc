/*
 * Shows the user's course list in a pull-to-refresh RecyclerView, with an ad fragment above it.
 * Each resume and each pull calls onReady, which starts the course loader with this activity as
 * its callbacks. onSurveyResult hands the entries to the adapter, drops empty paper rows from that
 * list and, for a special-column entry, starts an order-list load. onOrdersLoaded then rebuilds
 * that entry's items from the orders and redraws the list. The refresh spinner stops when
 * setLoading reports false.
 */
package com.belrefen.learn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.adapter.MyCourseAdapter;
import com.belrefen.learn.api.EasyLearnLoader;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.order.data.OrderListCallback;
import com.belrefen.order.data.OrderListLoader;
import com.belrefen.order.model.OrderItem;
import com.belrefen.util.callback.SurveyCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/study/course")
public class MyCourseActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener, OrderListCallback, SurveyCallback {

    @BindView(com.ixberix.tiku.cpa.R.id.gen_empty_refresh_layout)
    SwipeRefreshLayout       mRefreshLayout;
    @BindView(com.ixberix.tiku.cpa.R.id.gen_rlv_content)
    RecyclerView             mRecyclerView;
    MyCourseAdapter          adapter;
    private EasyLearnLoader  courseLoader;
    /**
     * Created on the first sync and reused after that; its results come back through
     * onOrdersLoaded or onError.
     */
    private OrderListLoader  syncController;

    /**
     * Special-column entry from the latest course result, which onOrdersLoaded fills with order
     * items; it stays null until a result holds such an entry.
     */
    private LearnBean.ListEntity specialColumn;

    private void startSync() {
        if (syncController == null) {
            syncController = new OrderListLoader();
        }
        syncController.loadOrderList(this, this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.learn_ac_my_course;
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int index) {
        onReady();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    /**
     * Converts each order into a course item with the same id, title, description, image and
     * count, and makes these the column's list, e.g. two orders give a two-item list. A null or
     * empty order list changes nothing, so the column keeps its previous items.
     */
    @Override
    public void onOrdersLoaded(List<OrderItem> orders) {
        if (orders != null && orders.size() > 0) {
            List<LearnBean.ListEntity.LeanEntity> items = new ArrayList<>();
            for (OrderItem order : orders) {
                LearnBean.ListEntity.LeanEntity item = new LearnBean.ListEntity.LeanEntity();
                item.setId((int) order.getId());
                item.setTitle(order.getTitle());
                item.setDesc(order.getDesc());
                item.setImg_url(order.getImgUrl());
                item.setNum(order.getNum());
                items.add(item);
            }
            if (specialColumn != null) {
                specialColumn.setList(items);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The course loader reports the end of its load here.
     */
    @Override
    public void setLoading(boolean loading) {
        if (!loading) {
            onRefreshFinished(true);
        }
    }

    public void onRefreshFinished(boolean isSuccess) {
        if (!isSuccess || null != mRefreshLayout) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Expects the entry list as the first argument and ignores any other call shape.
     */
    @Override
    public void onSurveyResult(Object... data) {
        if (data.length < 1) {
            return;
        }
        if (!(data[0] instanceof List<?>)) {
            return;
        }
        List<LearnBean.ListEntity> items = (List<LearnBean.ListEntity>) data[0];
        // The adapter gets the list object before the loop below removes entries from that same
        // object.
        adapter.replaceItems(items);
        Iterator<LearnBean.ListEntity> iterator = items.iterator();
        while (iterator.hasNext()) {
            LearnBean.ListEntity entity = iterator.next();
            // A register_paper row with no papers is removed; continue skips the column check for
            // every paper row.
            if ("register_paper".equals(entity.getSign())) {
                if (entity.mPaperList == null || entity.mPaperList.size() < 1) {
                    iterator.remove();
                }
                continue;
            }
            // If more than one column entry appears, the last one is kept, and a sync starts for
            // each of them.
            if ("special_column".equals(entity.getSign())) { // 同步专栏订单状态
                specialColumn = entity;
                startSync();
            }
        }
    }

    @Override
    protected void initContent() {
        addBackButton();
        setTitle2("我的课程");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts empty and is filled by onSurveyResult; the activity acts as its UI
        // listener.
        adapter = new MyCourseAdapter(null);
        adapter.setUIListener(this);
        mRecyclerView.setAdapter(adapter);
        // The router supplies the ad fragment, which replaces whatever is in the learn_fl_advers
        // container.
        final Fragment fragment=Router.getFragmentById("/ads/fragment","24-");
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.learn_fl_advers,fragment);
        transaction.commit();
        mRefreshLayout.setDirection(1);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLogout() {
        UserInfo.getInstance().clear(MyCourseActivity.this);
    }

    @Override
    protected void releaseResources() {
        if (adapter != null) {
            adapter.stopCarousels();
        }
    }

    @Override
    protected void onReady() {
        // One loader is reused across refreshes; the spinner is shown before the request, so a
        // pull and a resume both show progress.
        if (courseLoader == null) {
            courseLoader = new EasyLearnLoader();
        }
        mRefreshLayout.showRefreshing(this);
        courseLoader.load("my_course", this, this);
    }

    /**
     * Reloads on every resume, so coming back from another screen refreshes both the list and the
     * column's orders.
     */
    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        onReady();
    }

}
