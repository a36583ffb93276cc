/*
 * Drives the learning home screen: a pull-to-refresh list of feed sections plus a learning-record
 * header above it. loadHomeData starts the record, feed and ad requests with this fragment as the
 * callback. onRecordLoaded fills the header, and onDataLoaded receives either the whole feed or
 * one section's follow-up result. The whole feed is filtered by sign and handed to the adapter;
 * sections that need a second request then start loaders whose single-entry replies go through
 * checkEntity, which updates or removes that item. entities and recentPosition keep the live
 * section so onResume can reload its recent data when shouldReloadRecent is set.
 */
package com.belrefen.learn.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.ad.AdIService;
import com.belrefen.arouter.service.tiku.ICreateRegisterPaperService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.R;
import com.belrefen.learn.R2;
import com.belrefen.learn.adapter.HomeAdapter;
import com.belrefen.learn.api.AdvertLoader;
import com.belrefen.learn.api.ColumnLoader;
import com.belrefen.learn.api.EasyLearnLoader;
import com.belrefen.learn.api.HomeDataView;
import com.belrefen.learn.api.LiveLoader;
import com.belrefen.learn.api.RecentLoader;
import com.belrefen.learn.api.RecordLoader;
import com.belrefen.learn.bean.AdBean;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnLiveBean;
import com.belrefen.learn.bean.LearnRecordBean;
import com.belrefen.learn.bean.LearnSpecialColumnBean;
import com.belrefen.learn.ctrl.LearnRecordCtrl;
import com.belrefen.learn.position.LearnIndexEntry;
import com.belrefen.util.callback.SurveyCallback;

import java.util.Iterator;
import java.util.List;

/**
 * 学练 主fragment
 */
