/*
 * Full-screen in-app browser. startWithTitle passes the url and an optional title as extras.
 * onCreate sets up a JavaScript-enabled WebView with a changed user agent and loads the url, while
 * two inner clients drive the progress bar and the title. The title follows a fixed order: a
 * passed title wins, otherwise the page's own title is used. onDestroy tears the WebView down
 * completely before calling super.
 */
package com.ixberix.tiku.cpa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.util.StatusBarHelper;

public final class ChromeWebViewActivity extends Activity implements
		View.OnClickListener {

	private TextView titleView;
	/**
	 * Title from the launching intent; when it is non-empty, both inner clients leave the title
	 * view alone.
	 */
	private String title;
	private ProgressBar progressBar;

	private WebView webView;

	/**
	 * Passing a null title lets the loaded page supply the title.
	 */
	public static final void start(String url, Activity activity) {
		startWithTitle(url, null, activity);
	}

	public static final void startWithTitle(String url, String title,
			Activity activity) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setClass(activity, ChromeWebViewActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			// The top-left button first steps back in WebView history. Only when there is no
			// history does it fall through, with no break, into the close case and finish.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return;
			}
		case R.id.gen_btn_topleft_close:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chrome_webview);
		StatusBarHelper.applyStatusBar(this, true);
        View view = findViewById(R.id.web_view);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		titleView = (TextView) findViewById(R.id.web_title);
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		findViewById(R.id.gen_btn_topleft_close).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// String.replace rewrites every occurrence, so for example 'Linux; Android 9' becomes
		// 'Linux; TKOfZQCY_Android 9' in the agent the pages receive.
		String userAgentString = settings.getUserAgentString();
		settings.setUserAgentString(userAgentString.replace("Android",
				"TKOfZQCY_Android"));

		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		if (TextUtils.isEmpty(url)) {
			finish();
		} else if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		// A title passed in wins; page titles fill the view only when none was passed.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		webView.loadUrl(url);
	}

	@Override
	protected final void onDestroy() {
		if (webView != null) {
			// Loading an empty document replaces the current page before the cache, history and
			// form data are cleared.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

			webView.stopLoading();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();

			webView.removeAllViewsInLayout();
			webView.removeAllViews();

			// The view is detached from its parent before destroy(), and the field is then nulled
			// so that a later onClick skips history and just finishes.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}

			webView.onPause();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any other value shows the bar and sets its progress, so a
			// new page load makes it reappear.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!TextUtils.isEmpty(title)
					&& TextUtils.isEmpty(ChromeWebViewActivity.this.title)) {
				titleView.setText(title);
			}
		}
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// This runs for every finished page, so without an intent title the text follows the
			// latest page's title.
			if (TextUtils.isEmpty(title)) {
				titleView.setText(view.getTitle());
			}
		}


		public void onReceivedSslError(WebView webview,
									   SslErrorHandler sslErrorHandler, SslError error) {
			// do not load pages whose certificate is invalid
			sslErrorHandler.cancel();
		}
	}

}
