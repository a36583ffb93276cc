/*
 * Submits the answers given in the current ExamSession and sorts answered questions into done and
 * wrong lists. getParams does the work: it walks ExamSession.allQuestions and writes an id and
 * userAnswer entry for each newly answered question. It also marks each such question as shown
 * with isTrue set, and it changes composite items by removing sub-questions that are unanswered or
 * were answered earlier. parseData marks the session submitted and keeps the share info parsed
 * from the response.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPracticeRequest extends StatusResponse {
	public List<Question> doneQuestions;
	public List<Question> wrongQuestions;
	private ShareInfo shareInfo;

	public SubmitPracticeRequest(TaskCallback callback, short status) {
		super(callback, status);
		url = ApiPaths.TIKU_PATH;
	}

	/**
	 * If building the entry throws a JSONException, it is printed and that answer is left out of
	 * the submission.
	 */
	private void addAnswer(JSONArray ja, Question ques) {
		try {
			JSONObject o = new JSONObject();
			o.put("id", ques.getItemId());
			o.put("userAnswer", ques.getUserAnswer());
			ja.put(o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Map<String, String> getParams() {
		// Both lists are rebuilt on every getParams call.
		doneQuestions = new ArrayList<Question>();
		wrongQuestions = new ArrayList<Question>();

		List<Question> questions = ExamSession.getInstance().allQuestions;
		JSONArray ja = new JSONArray();

		int qc = questions.size();
		Question item;
		boolean isRight;

		for (int i = 0; i < qc; i++) {
			item = questions.get(i);
			isRight = false;
			// For a composite (type 5) question only its sub-questions' answers are sent, never
			// the parent's. The parent counts as done only when at least one sub-question was
			// answered in this session, and it is then graded as a whole with isMyRight.
			if (item.getType() == 5) {
				boolean son = false;// 组合题的子题是否有答案

				List<Question> sonQues = item.getSons();
				if (sonQues == null || sonQues.size() <= 0) {

				} else {
					Iterator<Question> iterator = sonQues.iterator();
					while (iterator.hasNext()) {
						Question sonTemp = iterator.next();
						if (!sonTemp.isHistory() && sonTemp.isDone()) {
							addAnswer(ja, sonTemp);
							sonTemp.setShowAnswer(true);
							son = true;
						} else {
							// This removes the sub-question from the question's own list, so
							// history or unanswered sub-questions are gone from the session data
							// afterwards.
							iterator.remove();
						}
					}
				}

				if (!son) {
					continue;
				}

				item.setShowAnswer(true);
				isRight = item.isMyRight();
				// isTrue becomes 1 when right and 2 when wrong. A wrong composite goes into both
				// doneQuestions and wrongQuestions.
				item.setIsTrue(isRight ? 1 : 2);
				doneQuestions.add(item);
				if (!isRight) {
					wrongQuestions.add(item);
				}
			} else {

				// History questions and unanswered questions are neither sent nor counted.
				if (item.isHistory() || !item.isDone()) {
					continue;
				}

				item.setShowAnswer(true);
				isRight = item.isMyRight();
				item.setIsTrue(isRight ? 1 : 2);
				addAnswer(ja, item);
				doneQuestions.add(item);
				if (!isRight) {
					wrongQuestions.add(item);
				}
			}
		}

		Map<String, String> params = new ArrayMap<String, String>();
		Chapter chapter = ExamSession.getInstance().chapter;
		// icid is sent as 0 when the session has no chapter.
		params.put("icid", "" + (chapter != null ? chapter.getIcid() : 0));
		params.put("project_id", UserInfo.getInstance().getProductId());
		params.put("subject_id", UserInfo.getInstance().getCourseId());
		params.put("do_item_record", ja.toString());
		ApiPaths.putActParams(params, "doItemOneByOneSubmit");
		return params;
	}

	@Override
	protected void parseData(String generalData) {
		ExamSession.getInstance().submitted = true;
		shareInfo = ShareInfo.parse(generalData);
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}
}
