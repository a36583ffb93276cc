/*
 * Lists the user's orders in two panels, switched by a segmented control over a ViewFlipper: a
 * paged list of zhibo orders as child 0 and an expandable list of paper orders as child 1. Each
 * panel loads through its own task, and onTaskResult tells the results apart by their code. The
 * paper panel opens and loads first; the zhibo panel loads on its first selection.
 * Pull-to-refresh, the playback filter and onResume trigger reloads, and pageIndex tracks the next
 * zhibo page. Actions on paper order items go through a FavorManager created on first use, and
 * OrderCallback drives the progress display and redirects for them.
 */
package com.belrefen.order.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import cn.udesk.api.UdeskAPI;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtil;
import com.belrefen.order.core.PaperOrderAdapter;
import com.belrefen.order.core.ZhiboOrderAdapter;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.order.model.PaperOrderItem;
import com.belrefen.order.task.PaperOrderTask;
import com.belrefen.order.task.ZhiboOrderTask;
import com.belrefen.util.AppState;
import com.belrefen.tiku.manager.FavorManager;
import com.belrefen.tiku.task.MockLoadTask;
import com.belrefen.tiku.task.MockStartTask;
import com.belrefen.tiku.task.MockSubmitTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.OnItemActionListener;
import com.belrefen.zhibo.data.ZhiboManager;
import com.belrefen.zhibo.model.ZhiboItem;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.TikuActivity;
import com.ixberix.tiku.cpa.ZhiboActivity;

import java.util.List;

