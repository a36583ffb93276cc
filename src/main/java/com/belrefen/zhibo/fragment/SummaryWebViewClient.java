/*
 * Keeps link navigation inside the summary WebView instead of leaving it to the system.
 */
package com.belrefen.zhibo.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 简介网页: 其中的链接留在简介里打开, 不交给浏览器
 */
final class SummaryWebViewClient extends WebViewClient {

	private final ZhiboDetailFragment fragment;

	SummaryWebViewClient(ZhiboDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!fragment.isAdded()) {
			return true;
		}
		// Returning true stops WebView from loading the URL by itself; it is loaded here instead,
		// and ignored once the fragment is detached.
		view.loadUrl(url);
		return true;
	}
}
