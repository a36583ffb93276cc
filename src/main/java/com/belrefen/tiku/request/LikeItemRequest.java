/*
 * Requests questions related to a given question and knowledge point and parses them into Question
 * objects. getParams sends both ids with the getLikeItem action. parseData stores status and
 * message from every response, and only a status of 3666 goes on to read the count and the item
 * list, with parseItem building each item and its sub-questions.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeItemRequest extends BaseResponse {
	public int status;
	public int count;
	public String message;
	public List<Question> items;
	private int itemId;
	private int knowledgeId;

	public LikeItemRequest(TaskCallback callback, short status, int qid, int knowledgeId) {
		super(callback, status);
		itemId = qid;
		this.knowledgeId = knowledgeId;
		url = ApiUrls.tikuPath;
	}

	/**
	 * Top-level items also get favorite (is_favorite 2), note count and parent id. Sub-items get
	 * only id, partnum, type, rate and answer, with the answer read from yanswer instead of
	 * correct_answer.
	 */
	private Question parseItem(JSONObject o) {
		int type = o.optInt("type");
		Question item = new Question();
		item.setItemId(o.optInt("item_id"));
		item.setType(type);
		item.setCorrectRate(o.optString("correctRate"));// 正确率
		item.setPid(o.optInt("pid"));// 父级id
		item.setPartnum(o.optInt("partnum"));
		item.setCorrectAnswer(o.optString("correct_answer"));// 正确答案
		item.setFavor(2 == o.optInt("is_favorite"));// 是否收藏
		item.setNoteNum(o.optInt("notenum"));// 笔记数量
		JSONArray jas = o.optJSONArray("sonitem");
		if (null != jas) {
			int temc = jas.length();
			if (temc > 0) {
				Question sitem;
				JSONObject temp;
				for (int i = 0; i < temc; i++) {
					temp = jas.optJSONObject(i);
					sitem = new Question();
					sitem.setItemId(temp.optInt("item_id"));
					sitem.setPartnum(temp.optInt("partnum"));
					sitem.setType(temp.optInt("type"));
					sitem.setCorrectRate(temp.optString("correctRate"));// 正确率
					sitem.setCorrectAnswer(temp.optString("yanswer"));// 正确答案
					item.addSon(sitem);
				}

			}
		}

		return item;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> pm = new ArrayMap<String, String>();
		pm.put("knowledge_id", "" + knowledgeId);
		pm.put("item_id", "" + itemId);
		ApiUrls.putActParams(pm, "getLikeItem");
		return pm;
	}

	@Override
	protected void parseData(String generalData) throws JSONException {
		JSONObject main = new JSONObject(generalData);
		status = main.optInt("status");
		message = main.optString("ret");
		// Any other status leaves count at 0 and items null.
		if (status != 3666) {
			return;
		}

		main = main.optJSONObject("data");
		if (null == main) {
			return;
		}
		count = main.optInt("num");

		JSONArray ja = main.optJSONArray("item_info");
		if (null == ja) {
			return;
		}
		// An empty item_info array leaves items null rather than an empty list.
		int len = ja.length();
		if (len <= 0) {
			return;
		}

		items = new ArrayList<Question>();
		JSONObject jo;
		Question item;
		for (int i = 0; i < len; i++) {
			jo = ja.optJSONObject(i);
			item = parseItem(jo);
			// The index equals the list position, so three items get 0, 1 and 2.
			item.setIndexInList(items.size());
			items.add(item);
		}
	}
}
