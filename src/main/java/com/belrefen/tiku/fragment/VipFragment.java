/*
 * Two-tab screen that lists live courses and papers, switched by a segmented radio group over a
 * ViewFlipper. Each tab loads pages through DataFetcher, and the callbacks onStart, onSuccess and
 * onFailure tell the tabs apart by request codes 2304 and 2305. Tapping a paper starts a
 * BuyRequest whose result reaches onDataReady and fills a purchase panel. onResume reloads the
 * visible tab when TikuState asks for a refresh or when the logged-in user has changed.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.account.data.AccountInfo;
import com.belrefen.account.data.AccountManager;
import com.belrefen.common.util.ActivityHelper;
import com.belrefen.common.util.SubjectHolder;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ListHelper;
import com.belrefen.common.framework.TitleHelper;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.lib.transform.RoundCornerTransform;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.PaperAdapter;
import com.belrefen.tiku.adapter.TikuState;
import com.belrefen.tiku.adapter.ZhiboAdapter;
import com.belrefen.tiku.data.DataFetcher;
import com.belrefen.tiku.model.PaperDetail;
import com.belrefen.tiku.model.PaperItem;
import com.belrefen.tiku.model.ZhiboCourse;
import com.belrefen.tiku.task.BuyRequest;
import com.belrefen.tiku.task.PaperData;
import com.belrefen.tiku.task.ZhiboData;
import com.belrefen.util.callback.DataListener;
import com.belrefen.util.ui.listener.TagClickListener;

/**
 * 直播和试卷选择页面
 */
