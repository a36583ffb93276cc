/*
 * Shows one paged list of questions in a swipe-refresh list. Each request goes to the list URL
 * with tag, type, an optional item id and the page number, and FaqListLoader parses the reply and
 * calls back into this fragment as its FaqListCallback. onInit must run first, since it injects
 * the route arguments that requests and the adapter read. A load starts on first visibility, and
 * also on any visibility where CooldownGuard reports slot 0 elapsed. Pulling from direction 1
 * restarts at page 1, while other directions fetch the next page.
 */
package com.belrefen.faq.fragment;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.base.fragment.LazyLoadFragment;
import com.belrefen.bean.Faq;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.faq.R;
import com.belrefen.faq.R2;
import com.belrefen.faq.adapter.FaqQuestionAdapter;
import com.belrefen.faq.loader.FaqListLoader;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.CooldownGuard;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 答疑分区内容
 */
public class FaqAreaItemFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, FaqListLoader.FaqListCallback {
    @BindView(R2.id.gen_empty_data_container)
    RecyclerView mRecyclerView;
    @BindView(R2.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.gen_empty_layout)
    LinearLayout mEmptyLl;
    @BindView(R2.id.gen_empty_text)
    TextView mEmptyTv;

    // 答疑的类型
    @Autowired(name = "type")
    short faqType;
    // 类型为2时对应的 item_id
    @Autowired(name = "id")
    String faqId;
    /**
     * Sent as the "tag" request parameter and handed to the adapter, so it must be injected before
     * the adapter is built.
     */
    @Autowired(name = "sign")
    String sign;
    private FaqQuestionAdapter adapter;
    /**
     * Next page to request, where 1 restarts the list; onListLoaded sets it to the loaded page
     * plus one.
     */
    int pageNum = 1;
    /**
     * Set on first visibility so that the unconditional first load happens once.
     */
    boolean loaded;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must come before the adapter creation below, which reads sign.
        ARouter.getInstance().inject(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FaqQuestionAdapter(null, sign);
        mRecyclerView.setAdapter(adapter);
        mEmptyTv.setText("暂无提问");
        // Writes CooldownGuard slot 0, the same slot onVisible checks before reloading from page
        // 1.
        CooldownGuard.getInstance().setTimestamp(0, true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (!loaded) {
            registerToParent();
            loaded = true;
        }
        // Checked independently of the first-load branch; when slot 0 reports elapsed, the list
        // restarts at page 1.
        if (CooldownGuard.getInstance().isCooldownElapsed(0)) {
            pageNum = 1;
            registerToParent();
        }
    }

    private void registerToParent() {
        Map<String, String> params = new ArrayMap<>();
        params.put("tag", sign);
        params.put("type", String.valueOf(faqType));
        if (faqType == 2) {
            params.put("item_id", faqId);
        }
        params.put("page_num", String.valueOf(pageNum));
        // Captured so the reply can be matched against the page expected when it arrives; a
        // refresh in between changes pageNum.
        final int requestPage = pageNum;
        ApiUrls.putActParams(params, "dayiList");
        // The subscription is bound to the fragment's destruction through bindUntilDestroy.
        RetrofitManager.getInstance()
                .createService(ApiService.class)
                .getQuery(com.belrefen.cachekey.ApiUrls.careIndexUrl, params)
                .compose(RxTransformers.<ResponseBody>bindUntilDestroy(this))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        handleResponse((ResponseBody) responseBody);
                    }

                    protected void handleResponse(ResponseBody response) {
                        try {
                            String content = response.string();
                            // A response for a page other than the one now expected is stale.
                            if (requestPage != pageNum) {
                                return;
                            }
                            FaqListLoader faqListLoader = new FaqListLoader();
                            // The page number is the one captured when the request was sent.
                            faqListLoader.parse(content, requestPage, FaqAreaItemFragment.this);
                        } catch (Exception e) {
                            // Covers failures reading the body and exceptions from the callbacks;
                            // FaqListLoader reports its own parse errors through onError with the
                            // exception text.
                            e.printStackTrace();
                            FaqAreaItemFragment.this.onError("加载失败");
                        }
                    }
                });
    }

    @Override
    public void onRefresh(SwipeRefreshLayout v, int direction) {
        // Any direction other than 1 keeps pageNum, which already points past the last loaded
        // page, so it loads more.
        if (direction == 1) {
            pageNum = 1;
        }
        registerToParent();
    }

    @Override
    public void onListLoaded(List<Faq> datas, int pageNum, boolean permission) {
        // 通知父fragment当前列表是否有权限提问
        sendUIEvent((short) 71, permission);

        // Without an adapter nothing is shown, but the permission event above has still been sent.
        if (adapter == null) {
            return;
        }
        // Page 1 replaces the items so a refresh drops old rows; later pages are appended.
        if (pageNum == 1) {
            adapter.replaceItems(datas);
        } else {
            adapter.appendItems(datas);
        }
        // Uses the page that arrived, not the field; e.g. loading page 3 makes the next request
        // ask for page 4.
        this.pageNum = pageNum + 1;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // Any loaded page hides the empty view that onEmpty may have shown.
        mEmptyLl.setVisibility(View.GONE);
    }

    /**
     * Reached for an empty list or status 106; pageNum stays unchanged here.
     */
    @Override
    public void onEmpty() {
        // 通知父fragment
        mEmptyLl.setVisibility(View.VISIBLE);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // Same event code 71 as onListLoaded, but sent without the permission value.
        sendUIEvent((short) 71);
    }

    @Override
    public void onError(String err) {
        // Shows the message as a toast and stops the refresh spinner; pageNum stays unchanged, so
        // the same page is asked for again next time.
        toast(err);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