public class MyOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback,
        OnItemActionListener {

    /**
     * Task codes compared against the whole result value in onTaskResult to tell the two list
     * loads apart.
     */
    private static final short ZHIBO_ORDER_CODE = 0x1000;
    private static final short PAPER_ORDER_CODE = 0x2000;

    /**
     * Action values are distinct bits (1, 2, 4, 8), but onItemAction matches each value exactly,
     * so one action is handled per call.
     */
    public static final int ACTION_BUY = 1;
    public static final int ACTION_OPEN = 1 << 1;
    public static final int ACTION_CHECK_STATUS = 1 << 2;
    public static final int ACTION_DELETE = 1 << 3;

    /**
     * Copied from AppState when the views are set up.
     */
    public int selectedId = -1;

    private SegmentedRadioGroup segmentGroup;
    private CheckBox playbackCheckBox;
    private ViewFlipper contentFlipper;

    private ListPanel paperListHelper, zhiboListHelper;
    private SwipeRefreshLayout paperRefresh, zhiboRefresh;
    private ExpandableListView paperListView;
    private ListView zhiboListView;

    private PaperOrderTask paperTask;
    private ZhiboOrderTask zhiboTask;

    private ZhiboOrderAdapter zhiboAdapter;
    private PaperOrderAdapter paperAdapter;

    private List<PaperOrder> paperOrders;
    private List<ZhiboItem> zhiboOrders;

    /**
     * Next zhibo page to request. It starts at 1, advances after each successful load, and is
     * reset to 1 by a top pull or a filter change.
     */
    private int pageIndex = 1;
    /**
     * Filter passed to ZhiboOrderTask, set from the playback checkbox.
     */
    private boolean playbackOnly;


    @Override
    public void initViews() {

        segmentGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.od_segment_group);
        segmentGroup.setOnCheckedChangeListener(this);

        playbackCheckBox = (CheckBox) rootView.findViewById(R.id.od_playback_checkbox);
        playbackCheckBox.setOnCheckedChangeListener(this);

        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.od_flipper);
        // The paper panel is shown first, which matches the paper load at the end of initViews.
        contentFlipper.setDisplayedChild(1);

        zhiboListHelper = new ListPanel();
        zhiboListHelper.initList(rootView.findViewById(R.id.od_playback_layout));
        zhiboListView = zhiboListHelper.getListView();
        zhiboListView.setOnItemClickListener(this);

        zhiboRefresh = zhiboListHelper.getRefreshLayout();
        // The zhibo list refreshes from both ends: the top reloads page 1 and the bottom loads the
        // next page. The paper list refreshes only from the top, since it always requests page 1.
        zhiboRefresh.setDirection(SwipeRefreshLayout.Direction.BOTH);
        zhiboRefresh.setOnRefreshListener(this);

        paperListHelper = new ListPanel();
        paperListHelper.initExpandableList(rootView.findViewById(R.id.od_pager_layout));
        paperListView = paperListHelper.getExpandableListView();

        paperRefresh = paperListHelper.getRefreshLayout();
        paperRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
        paperRefresh.setOnRefreshListener(this);

        rootView.findViewById(cn.udesk.R.id.gen_btn_topleft).setOnClickListener(this);
        rootView.findViewById(cn.udesk.R.id.gen_btn_topright).setOnClickListener(this);

        selectedId = AppState.getInstance().selectedId;
        loadPaperOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads paper orders on return only when AppState asks for it and the paper panel is
        // visible; the zhibo list is not reloaded here.
        if (AppState.getInstance().needRefreshOrders && contentFlipper.getDisplayedChild() == 1) {
            loadPaperOrders();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.udesk.R.id.gen_btn_topleft:
                closePage();
                break;

            case cn.udesk.R.id.gen_btn_topright:
                UdeskAPI.openChat(context, AccountManager.getInstance());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_fm_myorder;
    }

    @Override
    public void cancelTasks() {
        AppUtil.cancelTasks(paperTask, zhiboTask, deleteRequest, payRequest, refundRequest);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each panel loads on its first selection, while its list is still null; after that,
        // switching only flips the view. A failed first zhibo page sets its list back to null, so
        // selecting that panel again retries.
        switch (checkedId) {
            case R.id.od_radio_zhibo:
                if (zhiboOrders == null) {
                    loadZhiboOrders();
                }
                contentFlipper.setDisplayedChild(0);
                break;

            case R.id.od_radio_paper:
                if (paperOrders == null) {
                    loadPaperOrders();
                }
                contentFlipper.setDisplayedChild(1);
                break;

            default:
                break;
        }

    }

    private void loadZhiboOrders() {

        // The refresh indicator is started only for page 1 loads.
        if (pageIndex == 1) {
            zhiboRefresh.startRefreshing(context);
        }
        // Any earlier zhibo request is cancelled before the field is replaced, because
        // onTaskResult reads the result from whatever task the field holds.
        AppUtil.cancelTasks(zhiboTask);
        zhiboTask = new ZhiboOrderTask(this, ZHIBO_ORDER_CODE, pageIndex, playbackOnly);
        zhiboTask.start();
    }

    private void loadPaperOrders() {
        // Paper orders are always requested from page 1 and replace the whole list.
        paperRefresh.startRefreshing(context);
        AppUtil.cancelTasks(paperTask);
        paperTask = new PaperOrderTask(this, PAPER_ORDER_CODE, 1);
        paperTask.start();
    }


    @Override
    public void onTaskResult(short result) {
        // Status 100 on the finished task means success.
        switch (result) {
            case ZHIBO_ORDER_CODE:
                zhiboRefresh.setRefreshing(false);
                if (zhiboTask.status == 100) {
                    // Page 1 replaces the list and adapter, while later pages append to the
                    // existing list. For example, after page 1 loads pageIndex is 2; a bottom pull
                    // appends page 2 and moves it to 3; a top pull resets it to 1 and replaces
                    // everything.
                    if (pageIndex == 1) {
                        zhiboOrders = zhiboTask.orders;
                        zhiboAdapter = new ZhiboOrderAdapter(zhiboOrders);
                        zhiboListView.setAdapter(zhiboAdapter);
                        zhiboListHelper.showEmpty(false);
                    } else {
                        zhiboOrders.addAll(zhiboTask.orders);
                        zhiboAdapter.notifyDataSetChanged();
                    }
                    pageIndex++;
                } else {
                    // A failed first page clears the list and adapter and shows the empty view. A
                    // failed later page keeps the rows already shown, and because pageIndex is not
                    // advanced, the next bottom pull asks for the same page. The message is shown
                    // in both cases.
                    if (pageIndex == 1) {
                        zhiboOrders = null;
                        zhiboAdapter = null;
                        zhiboListView.setAdapter(zhiboAdapter);
                        BuyZhiboListener zhiboCallback = new BuyZhiboListener(this);
                        zhiboListHelper.setEmptyText(getString(R.string.od_buy_zhibo)).setEmptyIcon(0)
                                .setEmptyClickListener(zhiboCallback).showEmpty(true);
                    }
                    showMessage(zhiboTask.message);
                }
                break;

            case PAPER_ORDER_CODE:
                paperRefresh.setRefreshing(false);
                // On failure the paper adapter and list are left as they were; only the empty view
                // and the message change.
                if (paperTask.status == 100) {
                    paperOrders = paperTask.orders;
                    paperAdapter = new PaperOrderAdapter(context, paperOrders, this);
                    paperListView.setAdapter(paperAdapter);
                    paperListHelper.showEmpty(false);
                } else {
                    BuyPaperListener paperCallback = new BuyPaperListener(this);
                    paperListHelper.setEmptyText(getString(R.string.od_buy_page)).setEmptyIcon(0)
                            .setEmptyClickListener(paperCallback).showEmpty(true);
                    showMessage(paperTask.message);
                }
                break;

        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.Direction direction) {
        // The panel is identified by which refresh layout fired; direction matters only for the
        // zhibo list.
        if (view == paperRefresh) {
            loadPaperOrders();
        } else if (view == zhiboRefresh) {
            if (direction == SwipeRefreshLayout.Direction.TOP) {
                pageIndex = 1;
            }
            loadZhiboOrders();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the playback filter restarts paging from page 1, so the next result replaces
        // the zhibo list.
        playbackOnly = isChecked;
        pageIndex = 1;
        loadZhiboOrders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == zhiboListView) {
            ZhiboItem item = (ZhiboItem) parent.getItemAtPosition(position);
            // The tapped item is stored in ZhiboManager before ZhiboActivity starts;
            // ConfirmFragment reads its product from the same shared field.
            ZhiboManager.getInstance().currentItem = item;
            ZhiboActivity.start(context, (short) 3);
        }
    }

    /**
     * Created on the first item action that needs it and reused after that.
     */
    private FavorManager tikuManager;

    /**
     * These requests are kept in fields so cancelTasks can cancel them; each is replaced by the
     * next action of its kind.
     */
    private MockStartTask payRequest;

    private MockSubmitTask refundRequest;

    private MockLoadTask deleteRequest;


    @Override
    public void onItemAction(View view, int action) {
        // Only views tagged with a PaperOrderItem carry an order; untagged views and other tags
        // are ignored.
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof PaperOrderItem)) {
            return;
        }
        final PaperOrderItem item = (PaperOrderItem) tag;
        switch (action) {
            case ACTION_BUY:
                if (tikuManager == null) {
                    tikuManager = new FavorManager();
                }
                // All three FavorManager calls pass 6 as the first argument and a new
                // OrderCallback. The buy action passes the product id, while check status and
                // delete pass the paper id.
                payRequest = tikuManager.startMock(6, item.getProductId(), new OrderCallback());
                break;

            case ACTION_OPEN:
                // Opening a paper records its id in AppState before starting TikuActivity.
                AppState.getInstance().currentPaperId = item.getPaperId();
                TikuActivity.start(context, (short) 7);
                break;

            case ACTION_CHECK_STATUS:
                if (tikuManager == null) {
                    tikuManager = new FavorManager();
                }
                refundRequest = tikuManager.submitMock(6, item.getPaperId(), new OrderCallback());
                break;
            case ACTION_DELETE:
                if (tikuManager == null) {
                    tikuManager = new FavorManager();
                }
                deleteRequest = tikuManager.loadMock(6, item.getPaperId(), new OrderCallback());
            default:
                break;
        }
    }

    /**
     * Reacts only to codes 0x100, 0x200 and 0x400; every method ignores other codes.
     */
    class OrderCallback implements FavorManager.FavorListener {

        /**
         * Success for one of the handled codes shows the progress indicator.
         */
        @Override
        public void onSuccess(short code) {
            switch (code) {
                case 0x100:
                case 0x200:
                case 0x400:
                    showProgress();
                    break;

                default:
                    break;
            }
        }

        /**
         * A redirect hides progress and opens TikuActivity with page code 103.
         */
        @Override
        public void onRedirect(short code) {
            switch (code) {
                case 0x100:
                case 0x200:
                case 0x400:
                    hideProgress();
                    TikuActivity.start(context, (short) 103);
                    break;

                default:
                    break;
            }
        }

        /**
         * An error hides progress and shows the message it carries.
         */
        @Override
        public void onError(short code, int errCode, String msg) {
            switch (code) {
                case 0x100:
                case 0x200:
                case 0x400:
                    hideProgress();
                    showMessage(msg);
                    break;

                default:
                    break;
            }
        }
    }

}
