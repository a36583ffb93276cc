/*
 * Lists mock papers in a two-column grid and opens one for practice, continuation or review.
 * loadMockPapers requests the list under code 1, and onTaskBack builds a new adapter from it.
 * Adapter clicks come through update: when the user is logged in, opening a paper stores it in
 * ExamSession, and startPaperLoad picks a TaskLauncher task from its stuStatus, whose callbacks
 * use codes 256, 512 and 1024. After a successful load the session moves to state 103 and
 * pendingRefresh makes the list reload on resume; a change of course id also forces a reload.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.ActionSheetDialog;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.MockListAdapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.MockPaperByYear;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.Map;

public class MockPaperFragment extends TitleBarFragment implements SwipeRefreshLayout.OnRefreshListener,
		TaskLauncher.OnLoadListener, TaskCallback, UIEventListener {

	private SwipeRefreshLayout refreshLayout;
	private EmptyViewController pageView;
	private GridView gridView;

	private MockListAdapter adapter;
	private MockPaperByYear mockPaperTask;
	private TaskLauncher paperLoader;

	/**
	 * Course id parsed at init; onResume compares against it to detect a course switch.
	 */
	private int userId;

	/** 列表请求参数 **/
	protected String getListParams() {
		// This class sends no filter; a subclass can override the method to change the request
		// made by loadMockPapers.
		return "";
	};

	/** 加载一份试卷 **/
	private void startPaperLoad() {
		int sourceType;
		// Reads and then clears the paper stored by update, so each stored paper starts one load.
		// The source type is whatever the session already holds.
		MockPaper item = ExamSession.getInstance().mockPaper;
		ExamSession.getInstance().mockPaper = null;
		paperLoader = new TaskLauncher();
		sourceType = ExamSession.getInstance().sourceType;
		// Continuing and finished attempts use pdId; any other status starts a practice task with
		// paperId.
		if (item.stuStatus == MockPaper.STATE_CONTINUE) {
			paperLoader.startSectionTask(sourceType, item.pdId, 0, this);
		} else if (item.stuStatus == MockPaper.STATE_FINISH) {
			paperLoader.startAnswerTask(sourceType, item.pdId, this);
		} else {
			paperLoader.startPracticeTask(sourceType, item.paperId, this);
		}
	}

	@Override
	public void onStart2(short taskCode) {
		// Only the three loader codes show the progress dialog; other codes are ignored.
		switch (taskCode) {
		case 256:
		case 512:
		case 1024:
			showProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(short taskCode, int type, String msg) {
		// Errors reported under other codes return without touching the dialog.
		switch (taskCode) {
		case 256:
		case 512:
		case 1024:
			break;
		default:
			return;
		}
		hideProgressDialog();
		switch (type) {
		case 8192:
			toast(R.string.gen_logout);
			sendUIEvent((short) 100);
			break;
		case 4096:
			toast(msg);
			break;
		default:
			toast(R.string.gen_network_error);
			break;
		}
	}

	protected void loadMockPapers() {
		refreshLayout.showRefreshing(mActivity);
		// Cancels an in-flight list request before starting the next one.
		if (null != mockPaperTask) {
			mockPaperTask.cancel();
		}
		mockPaperTask = new MockPaperByYear(this, (short) 1, getListParams());
		mockPaperTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, int state) {
		loadMockPapers();
	}

	@Override
	public void onSuccess(short taskCode) {
		switch (taskCode) {
		case 256:
		case 512:
		case 1024:
			break;
		default:
			return;
		}
		hideProgressDialog();
		// The session change and event 5 run 200 ms after the dialog hides; pendingRefresh then
		// makes onResume reload the list on return.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ExamSession.getInstance().pendingRefresh = true;
				ExamSession.getInstance().actionCode = 132;
				ExamSession.state = 103;
				sendUIEvent((short) 5);
			}
		}, 200);
	}

	private ActionSheetDialog backHandler;
	private boolean interceptBack;

	@Override
	public boolean canBack() {
		if (interceptBack) {
			backHandler.dismiss();
			return false;
		} else {
			// A normal back releases the list request first.
			ReleaseUtil.release(mockPaperTask);
			return super.canBack();
		}
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_gridview;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.gen_btn_topleft) {
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.gen_btn_topright) {
			sendUIEvent((short) 105);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		addBackImage();
		setTitle(mActivity.getIntent().getStringExtra("description"));
		((TextView) addRightText(UserInfo.getInstance().getExtraInfo())).setTextColor(getResources().getColor(
				R.color.gen_txt_tint_content));

		pageView = new EmptyViewController();
		pageView.initGridView(root);
		refreshLayout = pageView.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(1);
		gridView = pageView.getGridView();
		gridView.setNumColumns(2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The course id must parse as an int, both here and in onResume.
		userId = Integer.parseInt(UserInfo.getInstance().getCourseId());
		loadMockPapers();
	}

	@Override
	public final void onResume() {
		super.onResume();
		int currentId = Integer.parseInt(UserInfo.getInstance().getCourseId());
		// A different course drops the old adapter and reloads. The same course reloads only if
		// pendingRefresh was set, and the flag is cleared here.
		if (currentId != userId) {
			gridView.setAdapter(null);
			adapter = null;
			userId = currentId;
		} else {
			if (!ExamSession.getInstance().pendingRefresh) {
				return;
			}
			ExamSession.getInstance().pendingRefresh = false;
		}
		loadMockPapers();
	}

	@Override
	public void onTaskBack(short code) {
		// A list reply with data replaces the adapter and hides the empty view; a missing list or
		// any other code shows the empty view.
		if (code == 1) {
			refreshLayout.setRefreshing(false);
			if (mockPaperTask == null || mockPaperTask.mockPapers == null) {
				gridView.setAdapter(null);
			} else {
				adapter = new MockListAdapter(mockPaperTask.mockPapers);
				adapter.setUIEventListener(this);
				gridView.setAdapter(adapter);
				pageView.showEmpty(false);
				return;
			}
		}
		pageView.showEmpty(true);
	}

	@Override
	public void update(short code, Object... obj) {
		// Every click logs the paper id and title before the code is checked, so unknown codes are
		// still tracked.
		MockPaper item = (MockPaper) obj[0];
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("paper_id", String.valueOf(item.paperId));
		params.put("paper_name", String.valueOf(item.paperTitle));
		Analytics.trackEventWithParams(getActivity(), "ClickMoKaoPaper", params);
		int cmdCode;
		switch (code) {

		case 130:

			// Signed-out users get UI event 100 instead of a load.
			if (UserInfo.getInstance().isLoggedIn()) {
				ExamSession.getInstance().mockPaper = item;
				ExamSession.getInstance().paperMode = 4;
				ExamSession.getInstance().paperTitle = item.paperTitle;
				startPaperLoad();
				return;
			}
			cmdCode = 100;
			break;

		case 1311:

			// Code 1311 opens the attempt by pdId with state 7 through event 5.
			ExamSession.getInstance().paperId = item.pdId;
			ExamSession.getInstance().paperTitle = item.paperTitle;
			ExamSession.state = 7;
			cmdCode = 5;
			break;

		default:
			return;
		}

		sendUIEvent((short) cmdCode);
	}
}
