/*
 * Shows a feedback conversation and lets the user send new feedback. initViews builds the list
 * with a locally made welcome reply, wires up the text box and send button, and requests the first
 * page. Pull-to-refresh resets to page 1 and requests again. Both requests report to onTaskBack,
 * which tells them apart by the short action each was created with, adds rows to the shared items
 * list and refreshes the adapter. The sent text waits in content until the reply arrives, so
 * appendSentItem can echo it into the list.
 */
package com.belrefen.setting.fragment;

import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixberix.tiku.cpa.R;

import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.setting.adapter.FeedbackAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.task.FeedbackListRequest;
import com.belrefen.setting.task.FeedbackRequest;
import com.belrefen.util.network.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackFragment extends AbsTitledFragment implements TextWatcher, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	private SwipeRefreshLayout refreshLayout;

	private List<FeedbackItem> items;
	private FeedbackAdapter adapter;
	private ListView listView;

	private EditText contentEdit;
	private Button sendButton;
	private FeedbackListRequest listTask;
	private String content;
	private FeedbackRequest sendTask;

	private final short loadType = 0x0a;
	private final short sendType = 0x0b;
	/**
	 * Next page to request. It starts at 1, onRefresh resets it to 1, and it advances only after a
	 * load returns a non-empty list.
	 */
	private int page = 1;

	@Override
	@LayoutRes
	protected int getLayoutId() {
		return R.layout.feedback_fm_body;
	}

	@Override
	public void initViews() {
		setTitle(R.string.st_feedback);
		createIconButton(cn.udesk.R.drawable.back).setOnClickListener(this);
		// The items list must exist before the adapter is built from it a few lines below, so the
		// welcome item is added first.
		addWelcomeItem();

		listView = ((ListView) rootView.findViewById(R.id.lv_communicate));
		adapter = new FeedbackAdapter(items);
		listView.setAdapter(adapter);
		contentEdit = (EditText) rootView.findViewById(R.id.edt_context);
		sendButton = (Button) rootView.findViewById(R.id.btn_send);
		// Starts disabled; onTextChanged enables it as soon as the box holds any character.
		sendButton.setEnabled(false);
		contentEdit.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
		refreshLayout.setOnRefreshListener(this);
		requestList();
	}

	private void requestList() {
		refreshLayout.showRefreshing(activity);
		// Cancels a list request still in flight before replacing it, since onTaskBack reads
		// whichever task the field holds.
		if (listTask != null)
			listTask.cancel();
		listTask = new FeedbackListRequest(this, loadType, page);
		listTask.start();
	}

	private void sendFeedback(String text) {
		showProgress();
		if (sendTask != null)
			sendTask.cancel();
		sendTask = new FeedbackRequest(activity, text, this, sendType);
		sendTask.start();
	}

	@Override
	public void onTaskBack(short action) {
		// With no activity the callback does nothing and leaves both task fields set.
		if (activity == null)
			return;
		switch (action) {
		case loadType:
			refreshLayout.setRefreshing(false);
			if (listTask.getStatus() == 100) {
				// This local shadows the field, which is reached as this.items below.
				List<FeedbackItem> items = listTask.feedbackList;
				// An empty or missing list only shows the task's message and leaves page
				// unchanged.
				if (items == null || items.size() == 0) {
					toast(listTask.getMessage());
				} else {
					// On the first page, addWelcomeItem clears the list back to the welcome item
					// alone, so a refresh replaces old rows instead of appending to them. For
					// example, after pages 1 and 2 have loaded, a refresh leaves the welcome item
					// plus page 1.
					if (page == 1)
						addWelcomeItem();
					this.items.addAll(items);
					adapter.notifyDataSetChanged();
					page += 1;
				}
			}
			listTask = null;
			break;

		case sendType:
			if (sendTask.getStatus() == 100) {
				appendSentItem();
				adapter.notifyDataSetChanged();
				// Scrolls to the new last row, which is the message just appended.
				listView.setSelection(adapter.getCount() - 1);
			} else {
				toast(sendTask.getMessage());
			}
			sendTask = null;
			break;
		}
		hideProgress();
	}

	@Override
	public void cancelTasks() {
		AppUtil.cancelAll(listTask, sendTask);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.udesk.R.id.gen_btn_topleft:
			AppUtil.hideKeyboard(activity);
			activity.finish();
			break;

		case R.id.btn_send:
			if (refreshLayout.isRefreshing()) {
				toastRes(R.string.st_send_wait);
				return;
			}
			AppUtil.hideKeyboard(activity);
			// The trimmed text is kept in the field because appendSentItem reads it only after the
			// send task returns.
			content = contentEdit.getText().toString().trim();
			sendFeedback(content);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0)
			sendButton.setEnabled(true);
		else
			sendButton.setEnabled(false);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 重置列表并添加默认回复
	 */
	private void addWelcomeItem() {
		if (items == null)
			items = new ArrayList<FeedbackItem>();
		else
			items.clear();
		FeedbackItem item = new FeedbackItem();
		item.setStatus("4");
		item.setReply(getResources().getString(R.string.st_fb_defaultback));
		items.add(item);
	}

	private void appendSentItem() {
		FeedbackItem item = new FeedbackItem();
		item.setStatus("1");
		item.setContent(content);
		item.setTime(System.currentTimeMillis() / 1000);
		items.add(item);
		contentEdit.setText("");
	}

	@Override
	public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.Direction direction) {
		// Going back to page 1 makes onTaskBack clear the list before adding the reloaded rows.
		page = 1;
		requestList();
	}
}
