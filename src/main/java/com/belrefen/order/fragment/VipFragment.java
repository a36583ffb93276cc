/*
 * Shows two lists in a ViewFlipper, one of ZhiboInfo items and one of PaperInfo items, switched by
 * a segmented radio group, with pull-to-refresh paging and a hidden detail panel for a tapped
 * paper. Each list load starts a background task that reports back through onTaskResult, which
 * decodes the task code, installs a new adapter and advances that tab's page counter. Tapping a
 * paper starts a detail task whose result fills the panel, from which the user can go on to
 * ordering. Selected items reach other screens through the shared OrderState and AppState
 * instances, and onResume reloads the lists when the signed-in account id changes.
 */
package com.belrefen.order.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.account.model.AccountInfo;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.framework.TaskCodes;
import com.belrefen.common.framework.TitleUtil;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppEnv;
import com.belrefen.common.util.AppUtil;
import com.belrefen.lib.transform.RoundedCornerTransform;
import com.belrefen.order.adapter.OrderState;
import com.belrefen.order.adapter.PaperAdapter;
import com.belrefen.order.adapter.ZhiboAdapter;
import com.belrefen.order.model.PaperDetail;
import com.belrefen.order.model.PaperInfo;
import com.belrefen.order.model.ZhiboInfo;
import com.belrefen.order.task.PaperListTask;
import com.belrefen.order.task.ZhiboDetailTask;
import com.belrefen.order.task.ZhiboListTask;
import com.belrefen.util.AppState;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.listener.OnItemActionListener;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.OrderActivity;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.ZhiboActivity;

public final class VipFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener, TaskCallback, OnItemActionListener {

	/** 点播 */
	public static final int TAB_PAPER = 1;
	/** 直播 */
	public static final int TAB_ZHIBO = 0;
	public static final int DEFAULT_TAB = 1;
	/** 记录位置 */
	public static int currentTab = TAB_PAPER;

	// 任务编码
	private final short detailTaskCode = 0x2000;
	/**
	 * Task type codes for the two list tasks; onTaskResult compares them with the type that
	 * TaskCodes.getTaskType extracts from a reported code, whereas detailTaskCode is compared with
	 * the raw code.
	 */
	private static final short TASK_PAPER_LIST = 100;
	private static final short TASK_ZHIBO_LIST = 101;

	/**
	 * Views whose clicks onClick handles; initViews registers this fragment as their click
	 * listener.
	 */
	private static final int[] clickableIds = { cn.udesk.R.id.gen_btn_topleft };

	/** 直播列表页 */
	private ListPanel zhiboPanel;
	private ListView zhiboList;
	private SwipeRefreshLayout zhiboRefresh;

	/** 点播列表 */
	private ListPanel paperPanel;
	private ListView paperList;
	private SwipeRefreshLayout paperRefresh;

	/** 上下切换 */
	private ViewFlipper viewFlipper;
	/** 上方切换 */
	private SegmentedRadioGroup segmentGroup;

	/** 标题 */
	private RelativeLayout titleLayout;
	/**
	 * Created empty in initViews; showAccountTitle fills it with the current account's name.
	 */
	private TextView accountTitleView;
	// 账号ID
	private int accountId;

	/** 直播页 */
	private ZhiboAdapter zhiboAdapter;
	/** 点播页 */
	private PaperAdapter paperAdapter;

	/** 点播详情 */
	private View detailPanel;
	private ImageView coverImage;
	private TextView paperNameText, titleText, priceText;

	// 页码
	private int zhiboPage = 1, paperPage = 1;

	/** 直播列表 任务 */
	private ZhiboListTask zhiboListTask;
	/** 点播列表 任务 */
	private PaperListTask paperListTask;
	/**
	 * Detail request for the tapped paper; its result arrives under detailTaskCode.
	 */
	private ZhiboDetailTask detailTask;

	@Override
	public final void initViews() {
		// The flipper's children are indexed by TAB_ZHIBO (0) and TAB_PAPER (1), so currentTab is
		// used directly as the child index.
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.tk_vip_flipper);

		zhiboPanel = new ListPanel();
		zhiboPanel.setup(rootView.findViewById(R.id.layout_zhibo));
		zhiboList = zhiboPanel.getListView();
		zhiboList.setOnItemClickListener(this);
		zhiboRefresh = zhiboPanel.getRefreshLayout();
		// The top direction is the one onRefresh treats as a reload from page 1.
		zhiboRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
		zhiboRefresh.setOnRefreshListener(this);

		detailPanel = rootView.findViewById(R.id.rl_pay_detail);
		paperNameText = (TextView) rootView.findViewById(R.id.tv_paper_name);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		priceText = (TextView) rootView.findViewById(R.id.tv_price);
		coverImage = (ImageView) rootView.findViewById(R.id.img_pic);
		rootView.findViewById(R.id.btn_pay).setOnClickListener(this);
		rootView.findViewById(R.id.imgBtn_cancel).setOnClickListener(this);
		// Registering a listener makes these views clickable, so taps on the panel are consumed by
		// it even though onClick has no branch for them.
		rootView.findViewById(R.id.rl_detail_content).setOnClickListener(this);
		detailPanel.setOnClickListener(this);
		// The detail panel stays hidden until a detail task succeeds.
		detailPanel.setVisibility(View.GONE);

