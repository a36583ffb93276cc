/*
 * Feedback chat screen that shows a paged list of earlier feedback under a fixed default reply and
 * lets the user send a new message. One request task loads the list and another sends a message.
 * Both report back through onTaskBack by task id, which updates the shared messages list that the
 * adapter displays. The page counter starts at 1 and moves on after each non-empty page.
 * Pull-to-refresh resets it, and the next reply then rebuilds the list from the default reply.
 */
package com.ixberix.tiku.cpa;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.app.AppEnvironment;
import com.belrefen.setting.adapter.FeedbackAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.task.FeedbackListRequest;
import com.belrefen.setting.task.FeedbackRequest;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.network.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * #
 * <p>
 * Title:FeedBackActivity
 * </p>
 * <p>
 * Description:意见反馈
 * </p>
 */
@Route(path = "/feed/back")
public class FeedBackActivity extends BaseTitleBarActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, TaskCallback {

	private ListView listView;
	private EditText inputEdit;
	private TextView sendButton;
	private List<FeedbackItem> messages;
	private String inputText;

	private FeedbackAdapter adapter;
	private FeedbackRequest sendTask;
	private FeedbackListRequest listTask;

	/**
	 * Ids passed to the tasks so onTaskBack can tell which one returned.
	 */
	private final short LIST_TASK_ID = 0x0a, SEND_TASK_ID = 0x0b;

	private SwipeRefreshLayout refreshLayout;

	private int page = 1;

	@Override
	public void initContent() {

		addBackButton();
		setTitle2(getResources().getString(R.string.st_feedback));

		// Before API 19 the root layout gets bottom padding equal to the status bar height.
		if (Build.VERSION.SDK_INT < 19) {
			findViewById(R.id.feedback_rl).setPadding(0, 0, 0,
					getStatusBarHeight());
		}

		initDefaultMessage();

		listView = (ListView) findViewById(R.id.lv_communicate);
		adapter = new FeedbackAdapter(messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		inputEdit = (EditText) findViewById(R.id.edt_context);
		sendButton = (TextView) findViewById(R.id.btn_send);
		sendButton.setEnabled(false);

		inputEdit.addTextChangedListener(this);
		sendButton.setOnClickListener(this);

		GradientDrawable gd = new GradientDrawable();
		// The radius is 8 density-independent pixels, for example 16 px at density 2.0.
		gd.setCornerRadius((int) (8 * AppEnvironment.density));
		gd.setStroke(1, getResources().getColor(R.color.gen_disable));
		inputEdit.setBackgroundDrawable(gd);// 代码设置文本输入框背景

		inputEdit.requestFocus();
		inputEdit.addTextChangedListener(this);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		refreshLayout.setOnRefreshListener(this);
		loadList();
	}

	private void initDefaultMessage() {

		// Clearing instead of reallocating keeps the same list object that was handed to the
		// adapter in initContent.
		if (messages == null) {
			messages = new ArrayList<FeedbackItem>();
		} else {
			messages.clear();
		}

		FeedbackItem item = new FeedbackItem();
		// The default reply carries status "4", while locally added sent messages carry "1".
		item.setStatus("4");
		item.setReply(getResources().getString(R.string.st_fb_defaultback));
		messages.add(item);
	}

	/**
	 * 发送反馈信息
	 */
	private void sendFeedback(String text) {
		showProgress();

		// An unfinished earlier send is cancelled, so sendTask only refers to the newest request.
		if (sendTask != null) {
			sendTask.cancel();
		}

		sendTask = new FeedbackRequest(this, text, this, SEND_TASK_ID);
		sendTask.start();
	}

	/**
	 * 重新获取服务器上的数据
	 */
	private void loadList() {
		// The refreshing state also acts as a guard, because onClick refuses to send while it is
		// on.
		refreshLayout.startRefreshing(this);
		if (listTask != null) {
			listTask.cancel();
		}
		listTask = new FeedbackListRequest(this, LIST_TASK_ID, page);
		listTask.start();
	}

	@Override
	@LayoutRes
	protected int getContentLayoutId() {
		return R.layout.feedback_fm_body;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:// 返回
			KeyboardUtil.hideKeyboard(this);
			finish();
			break;

		case R.id.btn_send:// 发送

			if (refreshLayout.isRefreshing()) {
				showToast(R.string.st_send_wait);
				return;
			}

			KeyboardUtil.hideKeyboard(this);
			// The trimmed text is kept in inputText because appendSentMessage reads it after the
			// send returns.
			inputText = inputEdit.getText().toString().trim();
			sendFeedback(inputText);
			break;

		}
	}

	/**
	 * 任务返回调用
	 */
	@Override
	public void onTaskBack(short taskId) {
		switch (taskId) {

		case SEND_TASK_ID:// 留言操作
			// Only status 100 appends the message locally and scrolls to it; any other status
			// shows the task's message.
			if (sendTask.getStatus() == 100) {
				appendSentMessage();
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
			} else {
				showToast(sendTask.getMessage());
			}
			sendTask = null;
			break;

		case LIST_TASK_ID:// 获取留言列表

			refreshLayout.setRefreshing(false);
			if (listTask.getStatus() == 100) {

				List<FeedbackItem> list = listTask.feedbackList;
				// An empty or missing page shows the task's message and leaves page unchanged, so
				// the next load asks for the same page again.
				if (list == null || list.size() == 0) {
					showToast(listTask.getMessage());
				} else {
					// For example, if page 1 returns 5 items the list holds the default reply plus
					// those 5 and page becomes 2; page 2 items are then appended after them.
					if (page == 1) {
						initDefaultMessage();
					}
					messages.addAll(list);
					adapter.notifyDataSetChanged();
					page++;
				}
			}
			listTask = null;
			break;

		}
		// Runs for both tasks and closes the progress shown by sendFeedback.
		hideProgress();
	}

	/**
	 * 发送成功后添加信息
	 */
	private void appendSentMessage() {
		FeedbackItem item = new FeedbackItem();
		item.setStatus("1");
		item.setContent(inputText);
		// Seconds since the epoch.
		item.setTime(System.currentTimeMillis() / 1000);
		messages.add(item);
		inputEdit.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击聊天框的回调函数,用于关闭键盘
		KeyboardUtil.hideKeyboard(FeedBackActivity.this);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void releaseResources() {
		ReleaseUtil.releaseAll(listTask, sendTask);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any character, spaces included, enables the send button.
		if (s.length() > 0) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onRefresh(SwipeRefreshLayout list, int which) {
		// Resetting to 1 makes the next list reply replace the old messages.
		page = 1;
		loadList();
	}
}