public final class VipFragment extends BaseFragment implements
        OnClickListener, OnItemClickListener,
        OnCheckedChangeListener, OnRefreshListener,
        DataFetcher.Callback, DataListener, TagClickListener {

    public static final int TAB_ZHIBO = 0;
    public static final int TAB_PAPER = 1;
    public static final int TAB_SELECTED = TAB_PAPER;

    /**
     * Static, so it outlives this instance; initView opens the flipper at this index, and onReset
     * restores TAB_SELECTED.
     */
    public static int currentTab = TAB_SELECTED;
    private static final int[] TOP_LEFT_IDS = new int[]{
            R.id.gen_btn_topleft
    };
    /**
     * Next page to request for each tab. A top pull or a refresh in onResume resets it to 1, and a
     * successful load increments it. cachedUserId is the user whose data the lists currently show.
     */
    private int zhiboPage = 1, paperPage = 1,cachedUserId;
    private SegmentedRadioGroup tabGroup;
    private ViewFlipper flipper;
    private ListView zhiboListView, paperListView;
    private SwipeRefreshLayout zhiboRefresh, paperRefresh;
    private ListHelper zhiboListHelper, paperListHelper;
    private TextView paperNameView, paperTitleView, priceView;
    private View payDetailView;
    private ImageView paperPicView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private DataFetcher fetcher;
    private PaperAdapter paperAdapter;
    private ZhiboAdapter zhiboAdapter;
    private BuyRequest buyRequest;
    private ZhiboData zhiboData;
    private PaperData paperData;
    /**
     * Tag that BuyRequest results carry into onDataReady, 8192; as a constant expression it can
     * serve as a case label there.
     */
    private final short paperRequestCode = 1 << 13;

    @Override
    public final void initView() {
        flipper = (ViewFlipper) rootView.findViewById(R.id.tk_vip_flipper);

        zhiboListHelper = new ListHelper();
        zhiboListHelper.init(rootView.findViewById(R.id.layout_zhibo));
        zhiboListView = zhiboListHelper.getListView();
        zhiboListView.setOnItemClickListener(this);
        zhiboRefresh = zhiboListHelper.getRefreshLayout();
        // Only top pulls are enabled, so onRefresh normally sees TOP and restarts at page 1.
        zhiboRefresh.setDirection(Direction.TOP);
        zhiboRefresh.setOnRefreshListener(this);

        payDetailView = rootView.findViewById(R.id.rl_pay_detail);
        paperNameView = (TextView) rootView.findViewById(R.id.tv_paper_name);
        paperTitleView = (TextView) rootView.findViewById(R.id.tv_title);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        paperPicView = (ImageView) rootView.findViewById(R.id.img_pic);
        rootView.findViewById(R.id.btn_pay).setOnClickListener(this);
        rootView.findViewById(R.id.imgBtn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.rl_detail_content).setOnClickListener(this);
        payDetailView.setOnClickListener(this);
        // The purchase panel starts hidden and is shown only after a BuyRequest returns code 100.
        payDetailView.setVisibility(View.GONE);

        paperListHelper = new ListHelper();
        paperListHelper.init(rootView.findViewById(R.id.layout_paper));
        paperRefresh = paperListHelper.getRefreshLayout();
        paperRefresh.setDirection(Direction.TOP);
        paperRefresh.setOnRefreshListener(this);
        paperListView = paperListHelper.getListView();
        paperListView.setOnItemClickListener(this);

        for (int id : TOP_LEFT_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        fetcher = new DataFetcher();
        tabGroup = (SegmentedRadioGroup) rootView
                .findViewById(R.id.tk_segment_group);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
        titleView = TitleHelper.createTitleView(activity, titleLayout, "");
        titleView.setOnClickListener(this);

        // Flipper child indexes match the TAB_ constants, so currentTab picks the child directly.
        flipper.setDisplayedChild(currentTab);
        // getUserId must return text that parses as an int, or NumberFormatException is thrown
        // here and in onResume.
        cachedUserId = Integer.parseInt(AccountManager.getInstance().getUserId());
        if (currentTab == TAB_ZHIBO) {
            tabGroup.check(R.id.tk_radio_zhibo);
            loadZhibo();
        } else {
            tabGroup.check(R.id.tk_radio_paper);
            loadPaper();
        }
        // The listener is attached after the initial check, so that check does not fire
        // onCheckedChanged and start a second load.
        tabGroup.setOnCheckedChangeListener(this);
        refreshTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean refresh = TikuState.getState().needRefresh;
        int userId = Integer.parseInt(AccountManager.getInstance().getUserId());
        // A different user invalidates both lists: the adapters are dropped so onCheckedChanged
        // reloads the hidden tab on its first visit, and a reload is forced for the visible tab.
        if(userId!=cachedUserId) {
            zhiboAdapter = null;
            paperAdapter = null;
            zhiboListView.setAdapter(null);
            paperListView.setAdapter(null);
            cachedUserId = userId;
            refresh = true;
            refreshTitle();
        }
        if(refresh) {
            // The flag is cleared before loading, so one request for a refresh triggers a single
            // reload.
            TikuState.getState().needRefresh = false;
            zhiboPage = 1;
            paperPage = 1;
            // Only the visible tab loads here; the hidden tab reloads on a switch only if its
            // adapter was cleared above.
            int currTabIdx = flipper.getDisplayedChild();
            if(currTabIdx == TAB_ZHIBO) {
                loadZhibo();
            }else if(currTabIdx == TAB_PAPER) {
                loadPaper();
            }
        }
    }

    private void refreshTitle() {
        // Looks up the account for the current subject and the cached user; if none is found, the
        // title keeps its previous text.
        AccountInfo account = AccountInfo.find(SubjectHolder.current,cachedUserId);
        if(account!=null) {
            titleView.setText(account.getSubjectName());
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            goBack();
        } else if (id == R.id.btn_pay) {
            sendRequest((short) 103);
            payDetailView.setVisibility(View.GONE);
        } else if (id == R.id.imgBtn_cancel) {
            payDetailView.setVisibility(View.GONE);
        } else if (id == R.id.gen_btn_topright) {
            sendRequest((short) 105);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tk_radio_zhibo) {
            flipper.setDisplayedChild(TAB_ZHIBO);
            // A tab loads only while it has no adapter; switching back to a loaded tab reuses its
            // list.
            if (zhiboAdapter == null)
                loadZhibo();
        } else if (checkedId == R.id.tk_radio_paper) {
            flipper.setDisplayedChild(TAB_PAPER);
            if (paperAdapter == null) {
                loadPaper();
            }
        }
    }

    private void loadZhibo() {
        // Keeps the returned ZhiboData so onSuccess can read its items and onReset can cancel it.
        zhiboData = fetcher.fetchZhibo(zhiboPage, this);
    }

    private void loadPaper() {
        paperData = fetcher.fetchPaper(paperPage, this);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, Direction direction) {
        // An identity check on the layout tells which tab was pulled; a top pull restarts that tab
        // at page 1.
        if (refreshLayout == zhiboRefresh) {
            if (direction == Direction.TOP)
                zhiboPage = 1;
            loadZhibo();
        } else if (refreshLayout == paperRefresh) {
            if (direction == Direction.TOP)
                paperPage = 1;
            loadPaper();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any list other than zhiboListView is treated as the paper list.
        if (parent == zhiboListView) {
            ZhiboCourse zhibo = (ZhiboCourse) parent
                    .getItemAtPosition(position);
            TikuState.getSelection().selectedZhibo = zhibo;
            sendRequest((short) 101);
        } else {
            PaperItem paper = (PaperItem) parent.getItemAtPosition(position);
            TikuState.getSelection().selectedPaper = paper;
            showLoading();
            // The previous BuyRequest goes to ActivityHelper.cancel before the field is
            // overwritten, so onDataReady reads the request for the latest tap.
            ActivityHelper.cancel(buyRequest);
            buyRequest = new BuyRequest(this, paperRequestCode,
                    paper.id + "");
            buyRequest.start();
        }
    }

    @Override
    public final void onReset() {
        // Restores the default tab and cancels the pending list fetches and the buy request.
        currentTab = TAB_SELECTED;
        ActivityHelper.cancel(paperData, zhiboData, buyRequest);
    }

    @Override
    public void onTagClick(View view, int type) {
        // Type 1 is the only action handled. The view's tag must hold a PaperItem, and any
        // exception while reading it is ignored.
        if (type == 1) {
            try {
                PaperItem paper = (PaperItem) view.getTag();
                if (paper != null) {
                    TikuState.getState().selectedPaperId = paper.id;
                    sendRequest((short) 131);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.tk_fm_vip;
    }

    @Override
    public void onStart(short requestCode) {
        // 2304 is handled as the course list and 2305 as the paper list, the same pairing that
        // onSuccess and onFailure use.
        if (requestCode == 2304) {
            zhiboRefresh.startRefresh(activity);
        } else if (requestCode == 2305) {
            paperRefresh.startRefresh(activity);
        }
    }

    @Override
    public void onSuccess(short requestCode) {
        if (requestCode == 2304) {
            zhiboRefresh.setRefreshing(false);
            // Each success builds a fresh adapter from this page's items, then advances the
            // counter; after page 1 loads, zhiboPage becomes 2.
            zhiboAdapter = new ZhiboAdapter(zhiboData.items);
            zhiboListView.setAdapter(zhiboAdapter);
            zhiboListHelper.showEmpty(false);
            zhiboPage++;
        } else if (requestCode == 2305) {
            paperRefresh.setRefreshing(false);
            paperAdapter = new PaperAdapter(paperData.items, this);
            paperListView.setAdapter(paperAdapter);
            paperListHelper.showEmpty(false);
            paperPage++;
        }
    }

    @Override
    public void onFailure(short requestCode, int errCode, String errDesc) {
        if (requestCode == 2304) {
            zhiboRefresh.setRefreshing(false);
            // A failure shows the empty view and the error text but leaves the page number
            // unchanged, so the next load asks for the same page.
            zhiboListHelper.showEmpty(true);
            showMessage(errDesc);
        } else if (requestCode == 2305) {
            paperRefresh.setRefreshing(false);
            paperListHelper.showEmpty(true);
            showMessage(errDesc);
        }
    }

    @Override
    public void onDataReady(short dataType) {
        switch (dataType) {
            case paperRequestCode:
                // Code 100 means the purchase details came back; only then is the panel shown and
                // filled. hideLoading runs in both branches to end the loading state started in
                // onItemClick.
                if (buyRequest.getCode() == 100) {
                    payDetailView.setVisibility(View.VISIBLE);
                    showPaperDetail(buyRequest.getDetail());
                } else {
                    showMessage(buyRequest.getMessage());
                }
                hideLoading();
                break;
        }
    }

    private void showPaperDetail(PaperDetail detail) {
        // The string resource is a format that takes the title and the question count.
        paperTitleView.setText(String.format(getResources().getString(
                R.string.tk_vip_paper_title), detail.getTitle(),
                detail.getQuestionCount()));
        // The price comes from the paper that onItemClick stored in the selection.
        priceView.setText("￥"
                + TikuState.getSelection().selectedPaper.price);
        paperNameView.setText(detail.getName());
        // Copies the cover URL into the selected paper, so the selection carries it as well.
        if (TikuState.getSelection().selectedPaper != null) {
            TikuState.getSelection().selectedPaper.coverUrl = detail
                    .getCoverUrl();
        }
        // The default cover shows while loading and when loading fails, and the image is drawn
        // through RoundCornerTransform.
        Glide.with(activity).load(detail.getCoverUrl())
                .error(R.drawable.default_paper_cover)
                .placeholder(R.drawable.default_paper_cover)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundCornerTransform(activity,20,3)})
                .into(paperPicView);
    }

}
