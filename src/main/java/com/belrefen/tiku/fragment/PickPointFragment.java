/*
 * Lets the user pick knowledge points from a node list, set three options through a drop-down
 * menu, then request a fixed number of questions. Each option tab toggles one shared menu list
 * whose items come from optionItems; the chosen position is saved in selectedIndexes and later
 * mapped to task parameters. The top-right button opens a popup offering 15, 30 or 60 questions,
 * and each choice starts a PointLoadTask. On success the questions and selected ids go into
 * AppState and code 5 is sent. The node list's loading is driven through loadNodes(this), and
 * onTaskMessage handles the refresh, logout and enable or disable messages.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.TaskCodes;
import com.belrefen.common.ui.AnimUtil;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.adapter.PointMenuAdapter;
import com.belrefen.tiku.task.PointLoadTask;
import com.belrefen.tiku.view.PointNodeListview;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.callback.UiCallback;

/**
 * 知识点智能选题
 */
public final class PickPointFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener, 
		SwipeRefreshLayout.OnRefreshListener, TaskCallback, UiCallback, Runnable {
	/**
	 * Task type of the question load, matched in onTaskResult.
	 */
	private static final short TASK_POINTS = 1;

	/**
	 * Message codes handled in onTaskMessage: stop the refresh spinner, log out, and enable or
	 * disable the nodes.
	 */
	public static final short MSG_STOP_REFRESH = 0x100;
	public static final short MSG_LOGOUT = 0x101;

	public static final short MSG_ENABLE_NODES = 0x102;
	public static final short MSG_DISABLE_NODES = 0x103;

	public static final int COLOR_SELECTED = 0xff484848;
	public static final int COLOR_ACCENT = 0xffffb457;
	/** 菜单分割线的颜色 */
	public static final int COLOR_DIVIDER = 0xffd4d4d4;

	private static final int OPTION_COUNT = 3;
	/**
	 * Indexed by the chosen positions of the first two options; for example, position 2 of the
	 * mode option sends "2".
	 */
	private static final String[] OPTION_VALUES = { "0", "1", "2", "3", "5" };
	private static final int[] OPTION_IDS = new int[] { R.id.tv_option1,
			R.id.tv_option2, R.id.tv_option3 };

	/**
	 * Indexed by the range option's position: position 0 sends true and position 1 sends false.
	 */
	private static final boolean[] RANGE_FLAGS = new boolean[] { true, false };

	/** 当前选中的选项，-1表示没有选项 */
	private int selectedOption;
	private ListView menuList;
	private PointMenuAdapter menuAdapter;
	/** 选项菜单的容器 */
	private View optionsView;
	/** 所有选项卡的文本内容 */
	private String[][] optionItems;
	/** 用户选择选项卡后选择的结果 */
	private int[] selectedIndexes;
	/** 选项卡 */
	private TextView[] optionViews;
	private PointNodeListview nodeList;
	private SwipeRefreshLayout nodeRefresh;
	private PointLoadTask pointTask;
	/**
	 * The up arrow marks the option whose menu is open; every other option shows the down arrow.
	 */
	private Drawable arrowUp, arrowDown;
	/** 箭头与文字的距离 */
	private int arrowPadding;
	private PopupWindow optionsPopup;

	@Override
	public void initView() {
		onBackPressedNavigation();

		setTitleText(getString(R.string.tk_znxt_title));
		createTextButton(R.string.tk_znxt_chuti).setOnClickListener(this);

		// 4 dp converted to pixels for the gap between an option's text and its arrow.
		arrowPadding = AppUtil.dpToPx(context, 4f);
		optionItems = new String[OPTION_COUNT][];
		optionItems[0] = getResources().getStringArray(R.array.tk_opt_mode);
		optionItems[1] = getResources().getStringArray(R.array.tk_opt_hard);
		optionItems[2] = getResources().getStringArray(R.array.tk_opt_range);
		selectedIndexes = new int[OPTION_COUNT];
		// Every option starts at position 0, so loadPoints has valid indexes before the user
		// touches the menus.
		selectedIndexes[0] = 0;
		selectedIndexes[1] = 0;
		selectedIndexes[2] = 0;

		arrowUp = getResources().getDrawable(R.drawable.ic_opt_up);
		arrowDown = getResources().getDrawable(R.drawable.ic_opt_dn);
		optionViews = new TextView[OPTION_COUNT];

		for (int i = 0; i < OPTION_COUNT; i++) {
			optionViews[i] = (TextView) contentView.findViewById(OPTION_IDS[i]);
			optionViews[i].setOnClickListener(this);
		}

		optionsView = contentView.findViewById(R.id.gp_options);
		optionsView.setOnClickListener(this);
		menuAdapter = new PointMenuAdapter(getActivity());
		// selectOption only touches the adapter, so it can run before menuList is looked up; -1
		// starts with an empty menu.
		selectOption(-1);
		menuList = (ListView) optionsView.findViewById(R.id.lv_menu);
		menuList.setDivider(new ColorDrawable(COLOR_DIVIDER));
		menuList.setDividerHeight(1);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
		updateOptionArrows(-1);

		nodeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.tk_list_refresh);
		nodeRefresh.setOnRefreshListener(this);
		nodeRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
		nodeList = (PointNodeListview) contentView.findViewById(R.id.lv_nodes);
		nodeList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The spinner starts before loadNodes and is stopped only by a MSG_STOP_REFRESH message.
		nodeRefresh.startRefresh(context);
		nodeList.loadNodes(this);

		initPopup();
	}

	@SuppressLint("InflateParams")
	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View genPopView = inflater.inflate(R.layout.fm_pop, null);
		optionsPopup = new PopupWindow(genPopView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// With a background set and outside touches allowed, touching outside the popup dismisses
		// it.
		optionsPopup.setBackgroundDrawable(new BitmapDrawable());
		optionsPopup.setFocusable(true);
		optionsPopup.setOutsideTouchable(true);
		optionsPopup.setAnimationStyle(android.R.style.Animation_Dialog);

		genPopView.findViewById(R.id.get_fifteen).setOnClickListener(this);
		genPopView.findViewById(R.id.get_thirty).setOnClickListener(this);
		genPopView.findViewById(R.id.get_sixty).setOnClickListener(this);
		genPopView.findViewById(R.id.groups).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_pickpoint;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			// onBackPressed always returns true, so this button also closes the fragment after
			// dismissing the popup or sending code 3.
			if (onBackPressed()) {
				closeFragment();
			}
		} else if (id == R.id.tv_option1) {
			toggleOption(0);
		} else if (id == R.id.tv_option2) {
			toggleOption(1);
		} else if (id == R.id.tv_option3) {
			toggleOption(2);
		} else if (id == R.id.gp_options) {
			// Tapping the menu container repeats the open option's index, which toggleOption
			// treats as a close.
			toggleOption(selectedOption);
		} else if (id == R.id.gen_btn_topright) {
			if (null != nodeList) {
				// A selected-id string of one character or less is treated as no points chosen.
				if (nodeList.getSelectedIds().length() <= 1) {
					showToast(R.string.fm_tk_toast_choose_point);
				} else {
					optionsPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		} else if (id == R.id.groups) {
			optionsPopup.dismiss();
		} else if (id == R.id.get_fifteen) {
			loadPoints("15");
		} else if (id == R.id.get_thirty) {
			loadPoints("30");
		} else if (id == R.id.get_sixty) {
			loadPoints("60");
		}
	}

	/**
	 * 出题
	 * 
	 * @param num 出题数量
	 */
	private void loadPoints(String num) {
		// The popup is dismissed before the task starts; the ids are saved into AppState now and
		// again on success.
		optionsPopup.dismiss();
		showLoading();
		String ids = nodeList.getSelectedIds();
		String mode = OPTION_VALUES[selectedIndexes[0]];
		String hard = OPTION_VALUES[selectedIndexes[1]];
		AppState.getInstance().pointIds = ids;
		pointTask = new PointLoadTask(this, TASK_POINTS, ids, num,
				RANGE_FLAGS[selectedIndexes[2]], mode,
				hard);
		pointTask.start();
	}

	/** 选中某一项 */
	private void selectOption(int index) {
		// -1 empties the menu; otherwise the menu shows that option's items with its current
		// choice passed along.
		selectedOption = index;
		if (index < 0) {
			menuAdapter.setItems(null, 0);
		} else {
			menuAdapter.setItems(optionItems[index], selectedIndexes[index]);
		}
	}

	/**
	 * 显示/隐藏选项菜单
	 */
	private final void toggleOption(int index) {
		// Example: with option 0 open, tapping option 1 hides the menu, swaps its items and shows
		// it again 31 ms later through run(). Tapping option 1 a second time hides the container
		// and resets to -1.
		if (selectedOption != index) {
			if (optionsView.getVisibility() != View.VISIBLE) {
				optionsView.setVisibility(View.VISIBLE);
			}
			updateOptionArrows(index);
			menuList.setVisibility(View.GONE);
			selectOption(index);
			menuList.postDelayed(this, 31);
		} else {
			menuList.setVisibility(View.GONE);
			optionsView.setVisibility(View.GONE);
			updateOptionArrows(-1);
			selectOption(-1);
		}
	}

	/**
	 * 如果index为负值则表示所有选项均没有被选中
	 */
	public final void updateOptionArrows(int index) {
		for (int i = 0; i < OPTION_COUNT; i++) {
			if (index == i) {
				optionViews[i].setCompoundDrawablesWithIntrinsicBounds(null,
						null, arrowUp, null);
			} else {
				optionViews[i].setCompoundDrawablesWithIntrinsicBounds(null,
						null, arrowDown, null);
			}
			optionViews[i].setCompoundDrawablePadding(arrowPadding);
		}
	}

	@Override
	public final boolean onBackPressed() {
		if (optionsPopup.isShowing()) {
			optionsPopup.dismiss();
		} else {
			sendTask((short) 3);
		}
		return true;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		// The open option must be read before selectOption(-1) resets selectedOption, because the
		// index is still needed after the reset.
		int index = selectedOption;
		menuList.setVisibility(View.GONE);
		optionsView.setVisibility(View.GONE);
		updateOptionArrows(-1);
		selectOption(-1);
		selectedIndexes[index] = position;
		optionViews[index].setText(optionItems[index][position]);
		// The range option also switches the node list: position 0 turns range mode off and any
		// other position turns it on.
		if (null != nodeList && index == 2) {
			if (position == 0)
				nodeList.setRangeMode(false);
			else
				nodeList.setRangeMode(true);
		}
	}

	@Override
	public void run() {
		// Posted from toggleOption, so the menu plays its drop-down animation after its items are
		// swapped.
		AnimUtil.startAnimation(getActivity(), menuList, R.anim.anim_down_in);
		menuList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskMessage(short task, Object... objs) {

		switch (task) {
		case MSG_STOP_REFRESH:
			nodeRefresh.setRefreshing(false);
			break;
		case MSG_LOGOUT:
			showToast(R.string.gen_logout);
			sendTask((short) 100);
			break;
		case MSG_ENABLE_NODES:
			nodeList.setNodesEnabled(true);
			break;
		case MSG_DISABLE_NODES:
			nodeList.setNodesEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskResult(short taskCode) {
		// The loading dialog is hidden for every result, whatever its type.
		hideLoading();
		short status = TaskCodes.getTaskParam(taskCode);
		switch (TaskCodes.getTaskType(taskCode)) {
		case TASK_POINTS:
			if (null != pointTask) {
				switch (status) {
				case 0:
					// Success stores the questions, the selected ids, question type 103 and mode
					// 132 in AppState before sending code 5.
					AppState.getInstance().questionList = pointTask.questions;
					String ids = nodeList.getSelectedIds();
					AppState.getInstance().pointIds = ids;
					AppState.questionType = 103;
					AppState.getInstance().questionMode = 132;
					sendTask((short) 5);
					break;
				case 4096:
					showMessage(pointTask.errorMessage);
					break;
				case 8192:
					showToast(R.string.gen_logout);
					sendTask((short) 100);
					break;
				default:
					showToast(R.string.gen_network_error);
					break;
				}
				// The task field is cleared after any result of this type.
				pointTask = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void cancelTasks() {
		AppUtil.stopTasks(pointTask);
		// Leaving this screen resets the shared AppState selection index and animation flag.
		AppState.getInstance().selectedIndex = -1;
		AppState.getInstance().animShown = false;
	}

	@Override
	public void onRefresh(SwipeRefreshLayout sfl, SwipeRefreshLayout.Direction direction) {
		// Reloads through the node list; the spinner stays on until MSG_STOP_REFRESH arrives.
		nodeList.loadNodes(this);
	}

}
