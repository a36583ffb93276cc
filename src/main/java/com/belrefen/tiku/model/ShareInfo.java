package com.belrefen.tiku.model;

/**
 * What a finished paper is shared with: title, text and link.
 */
public class ShareInfo {
	private String shareTitle;
	private String shareContent;
	private String shareUrl;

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
