/*
 * Loads the questions tied to one tag of the current exam question and opens the answering page
 * with them. jumpToTag picks the tag, stores the callback, shows loading and starts a
 * LikeItemRequest with itself as the TaskCallback. onTaskBack then hides loading and either
 * replaces ExamSession's question list after a backup or reports the request's message. jumpToTag
 * must run first, because onTaskBack ignores results while callback or task is null.
 */
package com.belrefen.tiku.jump;

import com.belrefen.arouter.Router;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.LikeItemRequest;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

public class QuestionTagJumper implements TaskCallback {

	private LikeItemRequest task;
	private JumpCallback callback;

	public void jumpToTag(JumpCallback callback, int tagIndex) {
		Question q = ExamSession.getInstance().currentQuestion;
		if (q == null) {
			return;
		}
		List<Question.Tag> ts = q.getTags();
		// validate tag list
		if (ts == null || ts.size() == 0) {
			return;
		}
		// An out-of-range index falls back to the first tag, so index 5 on a 3-tag list uses tag
		// 0.
		if (tagIndex < 0 || tagIndex >= ts.size()) {
			tagIndex = 0;
		}
		Question.Tag tag = ts.get(tagIndex);
		if (tag == null) {
			return;
		}
		this.callback = callback;
		callback.onLoading(true);
		// onTaskBack acts only when state equals 100, the same value passed here.
		task = new LikeItemRequest(this, (short) 100, q.getItemId(),
				tag.getId());
		task.start();
	}

	@Override
	public void onTaskBack(short state) {
		if (callback == null) {
			return;
		}
		if (task == null) {
			return;
		}
		callback.onLoading(false);
		// Any other state only hides loading and shows no message.
		if (state == 100) {
			if (null != task.items && task.items.size() > 0) {
				// 备份
				ExamSession.getInstance().backup();
				ExamSession.loaded = true;
				// 重置界面状态
				ExamSession.getInstance().mode = ExamSession.getInstance().savedMode;
				ExamSession.getInstance().pendingMode = 133;
				ExamSession.getInstance().pageIndex = -1;
				// Every session field is set before the navigation below, so the page it opens
				// sees the new list and modes.
				ExamSession.getInstance().allQuestions = task.items;
				// 打开答题页面
				Router.navigateWithKey("/tiku/", (short) 103);
			} else if (task.status == 104 || task.status == 105) {
				// login required: report and go to login
				callback.onMessage(task.message);
				Router.toLogin();
			} else {
				// Other outcomes only show the request's message and stay on the current page.
				callback.onMessage(task.message);
			}
		}
	}
}
