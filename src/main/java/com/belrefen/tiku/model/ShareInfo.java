package com.belrefen.tiku.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a finished paper is shared with: title, text and link.
 */
public class ShareInfo {
	private String shareTitle;
	private String shareContent;
	private String shareUrl;

	/**
	 * The share block "share_paper_info" (name, content, url) of a submit answer's data, or null
	 * when the data carries none.
	 */
	public static ShareInfo parse(String data) {
		try {
			JSONObject share = new JSONObject(data).optJSONObject("share_paper_info");
			if (share == null) {
				return null;
			}
			ShareInfo info = new ShareInfo();
			info.shareTitle = share.optString("name");
			info.shareContent = share.optString("content");
			info.shareUrl = share.optString("url");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