public class LearnHomeFragment extends BaseUiFragment
        implements SwipeRefreshLayout.OnRefreshListener, HomeDataView, SurveyCallback {

    @BindView(R2.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.learn__rv_content)
    RecyclerView mRecyclerView;
    @BindView(R2.id.learn_ll_content)
    LinearLayout mLinearLayout;
    @BindView(R2.id.learn_home_bottom_tv)
    TextView mBottomTv;


    //记录刷新需要的改变数据
    public static Boolean shouldReloadRecent = false;
    private RecordLoader recordLoader;
    private EasyLearnLoader easyLearnLoader;
    private HomeAdapter adapter;
    private AdvertLoader advertLoader;
    private LiveLoader liveLoader;
    private ColumnLoader columnLoader;
    private RecentLoader recentLoader;
    private LearnRecordCtrl learnRecordCtrl;
    /**
     * The filtered feed list, also held by the adapter; recentPosition indexes into it.
     */
    private List<LearnBean.ListEntity> entities;
    public static LearnHomeFragment newInstance() {
        return new LearnHomeFragment();
    }

    @Override
    protected int getBody() {
        return R.layout.learn_fm_home_child;
    }

    @Override
    public void onInit() {
        super.onInit();

        // The header controller is created once and survives repeated onInit calls;
        // refreshRecordView places its view.
        if (learnRecordCtrl == null) {
            learnRecordCtrl = new LearnRecordCtrl();
            learnRecordCtrl.createView(getActivity());
        }
        mRefreshLayout.setDirection(1);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new HomeAdapter((BaseActivity) getActivity(), null);
        mRecyclerView.setAdapter(adapter);

        // Slot 0 is the same slot onResume checks with isExpired to decide whether to reload.
        RequestThrottle.getInstance().updateSlot(0, false);

        registerRxBus(LearnIndexEntry.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }

        // Data is refetched on resume only when slot 0 has expired; otherwise the last loaded feed
        // stays.
        if (RequestThrottle.getInstance().isExpired(0)) {
            loadHomeData();
        }

        //刷新最近学习
        if(shouldReloadRecent && entities != null && recentPosition >= 0) {
            // recentPosition is at least 0 only when the last full feed had a live section, so the
            // recent reload targets that entry.
            loadRecent("recent", entities.get(recentPosition));
            // The flag is reset after one reload, so later resumes do not repeat it until it is
            // set again.
            shouldReloadRecent = false;
        }

        // Passes the resume on to the adapter, since stopCarousels starts the adapter's carousels.
        // In the same way, startCarousels in onPause stops them.
        stopCarousels();
    }

    @Override
    public void onPause() {
        super.onPause();
        startCarousels();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        loadHomeData();
    }

    @Override
    public void onClose() {
        super.onClose();
        if(learnRecordCtrl != null) {
            learnRecordCtrl.release();
        }
        // On close the register-paper service is asked to create its paper, when the router
        // provides one.
        ICreateRegisterPaperService createRegisterPaperService = Router.getService(ICreateRegisterPaperService.class);
        if (createRegisterPaperService != null) {
            createRegisterPaperService.createRegisterPaper();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * -1 means no live section was found in the latest full feed.
     */
    private int recentPosition = -1;
    @Override
    protected void doOnNext(Object event) {
        if (event instanceof LearnIndexEntry) {
            LearnIndexEntry indexEvent = (LearnIndexEntry) event;
            // Only index events with position 1 lead to a column load; others are ignored.
            if (indexEvent.position != 1) return;
            loadColumn(indexEvent.item);
        }
    }

    /**
     * Lazily creates one ColumnLoader and reuses it, passing this fragment as the callback.
     */
    public void loadColumn(final LearnBean.ListEntity colEntity) {
        if (columnLoader == null) {
            columnLoader = new ColumnLoader();
        }
        columnLoader.load(colEntity, this);
    }

    private AdIService adService;

    /**
     * Each loader is created on first use and reused on later loads, so swipe refresh and resume
     * share them.
     */
    private void loadHomeData() {
        if (recordLoader == null) {
            recordLoader = new RecordLoader();
        }
        recordLoader.load(this);

        if (easyLearnLoader == null) {
            easyLearnLoader = new EasyLearnLoader();
        }
        easyLearnLoader.load("easy_learn", this, this);

        //加载广告
        if (adService == null)
            adService = Router.getService(AdIService.class);
        // Ads are shown only if the router yields an AdIService; the service is looked up once and
        // cached.
        if (adService != null) {
            adService.showAd();
        }
    }

    @Override
    public void onRecordLoaded(LearnRecordBean bean) {
        // learnRecordCtrl is created in onInit, so this relies on the record result arriving after
        // init.
        learnRecordCtrl.bindData(bean);
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void onRefreshState(boolean refresh) {
        // mRefreshLayout is null once the view binding is cleared, so a late state change is
        // dropped.
        if (mRefreshLayout == null) return;

        if (refresh) {
            mRefreshLayout.showRefreshing(getActivity());
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void logout() {
        UserInfo.getInstance().clear(getActivity());
    }

    @Override
    public void onDataLoaded(Object... args) {
        // A List in the first argument is the whole feed; a single entry is one section whose
        // follow-up load (advert, live, recent, register_paper) has come back.
        if (args.length < 1) return;

        Object obj = args[0];
        if (obj instanceof List) {
            List<LearnBean.ListEntity> data = (List<LearnBean.ListEntity>) obj;
            // The header must be placed from the raw list, because learn_record is not among the
            // kept signs and the filter below removes it.
            refreshRecordView(data);
             // entities is the caller's list itself, so the removals below change that list too.
             entities = data;
             recentPosition = -1;
            // An explicit iterator lets entries be removed while walking the list.
            for (Iterator<LearnBean.ListEntity> it = entities.iterator(); it.hasNext(); ) {
                LearnBean.ListEntity entity = it.next();

                final String sign = entity.getSign();

                //加载首页推荐课程列表 ==================================
                boolean isValidEntry = "advert".equals(sign)
                        || "handout".equals(sign)
                        || "tiku".equals(sign)
                        || "live".equals(sign)
                        || "xly".equals(sign)
                        || "method_course".equals(sign)
                        || "special_enter".equals(sign)
                        || "special_column".equals(sign)
                        || "register_paper".equals(sign);
                if (!isValidEntry) {
                    it.remove();
                    continue;
                }
                List<LearnBean.ListEntity.LeanEntity> list = entity.getList();
                boolean isListEmpty = (list == null || list.size() < 1);
                // These list-based sections are dropped when their list is null or empty, e.g. a
                // tiku entry with no items; live, advert, special_column and register_paper are
                // not dropped by this check.
                if(("handout".equals(sign)
                        || "special_enter".equals(sign)
                        || "xly".equals(sign)
                        || "tiku".equals(sign)
                        || "method_course".equals(sign))
                        && isListEmpty) {
                    it.remove();
                    continue;
                }
                // An advert whose service id is below 1 is dropped, matching the mServiceId > 0
                // check that later starts its load.
                if("advert".equals(sign) && entity.mServiceId < 1) {
                    it.remove();
                    continue;
                }
            }

            // The adapter shows the filtered list at once; sections awaiting follow-up data stay
            // until checkEntity updates or removes them.
            adapter.replaceItems(entities);
            mBottomTv.setVisibility(View.VISIBLE);

            // A second pass over the filtered list starts the follow-up load for each section that
            // needs one.
            for (int i = 0 ; i < entities.size(); i++) {
                LearnBean.ListEntity entity = entities.get(i);
                if (entity == null) continue;
                String sign = entity.getSign();
                if (sign == null) continue;

                switch (sign) {
                    case "advert": //这是需要通过 service_id 再次请求数据的
                        if(entity.mServiceId > 0) {
                            // The id is sent with a trailing dash, e.g. service id 12 becomes
                            // "12-".
                            loadAdvert(String.valueOf(entity.mServiceId + "-"), entities.get(i));
                        }
                        break;
                    case "live":
                        // With several live sections, the last one's index is kept.
                        recentPosition = i;
                        loadRecent("recent", entities.get(i));
                        break;
                    case "special_column": //这是需要通过 service_id 再次请求数据的
                        if (entity.mServiceId > 0) {
                            // loadLive receives the service id as its position argument.
                            loadLive(entity.mServiceId, entities.get(i));
                        } else {
                            // A special_column without a positive service id is removed from the
                            // adapter only; it stays in entities.
                            removeEntry(entity);
                        }
                        break;
                    case "register_paper":
                        loadColumn(entities.get(i));
                        break;
                    default:
                        break;
                }
            }
        } else if (obj instanceof LearnBean.ListEntity) {
            checkEntity((LearnBean.ListEntity) obj);
        }
    }

    private void refreshRecordView(List<LearnBean.ListEntity> entities) {
        // A null or empty feed leaves the current header untouched.
        if (entities == null || entities.size() < 1) return;

        // The container is cleared and gets the record view only for the first learn_record entry,
        // so a feed without one shows no header.
        mLinearLayout.removeAllViews();
        for (LearnBean.ListEntity entity : entities) {
            if (entity == null) continue;
            if("learn_record".equals(entity.getSign())) {
                if (learnRecordCtrl != null && learnRecordCtrl.getView() != null)
                    mLinearLayout.addView(learnRecordCtrl.getView());
                break;
            }
        }
    }

    /**
     * 通过 service_id 拉取专栏数据
     */
    private void loadLive(int position, LearnBean.ListEntity entity) {
        if (liveLoader == null) {
            liveLoader = new LiveLoader();
        }
        liveLoader.load(position, entity, this);
    }

    /**
     * 加载广告
     */
    private void loadAdvert(String service_id, LearnBean.ListEntity entity) {
        if (advertLoader == null) {
            advertLoader = new AdvertLoader();
        }
        advertLoader.load(service_id, entity, this);
    }

    /**
     * 拉取最近学习
     */
    private void loadRecent(String s, LearnBean.ListEntity entity) {
        if (recentLoader == null) {
            recentLoader = new RecentLoader();
        }
        recentLoader.load(s, entity, this);
    }

    public void stopCarousels() {
        if (adapter != null) {
            adapter.startCarousels();
        }
    }

    /**
     * Validates a follow-up reply by sign: a complete payload refreshes that item in the adapter,
     * an incomplete one removes it, and other signs are ignored.
     */
    public void checkEntity(LearnBean.ListEntity entity) {
        final String sign = entity != null ? entity.getSign() : null;
        if(sign == null) {
            return;
        }
        if (adapter == null) return;

        List<AdBean> beans;
        switch (sign) {
            case "advert":
                beans = entity.getAdBeanList();
                if (beans == null || beans.size() < 1) {
                    // No need to continue if there is no Ad data
                    removeEntry(entity);
                    break;
                }
                adapter.updateItem(entity);
                break;
            case "special_column":
                LearnSpecialColumnBean colBean = entity.getSpecialColumnBean();
                if (colBean == null) {
                   removeEntry(entity);
                    break;
                }
                LearnSpecialColumnBean.SpecialColumnInfo info = colBean.getInfo();
                if(info == null) {
                    removeEntry(entity);
                    break;
                }
                if (info.getGoodsBeanList() == null || info.getGoodsBeanList().size() < 1) {
                    removeEntry(entity);
                    break;
                }
                adapter.updateItem(entity);
                break;
            case "live":
                LearnLiveBean live = entity.getLearnLiveBean();
                // A live entry is removed only when one of these levels is null; an empty recent
                // list is still shown.
                if (live == null || live.getRecentlist() == null
                        || live.getRecentlist().getList() == null) {
                    removeEntry(entity);
                    break;
                }
                adapter.updateItem(entity);
                break;
            case "register_paper":
                // register_paper needs at least one item in its paper list.
                if(entity.registerPaperBean == null ||
                    entity.registerPaperBean.list == null || entity.registerPaperBean.list.size() < 1){
                    removeEntry(entity);
                    break;
                }
                adapter.updateItem(entity);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the entry from the adapter only; entities and recentPosition are not changed, so a
     * removed live entry can still be reloaded on resume.
     */
    private void removeEntry(LearnBean.ListEntity entity) {
        if (adapter != null) {
            adapter.removeItem(entity);
        }
    }

    public void startCarousels() {
        if (adapter != null) {
            adapter.stopCarousels();
        }
    }
}
