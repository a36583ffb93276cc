/*
 * Shows the user's created combo papers in a paged list, 20 per request, and starts an exam from
 * an item. loadPapers sends the page request, and onTaskBack either replaces or appends the items
 * and advances page. Adapter actions arrive through update, which either opens a paper directly or
 * sends a request whose result is loaded into ExamSession. The shared pendingReload flag, set here
 * and by the create screen, makes onResume restart from page 1.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ListView;

import com.belrefen.app.analytics.Analytics;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.HistoryPaperAdapter;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.tiku.request.PaperHistoryList;
import com.belrefen.tiku.request.RepeatExam;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

public class FreeComboPaperFragment extends TitleBarFragment implements SwipeRefreshLayout.OnRefreshListener,
		TaskCallback, UIEventListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private EmptyViewController pageView;

	private HistoryPaperAdapter adapter;
	private PaperHistoryList paperListTask;
	private ExportPaperRequest questionTask;
	private RepeatExam detailTask;

	/**
	 * Next page to request; it starts at 1 and advances only after a non-empty page.
	 */
	private int page = 1;

	private void loadPapers() {
		refreshLayout.showRefreshing(mActivity);
		// Any earlier list request is released before the new one starts.
		ReleaseUtil.release(paperListTask);
		paperListTask = new PaperHistoryList(this, (short) 100, 20, page);
		paperListTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, int state) {
		// State 1 restarts from the first page; other states load the next page.
		if (state == 1) {
			page = 1;
		}
		loadPapers();
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			// Back raises UI event 1040 before finishing, while the right-hand button only
			// finishes.
			sendUIEvent((short) 1040);
			finish();
		} else if (id == R.id.gen_btn_topright) {
			finish();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		ReleaseUtil.release(paperListTask, detailTask, questionTask);
		// Releases every request and resets the shared session when the screen closes.
		ExamSession.getInstance().reset();
	}

	@Override
	public void onInit() {
		setTitle(R.string.tk_free_combo_paper);
		addBackImage();
		addRightText(R.string.tk_new_paper).setOnClickListener(this);
		Analytics.trackEvent(mActivity, "tkFree");
		
		pageView = new EmptyViewController();
		pageView.initListView(root);
		refreshLayout = pageView.getRefreshLayout();
		refreshLayout.setBackgroundResource(R.color.white);
		refreshLayout.setOnRefreshListener(this);
		listView = pageView.getListView();
		adapter = new HistoryPaperAdapter();
		adapter.setUIEventListener(this);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// Cleared before the first load so that a flag left over from earlier does not trigger a
		// second load in onResume.
		ExamSession.getInstance().pendingReload = false;
		loadPapers();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ExamSession.getInstance().pendingReload) {
			ExamSession.getInstance().pendingReload = false;
			page = 1;
			loadPapers();
		}
	}

	@Override
	public void onTaskBack(short code) {
		int state = StatusResponse.getFlagBits(code);
		switch (StatusResponse.getCodeBits(code)) {

		case 100:
			refreshLayout.setRefreshing(false);
			switch (state) {
			case 0:

				if (paperListTask.papers != null && paperListTask.papers.size() > 0) {

					// Page 1 replaces the items and hides the empty view, while later pages
					// append. For example, after pages 1 and 2 have loaded, page is 3.
					if (page == 1) {
						pageView.showEmpty(false);
						adapter.setItems(paperListTask.papers);
					} else {
						adapter.addAll(paperListTask.papers);
					}
					page++;
					refreshLayout.setDirection(0);
				} else {
					// An empty or null page leaves page unchanged and sets the direction to 1.
					refreshLayout.setDirection(1);
				}

				break;
			case 4096:
				// A server message on page 1 clears the list and shows the empty view; on later
				// pages only the toast appears.
				if (page == 1) {
					adapter.clear();
					pageView.setEmptyContent(R.drawable.empty, "未创建智能组卷");
					pageView.showEmpty(true);
				}
				toast(paperListTask.ret);
				return;
			default:
				handleError(paperListTask.ret, state);
				break;
			}
			break;

		case 101:

			hideProgressDialog();
			switch (state) {
			case 0:
				// Export and repeat replies both load the returned questions with source type 20
				// and this fragment as listener.
				ExamSession.getInstance().sourceType = 20;
				ExamSession.getInstance().loadQuestions(questionTask.questions, this);
				break;
			default:
				handleError(questionTask.ret, state);
				break;
			}

			break;
		case 103:

			hideProgressDialog();
			switch (state) {
			case 0:
				ExamSession.getInstance().sourceType = 20;
				ExamSession.getInstance().loadQuestions(detailTask.questions, this);
				break;
			default:
				handleError(detailTask.ret, state);
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Shared status mapping: 8192 shows the logout string and raises event 100, 4096 shows ret,
	 * and any other flag shows a network error.
	 */
	private void handleError(String ret, int state) {
		switch (state) {
		case 8192:
			toast(R.string.gen_logout);
			sendUIEvent((short) 100);
			break;
		case 4096:
			toast(ret);
			break;
		default:
			toast(R.string.gen_network_error);
			break;
		}
	}

	@Override
	public void update(short code, Object... obj) {
		// Only calls carrying exactly one Paper are handled.
		if (obj == null || obj.length != 1 || !(obj[0] instanceof Paper)) {
			return;
		}
		Paper item = (Paper) obj[0];
		switch (code) {

		// Code 2 opens the paper by id with state 7 through UI event 5, without sending a request.
		case 2:
			ExamSession.getInstance().sourceType = 2;
			ExamSession.getInstance().paperId = item.getId();
			ExamSession.getInstance().paperTitle = item.getTitle();
			ExamSession.state = 7;
			sendUIEvent((short) 5);
			break;

		case 1:

			showProgressDialog();
			questionTask = new ExportPaperRequest(this, (short) 101, item.getId(), 0);
			questionTask.start();
			break;

		case 3:

			showProgressDialog();
			detailTask = new RepeatExam(this, (short) 103, item.getId());
			detailTask.start();
			// Set at the start so the list reloads when this screen resumes after the repeat.
			ExamSession.getInstance().pendingReload = true;
			break;

		default:
			break;
		}
	}

}
