/*
 * Shows a pull-to-refresh list of categories fetched by a background CategoryTask. Tapping a row
 * stores that category in the shared AppState and navigates onward. A fetch runs on the first view
 * build, on a top swipe, or on resume when AppState.needRefresh is set, and each fetch first hands
 * the previous task to AppUtil.cancelTasks. onTaskResult splits the packed result code and, by
 * state, binds a new adapter, shows a message, or clears the list and navigates with code 100.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.TaskCodes;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.adapter.CategoryAdapter;
import com.belrefen.tiku.model.CategoryItem;
import com.belrefen.tiku.task.CategoryTask;
import com.belrefen.util.net.TaskCallback;

import java.util.List;

/**
 * 章节分类
 * 
 */
public class CategoryFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	/**
	 * Kept across view rebuilds, so a recreated view can rebind cached data instead of fetching
	 * again; null means nothing has loaded yet.
	 */
	private List<CategoryItem> categories;
	private ListView listView;
	private CategoryAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private CategoryTask loadTask;
	private static final short TASK_LOAD = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_cat;
	}

	@Override
	public void initView() {
		createBackButton();
		setTitleText(getString(R.string.tk_cat_title));
		refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.tk_refresh_layout);
		refreshLayout.setDirection(SwipeRefreshLayout.Direction.TOP);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) contentView.findViewById(R.id.tk_cat_list);
		listView.setOnItemClickListener(this);
		// A null list means no successful load has happened, or a logout result cleared it, so a
		// fetch is started.
		if (categories == null) {
			loadCategories();
		} else {
			if (adapter == null) {
				adapter = new CategoryAdapter(categories);
			}
			listView.setAdapter(adapter);
		}
		// DoQuestionFragment reads this value: page type 0 runs no countdown and may open the
		// first-time QuestionFloatFragment guide.
		AppState.getInstance().pageType = 0;
	}
	
	private void loadCategories() {
		refreshLayout.startRefresh(context);
		// loadTask is overwritten on the next line, so the earlier task must be passed to
		// cancelTasks here or its reference is lost.
		AppUtil.cancelTasks(loadTask);
		loadTask = new CategoryTask(this, TASK_LOAD);
		loadTask.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppState.getInstance().needRefresh) {
			// The flag is cleared before loading so that a later resume does not trigger a second
			// reload.
			AppState.getInstance().needRefresh = false;
			refreshLayout.setRefreshing(true);
			loadCategories();
		}
	}
	
	@Override
	public void release() {
		AppUtil.cancelTasks(loadTask);
		AppState.getInstance().clear();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			exit();
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.Direction direction) {
		loadCategories();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes categories directly, which matches because the adapter is built from
		// this same list.
		AppState.getInstance().selectedCategory = categories.get(position);
		AppState.targetPage = 102;
		navigate((short) 5);
	}

	@Override
	public void onTaskResult(short taskCode) {
		// taskCode carries both the task id and a result state, and TaskCodes extracts each part.
		short state = TaskCodes.getResultCode(taskCode);
		switch(TaskCodes.getTaskCode(taskCode)) {
		case TASK_LOAD:
			refreshLayout.setRefreshing(false);
			// loadTask is set to null once a result is handled, so any further result for the same
			// load is ignored.
			if(loadTask != null) {
				switch(state) {
				case 0:
					categories = loadTask.categories;
					adapter = new CategoryAdapter(categories);
					listView.setAdapter(adapter);
					break;
				case 4096:
					showMessage(loadTask.message);
					break;
				// The cached list and adapter are dropped so that the next initView fetches again.
				case 8192:
					showMessage(R.string.gen_logout);
					categories = null;
					adapter = null;
					listView.setAdapter(null);
					navigate((short) 100);
					break;
				default:
					showMessage(R.string.gen_network_error);
					break;
				}
				loadTask = null;
			}
			break;
		default:
			break;
		}
	}

}
