/*
 * Requests one page of live courses, optionally replays only, and parses the list on success. The
 * caller reads status, message and list after the reply. A task that never got a reply keeps
 * status 0 and list null.
 */
package com.belrefen.zhibo.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.fragment.Zhibo_ListFragment;
import com.belrefen.zhibo.model.ZhiboItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播列表的一页 (TkZhibo getList); 回调码 Zhibo_ListFragment.TYPE_LIST. 没有回答时 status 为 0
 */
public final class ZhiboListTask extends BaseTask {

	private final boolean playbackOnly;
	private final int page;
	private int status;
	private String message;
	public List<ZhiboItem> list;

	public ZhiboListTask(TaskCallback callback, boolean playbackOnly, int page) {
		super(callback, Zhibo_ListFragment.TYPE_LIST);
		this.playbackOnly = playbackOnly;
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.tkZhiboUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		ApiUrls.putProjectActParams(params, "getList");
		// The page number from the constructor, sent as text.
		params.put("page", String.valueOf(page));
		// The replay-only flag is sent as "1" or "0".
		params.put("is_playback", playbackOnly ? "1" : "0");
		return params;
	}

	@Override
	protected boolean onResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		status = json.optInt("status");
		message = json.optString("ret");
		// Only status 100 replaces list; any other status leaves it as it was.
		if (status == 100) {
			List<ZhiboItem> items = new ArrayList<ZhiboItem>();
			JSONObject data = json.optJSONObject("data");
			// A missing data object or list array gives an empty list, not null.
			JSONArray array = data == null ? null : data.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				// getJSONObject throws JSONException for an entry that is not an object, which
				// aborts the parse before list is assigned.
				items.add(new ZhiboItem(array.getJSONObject(i)));
			}
			list = items;
		}
		return true;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public void startTask() {
		start();
	}

	public void cancelTask() {
		cancel();
	}
}