		paperPanel = new ListPanel();
		paperPanel.setup(rootView.findViewById(R.id.layout_paper));
		paperRefresh = paperPanel.getRefreshLayout();
		paperRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
		paperRefresh.setOnRefreshListener(this);
		paperList = paperPanel.getListView();
		paperList.setOnItemClickListener(this);

		for (int crtId : clickableIds) {
			rootView.findViewById(crtId).setOnClickListener(this);
		}

		segmentGroup = (SegmentedRadioGroup) rootView
				.findViewById(R.id.tk_segment_group);
		titleLayout = (RelativeLayout) rootView.findViewById(cn.udesk.R.id.titleLayout);
		accountTitleView = TitleUtil.createTitleText(activity, titleLayout, "");
		accountTitleView.setOnClickListener(this);

		viewFlipper.setDisplayedChild(currentTab);
		// Remembered so onResume can detect an account switch; parseInt throws if the user id is
		// not a decimal integer.
		accountId = Integer.parseInt(AccountManager.getInstance().getUserId());

		// Only the visible tab is loaded here; the other loads on its first selection through
		// onCheckedChanged.
		if (currentTab == TAB_ZHIBO) {
			segmentGroup.check(R.id.tk_radio_zhibo);
			loadZhiboList();
		} else {
			segmentGroup.check(R.id.tk_radio_paper);
			loadPaperList();
		}
		// Attached after check() so the initial selection above does not fire onCheckedChanged and
		// start a second load.
		segmentGroup.setOnCheckedChangeListener(this);
		showAccountTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean replaced = false;
		int currentAccId = Integer.parseInt(AccountManager.getInstance().getUserId());
		// Adapters are dropped so onCheckedChanged treats both tabs as not yet loaded, and the
		// lists are emptied so the old account's items disappear.
		if (currentAccId != accountId) {
			// 账号发生变化
			zhiboAdapter = null;
			paperAdapter = null;
			zhiboList.setAdapter(null);
			paperList.setAdapter(null);
			accountId = currentAccId;
			showAccountTitle();
			replaced = true;
		}
		// Both page counters restart at 1, but only the tab on screen reloads now; the other
		// reloads when selected because its adapter is null.
		if (replaced) {
			paperPage = 1;
			zhiboPage = 1;
			int currentItem = viewFlipper.getDisplayedChild();
			if (currentItem == TAB_ZHIBO) {
				loadZhiboList();
			} else if (currentItem == TAB_PAPER) {
				loadPaperList();
			}
		}

	}

	private void showAccountTitle() {
		// If no stored account matches, the title keeps the text it already had.
		AccountInfo user = AccountInfo.find(AppEnv.appContext, accountId);
		if (user != null) {
			accountTitleView.setText(user.getName());
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

		if (id == cn.udesk.R.id.gen_btn_topleft) {
			goBack();
		} else if (id == R.id.btn_pay) {// 支付购买
			detailPanel.setVisibility(View.GONE);
			// The panel is hidden before the order screen opens, so it is closed on return.
			OrderActivity.start(activity, (short) 1);
		} else if (id == R.id.imgBtn_cancel) {
			detailPanel.setVisibility(View.GONE);
		} else if (id == cn.udesk.R.id.gen_btn_topright) {
			Bundle bund = new Bundle();
			bund.putInt("PARAM_POSITION", 2);
			CustomDialogActivity.start(activity, (short) 1,
					bund);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.tk_radio_zhibo) {
			viewFlipper.setDisplayedChild(TAB_ZHIBO);
			// Loads only on the first visit or after an account switch; later visits keep the
			// existing list until refreshed.
			if (zhiboAdapter == null) {
				loadZhiboList();
			}
		} else if (checkedId == R.id.tk_radio_paper) {
			viewFlipper.setDisplayedChild(TAB_PAPER);
			if (paperAdapter == null) {
				loadPaperList();
			}
		}
	}

	/** 加载直播列表 */
	private void loadZhiboList() {
		zhiboRefresh.startRefresh(activity);
		// Stopped before being replaced because onTaskResult reads items and message from
		// whichever task this field holds.
		AppUtil.stopTasks(zhiboListTask);
		// 开启任务
		zhiboListTask = new ZhiboListTask(zhiboPage, TASK_ZHIBO_LIST, this);
		zhiboListTask.start();
	}

	/** 加载点播列表 */
	private void loadPaperList() {
		paperRefresh.startRefresh(activity);
		// Same replacement as in loadZhiboList, for the paper list.
		AppUtil.stopTasks(paperListTask);
		// 开启任务
		paperListTask = new PaperListTask(paperPage, TASK_PAPER_LIST, this);
		paperListTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.Direction direction) {
		if (view == zhiboRefresh) {
			// A top pull restarts at page 1; any other direction requests zhiboPage, which each
			// successful load has already advanced, e.g. after page 1 loads it is 2.
			if (direction == SwipeRefreshLayout.Direction.TOP) {
				zhiboPage = 1;
			}
			loadZhiboList();
		} else if (view == paperRefresh) {
			if (direction == SwipeRefreshLayout.Direction.TOP) {
				paperPage = 1;
			}
			loadPaperList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Live-list taps open ZhiboActivity directly; any other list is the paper list, whose taps
		// fetch details first.
		if (parent == zhiboList) {
			ZhiboInfo item = (ZhiboInfo) parent.getItemAtPosition(pos);
			OrderState.getInstance().selectedZhibo = item;
			ZhiboActivity.start(activity, (short) 3);
			return;
		}

		PaperInfo paper = (PaperInfo) parent.getItemAtPosition(pos);
		OrderState.getInstance().selectedPaper = paper;
		// The loading indicator stays until onTaskResult handles detailTaskCode, which hides it on
		// success and on failure.
		showLoading();
		AppUtil.stopTasks(detailTask);
		detailTask = new ZhiboDetailTask(this, detailTaskCode,
				String.valueOf(paper.id));
		detailTask.start();
	}

	@Override
	public final void cancelTasks() {
		// Resets the remembered tab so the next initViews opens on the paper tab.
		currentTab = TAB_PAPER;
		AppUtil.stopTasks(paperListTask, zhiboListTask, detailTask);
	}

	@Override
	public void onChildAction(View v, int type) {
		// Type 1 comes from VipPaperItemView's order button, which puts its bound PaperInfo in the
		// clicked view's tag.
		if (type == 1) {
			try {
				PaperInfo item = (PaperInfo) v.getTag();
				if (item != null) {
					AppState.getInstance().orderPaperId = item.id;
					OrderActivity.start(activity, (short) 3);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected final int getLayoutId() {
		return R.layout.od_fm_vip;
	}

	@Override
	public void onTaskResult(short taskCode) {

		// Detail results are matched on the raw code before list codes are decoded; a state of 100
		// shows the panel with the result, any other state shows the task's message.
		if (taskCode == detailTaskCode) {
			if (detailTask.getState() == 100) {
				detailPanel.setVisibility(View.VISIBLE);
				showPaperDetail(detailTask.getResult());
			} else {
				toast(detailTask.getMessage());
			}
			hideLoading();
			return;
		}

		// List codes carry both a task type and a result code, which TaskCodes splits apart.
		final short taskType = TaskCodes.getTaskType(taskCode);
		final short resultCode = TaskCodes.getResultCode(taskCode);

		switch (taskType) {
		case TASK_PAPER_LIST:
			paperRefresh.setRefreshing(false);
			switch (resultCode) {
			// On success the adapter is rebuilt from this task's items and the page counter
			// advances, so the next non-top refresh asks for the following page.
			case 0:
				// 设置adapter
				paperAdapter = new PaperAdapter(paperListTask.items, this);
				paperList.setAdapter(paperAdapter);
				// 隐藏提示面板
				paperPanel.showTip(false);
				paperPage++;
				break;
			// Either of these codes shows the panel's tip with the task's message, while 8192
			// opens AccountActivity instead.
			case 4096:
			case 16384:
				paperPanel.showTip(true);
				toast(paperListTask.message);
				break;
			case 8192:
				AccountActivity.start(activity, (short) 1);
				break;
			}
			break;
		case TASK_ZHIBO_LIST:
			zhiboRefresh.setRefreshing(false);
			switch (resultCode) {
			// Same handling as the paper branch, except that ZhiboAdapter is given no action
			// listener.
			case 0:
				// 设置adapter
				zhiboAdapter = new ZhiboAdapter(zhiboListTask.items);
				zhiboList.setAdapter(zhiboAdapter);
				// 隐藏提示面板
				zhiboPanel.showTip(false);
				zhiboPage++;
				break;
			case 4096:
			case 16384:
				zhiboPanel.showTip(true);
				toast(zhiboListTask.message);
				break;
			case 8192:
				AccountActivity.start(activity, (short) 1);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs OrderState's selectedPaper, set in onItemClick, because the price is read from it.
	 */
	private void showPaperDetail(PaperDetail pd) {
		titleText.setText(String.format(getResources().getString(
				com.belrefen.tiku.R.string.tk_vip_paper_title), pd.getTitle(), pd.getCount()));
		priceText.setText("\uffe5"
				+ OrderState.getInstance().selectedPaper.price);
		paperNameText.setText(pd.getPaperName());
		// Copies the cover URL from the detail result onto the shared selection.
		if (OrderState.getInstance().selectedPaper != null) {
			OrderState.getInstance().selectedPaper.coverUrl = pd.getCoverUrl();
		}
		// Glide shows the default cover while loading and on failure, and applies a rounded-corner
		// transform.
		com.bumptech.glide.Glide.with(activity).load(pd.getCoverUrl())
				.error(com.belrefen.tiku.R.drawable.default_paper_cover)
				.placeholder(com.belrefen.tiku.R.drawable.default_paper_cover)
				.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
						new RoundedCornerTransform(activity, 20, 3) })
				.into(coverImage);
	}
}
