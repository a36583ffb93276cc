/*
 * Shows a paged list of notifications under two tabs, loaded from the server by onReady with the
 * current tabType and page. tabType follows the selected tab position and page starts at 1;
 * refresh, a tab change, a successful delete and a successful read all reset page to 1 and call
 * onReady, while load-more increments it. Page 1 clears messageList before its request, and each
 * response appends to that list and hands it to MessageNotificationAdapter. The clear button and
 * the adapter's delete callback both go through deleteMessage.
 */
package com.ixberix.tiku.cpa;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belrefen.account.model.UserInfo;
import com.belrefen.api.CommonApi;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.MessageNotificationBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.ui.DividerDecoration;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.CustomTabBean;
import com.belrefen.message.adapter.MessageNotificationAdapter;
import com.belrefen.rx.RxTransformers;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息通知
 */
@Route(path = "/message_notification/activity")
public class MessageNotificationActivity extends BaseTitleBarActivity implements OnTabSelectListener,
        MessageNotificationAdapter.OnItemActionListener, OnLoadMoreListener, OnRefreshListener {


    private CommonTabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;

    private ImageView mIvNoMessage;
    private MessageNotificationAdapter messageNotificationAdapter;

    /**
     * Index of the selected tab, sent as the type parameter of every request: 0 for 站务中心, 1 for
     * 反馈记录.
     */
    private int tabType = 0;
    /**
     * Shared list that the adapter displays; onReady appends each page to it, and the reset paths
     * clear it.
     */
    private List<MessageNotificationBean.ListBean> messageList = new ArrayList<>();
    /**
     * 1-based number of the page the next onReady requests.
     */
    private int page = 1;

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        mIvNoMessage = (ImageView) findViewById(R.id.iv_no_message);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_message_notification);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(this, 1));
        messageNotificationAdapter = new MessageNotificationAdapter(messageList);
        mRecyclerView.setAdapter(messageNotificationAdapter);
        // The adapter reports taps and deletes back through onItemClick and onDelete.
        messageNotificationAdapter.setListener(this);
    }

    /**
     * 删除消息
     *
     * @param id 要删除的消息id
     */
    private void deleteMessage(int id) {
        // The list is emptied on screen before the delete is sent, so after a failed delete it
        // stays empty until the next refresh or load.
        if (messageList != null) {
            messageList.clear();
            messageNotificationAdapter.setMessages(messageList);
        }

        Map<String, Object> params = new ArrayMap<>();
        params.put("uri", "v1/message/notification/delete");
        params.put("service", "milano");
        params.put("sid_to", "uid");
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        // The id is sent together with the current tab's type.
        params.put("type", tabType);
        params.put("id", id);
        RetrofitManager.getInstance().getBaseUrl(ApiUrls.getApideaBaseUrl()).create(CommonApi.class).postCommon(params)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver<Integer>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        showText(msg);

                    }

                    @Override
                    protected void onSuccess(Integer result) {
                        showText("删除成功");
                        // A successful delete reloads from page 1.
                        page = 1;
                        onReady();

                    }
                });
    }

    /**
     * 更新标签样式
     *
     * @param tabIndex 索引
     */
    private void updateTabStyle(int tabIndex) {
        // Does nothing when the tab layout is missing or has no tabs; null title views are
        // skipped.
        if (tabLayout == null || tabLayout.getTabCount() < 1) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab = tabLayout.getTitleView(i);
            if (tab == null)
                continue;
            Typeface typeface;
            // The selected tab gets 17 dp bold text and the others 15 dp normal text, sized in
            // density-independent units.
            if (i == tabIndex) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            } else {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            tab.setTypeface(typeface);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_notification;
    }

    @Override
    public void onTabSelect(int position) {
        // Restyles the titles, then reloads page 1 for the new type; the type captured in onReady
        // lets a late reply for the old tab be dropped.
        updateTabStyle(position);
        tabType = position;
        page = 1;
        onReady();
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Navigation happens before the read request, whatever its result. On success the list is
     * emptied and onReady reloads it from page 1.
     */
    @Override
    public void onItemClick(int id, String jump_url) {
        Router.navigateUrl(jump_url);
        Map<String, Object> params = new ArrayMap<>();
        params.put("uri", "v1/message/notification/read");
        params.put("service", "milano");
        params.put("sid_to", "uid");
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        params.put("type", tabType);
        params.put("id", id);
        RetrofitManager.getInstance().getBaseUrl(ApiUrls.getApideaBaseUrl()).create(CommonApi.class).postCommonAlt(params)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver<Integer>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        showText(msg);
                    }

                    @Override
                    protected void onSuccess(Integer result) {
                        if (messageList != null) {
                            messageList.clear();
                            messageNotificationAdapter.setMessages(messageList);
                        }
                        page = 1;
                        onReady();

                    }
                });

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the next page; an empty reply shows the empty image and leaves load-more as it
        // was.
        page++;
        onReady();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1, which clears the list in onReady.
        page = 1;
        onReady();

    }


    @Override
    protected void initContent() {
        setTitle2("消息通知");
        addBackButton();
        initTabsAndRefresh();
        initRecyclerView();
    }


    public void initTabsAndRefresh() {
        TextView mTvClearNotice = (TextView) addLeftText("清空");
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_message_notification);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_message_notification);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        // List order sets each tab's position, and that position becomes tabType.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new CustomTabBean("站务中心"));
        tabEntities.add(new CustomTabBean("反馈记录"));

        tabLayout.setTabData(tabEntities);
        // Styles tab 0 as selected at start, matching the initial tabType of 0.
        updateTabStyle(0);
        tabLayout.setOnTabSelectListener(this);
        mTvClearNotice.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
        mTvClearNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all sends id -1 through the same delete path.
                deleteMessage(-1);
            }
        });
    }

    @Override
    protected void releaseResources() {

    }


    @Override
    public void onDelete(int id) {
        deleteMessage(id);
    }

    @Override
    public void onReady() {

        // Page 1 empties the list before requesting, so a reload starts from an empty list.
        if (page == 1 && messageList != null) {
            messageList.clear();
            messageNotificationAdapter.setMessages(messageList);
        }

        Map<String, Object> params = new ArrayMap<>();
        params.put("uri", "v1/message/list");
        params.put("service", "milano");
        params.put("sid_to", "uid");
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("type", tabType);
        params.put("page", page);
        // Snapshot of tabType for the stale-tab check in onSuccess.
        final int type = tabType;
        RetrofitManager.getInstance().getBaseUrl(ApiUrls.getApideaBaseUrl()).create(CommonApi.class).getCommon(params)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver<MessageNotificationBean>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        showText(msg);
                        // Ends whichever indicator is running, refresh first, so the layout stops
                        // spinning on failure too.
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            } else if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(MessageNotificationBean result) {
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            } else if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        // A late page of a tab left meanwhile is dropped.
                        if (type != tabType) {
                            return;
                        }
                        // A null or empty page shows the empty image even when earlier pages are
                        // already in the list, and leaves load-more as it was.
                        if (result == null || result.getList() == null || result.getList().size() <= 0) {
                            mIvNoMessage.setVisibility(View.VISIBLE);
                            return;
                        }
                        mIvNoMessage.setVisibility(View.GONE);
                        messageList.addAll(result.getList());
                        messageNotificationAdapter.setMessages(messageList);
                        // Load-more is turned off only when the page just loaded equals
                        // getAll_page: with 3 pages, loading page 3 disables it and shows the done
                        // toast; otherwise it is turned back on.
                        if (result.getAll_page() == page) {
                            refreshLayout.setEnableLoadMore(false);
                            showText("已经全部加载完成");
                            return;
                        }
                        refreshLayout.setEnableLoadMore(true);
                    }
                });
    }
}
