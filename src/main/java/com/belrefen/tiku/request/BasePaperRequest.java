/*
 * Subclasses set the URL and parameters, and this class parses the paper response for all of them.
 * parseData first writes paper metadata into the shared ExamSession singleton, then flattens every
 * group's pdata array into one question list, with parseQuestion building each entry. Type 5
 * entries also collect sub-questions from sonitem. enableHistoryMode has to be called before a
 * response is parsed (subclass constructors do it), and it stops userAnswer values from marking
 * questions as already answered.
 */
package com.belrefen.tiku.request;

import android.text.TextUtils;

import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for requests that return a paper. parseData copies paper metadata into ExamSession and
 * builds questions from the grouped paper_data array.
 */
public abstract class BasePaperRequest extends StatusResponse {
	public List<Question> questions;
	/**
	 * While false, any non-empty userAnswer in the response marks the question as answered earlier
	 * (history).
	 */
	private boolean historyMode = false;

	public BasePaperRequest(TaskCallback callback, short status) {
		super(callback, status);
	}

	/**
	 * Returns null for types that HtmlCache.isValidType rejects, and both callers skip those
	 * entries.
	 */
	private Question parseQuestion(JSONObject o) {
		int type = o.optInt("type");
		if (!HtmlCache.isValidType(type)) {
			return null;
		}

		Question item = new Question();
		if (!historyMode) {
			// isNull is checked first so that a JSON null counts as no answer instead of being
			// read by optString.
			String answer = o.isNull("userAnswer") ? "" : o.optString("userAnswer");
			if (!TextUtils.isEmpty(answer)) {
				item.setUserAnswer(answer);
				item.setHistory(true);
			}
		}
		String rightAnswer = o.optString("correct_answer");
		int istrue = o.optInt("istrue");
		item.setItemId(o.optInt("ExamID"));
		item.setCorrectAnswer(rightAnswer);
		item.setIsTrue(istrue);
		item.setType(type);
		item.setCorrectRate(o.optString("correctRate"));
		item.setPartnum(o.optInt("partnum"));
		// Only favorite value 2 means favored. Any other value, including a missing key (0), gives
		// false.
		item.setFavor(o.optInt("favorite") == 2);
		item.setNoteNum(o.optInt("notenum"));
		item.setTopicTag(o.optInt("isTopicTag") == 1);
		item.parseTags(o.optJSONArray("knowledge_point_tag"));
		return item;
	}

	@Override
	protected void parseData(String generalData) throws JSONException {
		JSONObject main = new JSONObject(generalData);
		JSONObject jo = main.optJSONObject("paper");
		if (null == jo) {
			return;
		}
		// pdid wins when present. With no pdid and paper_id 42, paperId becomes 42, and with
		// neither it is 0.
		ExamSession.getInstance().paperId = jo.optInt("pdid", jo.optInt("paper_id"));
		ExamSession.getInstance().typeName = jo.optString("type");
		ExamSession.getInstance().type = jo.optInt("type");
		ExamSession.getInstance().itemCount = jo.optInt("itemcount");
		ExamSession.getInstance().subjectId = jo.optInt("subject_id");
		ExamSession.getInstance().paperTitle = jo.optString("title");
		ExamSession.getInstance().runtime = jo.optInt("runtime");

		// When paper_data is missing, questions stays null even though ExamSession has already
		// been updated above.
		JSONArray ja = jo.optJSONArray("paper_data");
		if (null == ja) {
			return;
		}
		JSONArray la = null;
		JSONObject temp;
		int tempam, tindex;

		questions = new ArrayList<Question>();

		int groupCount = ja.length();
		for (int i = 0; i < groupCount; i++) {
			temp = ja.optJSONObject(i);
			// Groups that are not objects or that lack a pdata array are skipped without error.
			if (null != temp && null != (la = temp.optJSONArray("pdata"))) {

				tempam = la.length();

				for (int j = 0; j < tempam; j++) {
					// getJSONObject throws on a non-object element, and the whole parse then fails
					// with a JSONException.
					jo = la.getJSONObject(j);

					Question item = parseQuestion(jo);
					if (null == item) {
						continue;
					}

					if (item.getType() == 5) {
						JSONArray jas = jo.optJSONArray("sonitem");
						if (null != jas && jas.length() > 0) {
							tindex = jas.length();
							Question os;
							for (int k = 0; k < tindex; k++) {
								os = parseQuestion(jas.getJSONObject(k));
								if (null == os) {
									continue;
								}
								// Each sub-question takes the parent's tag list from getTags, not
								// its own knowledge_point_tag.
								os.setTags(item.getTags());
								item.addSon(os);
							}
						}
					}

					// The index is the position in the flat list, so skipped entries leave no
					// gaps. Group A with 2 valid items and group B with 1 gives indexes 0, 1, 2.
					item.setIndexInList(questions.size());
					questions.add(item);
				}
			}
		}
	}

	/**
	 * Only takes effect if called before parseData runs.
	 */
	protected void enableHistoryMode() {
		historyMode = true;
	}
}
