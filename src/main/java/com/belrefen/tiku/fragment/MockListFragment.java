/*
 * Shows a list of mock papers, filtered by a year tab, and reloads it whenever the signed-in
 * account changes. initView wires the tab strip, the pull-to-refresh list and a title-bar text
 * that shows the account name. onResume compares the current account id with the one last loaded
 * and reloads when it differs or when AppState.needReload is set. Each reload cancels the pending
 * PaperListTask and starts a new one for selectedYear; onTaskResult then either installs a fresh
 * adapter or shows the empty state. Tapping a paper stores it in AppState before navigating on.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.b.AccountInfo;
import com.belrefen.account.b.AccountManager;
import com.belrefen.common.c.AppEnv;
import com.belrefen.common.c.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.framework.TitleUtil;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.tiku.R;
import com.belrefen.tiku.a.AppState;
import com.belrefen.tiku.a.PaperListAdapter;
import com.belrefen.tiku.c.MockPaper;
import com.belrefen.tiku.d.PaperListTask;
import com.belrefen.tiku.widget.TabScroller;
import com.belrefen.tiku.widget.TabScroller.OnTabChangeListener;
import com.belrefen.util.b.TaskCallback;

/**
 * 模拟试卷列表
 */
public final class MockListFragment extends AbsTitledFragment implements
		OnItemClickListener, OnRefreshListener, OnTabChangeListener,
		TaskCallback {

	/**
	 * Task code handed to PaperListTask and matched back in onTaskResult; it is a compile-time
	 * constant so it can serve as a switch case label.
	 */
	private static final short loadCode = 1;

	/**
	 * Index 0 maps to an empty selectedYear in onTabChanged, and the other entries are sent as the
	 * year text, so the tab order and the year labels must stay in step.
	 */
	private static final String[] tabTitles = new String[] { "全部", "2016", "2015",
			"2014" };

	/**
	 * Set only through newInstance; a fragment built any other way keeps 0 and takes the year-tab
	 * branch in initView.
	 */
	private int paperType;

	private TabScroller tabScroller;

	private ListPanel listHelper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private PaperListAdapter paperAdapter;
	private TextView accountText;
	
	private String selectedYear = "";

	/**
	 * Starts at 0, so the first onResume reloads for any account whose parsed id is not 0.
	 */
	private int accountId;

	private PaperListTask paperTask;

	public static MockListFragment newInstance(int paperType) {
		MockListFragment instance = new MockListFragment();
		instance.paperType = paperType;
		return instance;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.tk_fm_mock_list;
	}

	@Override
	public final void initView() {
		tabScroller = (TabScroller) contentView.findViewById(R.id.tk_tab_scroller);
		// 类型 4 为分组试卷，不显示年份标签
		if (paperType == 4) {
			setTitle(R.string.fm_tk_grouppaper);
			tabScroller.setVisibility(View.GONE);
		} else {
			setTitle(R.string.fm_tk_pastpaper);
			tabScroller.setOnTabChangeListener(this);
			tabScroller.setTabs(tabTitles);
		}

		createBackButton();

		listHelper = new ListPanel();
		listHelper.init(contentView);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(Direction.TOP);
		listView = listHelper.getListView();
		listView.setOnItemClickListener(this);

		accountText = TitleUtil.createTitleText(context, titleLayout, "");
		accountText.setOnClickListener(this);

	}

	@Override
	public final void onResume() {
		super.onResume();
		// Integer.parseInt throws NumberFormatException if the account id string is not a plain
		// integer.
		int aid = Integer.parseInt(AccountManager.getInstance().getAccountId());
		if (aid != accountId) {
			// Drops the previous account's adapter so its papers are not shown while the new load
			// runs.
			listView.setAdapter(null);
			paperAdapter = null;
			accountId = aid;
			reload();
			AccountInfo account = AccountInfo.findById(
					AppEnv.context, accountId);
			if (account != null)
				accountText.setText(account.getName());
		} else if (AppState.getInstance().needReload){
			// Cleared before reloading so that one request from AppState triggers exactly one
			// reload.
			AppState.getInstance().needReload = false;
			reload();
		}
	}

	private void reload() {
		refreshLayout.startLoading(context);
		// onTaskResult reads papers from the paperTask field, so the earlier task is cancelled
		// before the field is replaced to keep its result from arriving against the new task.
		AppUtil.cancelTask(paperTask);
		paperTask = new PaperListTask(this, loadCode, selectedYear);
		paperTask.load();
	}

	@Override
	public final void cancelTasks() {
		// Leaving the page clears the shared reload flag and resets the selected index in AppState
		// to -1.
		AppState.getInstance().needReload = false;
		AppUtil.cancelTask(paperTask);
		AppState.getInstance().selectedIndex = -1;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			goBack();
		} else if (id == R.id.gen_btn_topright) {
			navigate((short) 105);
		}
	}

	@Override
	public final void onTaskResult(short taskCode) {
		switch (taskCode) {
		case loadCode:
			refreshLayout.setRefreshing(false);
			// A null task or a null paper list both fall through to the empty state.
			if (paperTask != null && paperTask.papers != null) {
				paperAdapter = new PaperListAdapter(paperTask.papers);
				listView.setAdapter(paperAdapter);
				listHelper.setEmptyState(false);
			} else {
				paperAdapter = null;
				listView.setAdapter(null);
				listHelper.setEmptyState(true);
			}
			// Cleared so that a later cancelTasks or reload finds no finished task to cancel.
			paperTask = null;
			break;

		default:
			// Any other task code is treated as a load with nothing to show.
			listHelper.setEmptyState(true);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Assumes every adapter item is a MockPaper; a different item type throws
		// ClassCastException.
		MockPaper p = (MockPaper) parent.getItemAtPosition(position);
		AppState.getInstance().selectedPaper = p;
		AppState.targetPage = 6;
		navigate((short) 5);
	}

	@Override
	public void onTabChanged(TabScroller tab, int selected) {
		if (selected == 0) {
			selectedYear = "";
		} else {
			// For example, selecting index 2 sets selectedYear to "2015"; an index past 3 would
			// throw ArrayIndexOutOfBoundsException.
			selectedYear = tabTitles[selected];
		}

		reload();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, Direction direction) {
		// The layout is set to TOP only in initView, so other directions are ignored.
		if (direction == Direction.TOP)
			reload();
	}

}
