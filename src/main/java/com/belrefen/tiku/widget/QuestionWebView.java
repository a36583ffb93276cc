package com.belrefen.tiku.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrefen.tiku.model.Question;

/**
 * Shows a question part (stem, options, analysis) as HTML. The stem can carry its options, drawn
 * with their state (checked, right, wrong); while editable, a tap on an option checks it and the
 * answer, as option letters, goes to {@link OnWebClickListener#onAnswerChanged}. Links, images
 * and audio in the page are reported to the listener instead of being followed.
 */
public class QuestionWebView extends WebView {

	/** Receives what happens in the page; every callback is optional. */
	public interface OnWebClickListener {
		/** A link in the page was tapped. */
		default void onWebClick(QuestionWebView webView, String url) {
		}

		/** The answer picked in the page changed; letters such as "AC", or "" for none. */
		default void onAnswerChanged(QuestionWebView webView, String answer) {
		}

		default void onImageClick(QuestionWebView webView, String src) {
		}

		default void onAudioClick(QuestionWebView webView, String src) {
		}

		/** The page finished loading. */
		default void onWebLoaded(QuestionWebView webView, String url) {
		}

		/** The page started loading another address. */
		default void onWebStateChanged(QuestionWebView webView, String url) {
		}
	}

	private static final String BRIDGE = "qwv";

	private OnWebClickListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String title;
	private String optionsHtml;
	private String[] selects;
	private int[] checkedOptions;
	private int questionType;
	private boolean judge;
	private boolean showLetters;
	private boolean editable;

	public QuestionWebView(Context context) {
		super(context);
		init();
	}

	public QuestionWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QuestionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		setVerticalScrollBarEnabled(false);
		addJavascriptInterface(new Bridge(), BRIDGE);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (listener != null) {
					listener.onWebClick(QuestionWebView.this, url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (listener != null) {
					listener.onWebStateChanged(QuestionWebView.this, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (listener != null) {
					listener.onWebLoaded(QuestionWebView.this, url);
				}
			}
		});
	}

	public void setOnWebClickListener(OnWebClickListener listener) {
		this.listener = listener;
	}

	/** Whether options in the page can be tapped. Takes effect at once. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Type 1 and 3 take one option, the other choice types several. */
	public void setQuestionType(int type) {
		this.questionType = type;
	}

	/** Option block (HTML) shown under the stem when no option list is given. */
	public void setOptions(String optionsHtml) {
		this.optionsHtml = optionsHtml;
	}

	/** Per-option state, see {@link Question#OPTION_CHECKED}; redraws a loaded page. */
	public void setCheckedOptions(int[] checkedOptions) {
		this.checkedOptions = checkedOptions;
		if (selects != null || judge) {
			load();
		}
	}

	public QuestionWebView withTitle(String title) {
		this.title = title;
		return this;
	}

	/** Options to draw under the stem, each with its state. */
	public QuestionWebView withOptions(int type, boolean showLetters, String[] selects, int[] checkedOptions) {
		this.questionType = type;
		this.showLetters = showLetters;
		this.selects = selects;
		this.checkedOptions = checkedOptions;
		this.judge = false;
		return this;
	}

	/** The two true/false options (A true, B false) instead of an option list. */
	public QuestionWebView withJudgeOptions(boolean judge, int[] checkedOptions) {
		this.judge = judge;
		this.checkedOptions = checkedOptions;
		if (judge) {
			this.questionType = 3;
			this.showLetters = true;
			this.selects = new String[]{"正确", "错误"};
		}
		return this;
	}

	/** Loads the stem (or analysis) with its options. */
	public void load() {
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			body.append("<div class='stem'>").append(title).append("</div>");
		}
		if (selects != null && selects.length > 0) {
			for (int i = 0; i < selects.length; i++) {
				int state = checkedOptions != null && i < checkedOptions.length ? checkedOptions[i] : Question.OPTION_NONE;
				body.append("<div class='opt s").append(state).append("' onclick='").append(BRIDGE)
						.append(".onOption(").append(i).append(")'>");
				if (showLetters) {
					body.append("<b>").append((char) ('A' + i)).append(".</b> ");
				}
				body.append(selects[i] == null ? "" : selects[i]).append("</div>");
			}
		} else if (!TextUtils.isEmpty(optionsHtml)) {
			body.append("<div class='opts'>").append(optionsHtml).append("</div>");
		}
		loadHtml(body.toString());
	}

	/** Loads an HTML fragment in the question page frame. */
	public void loadHtml(String html) {
		String page = "<html><head><meta charset='utf-8'>"
				+ "<meta name='viewport' content='width=device-width,initial-scale=1'>"
				+ "<style>body{font-size:16px;color:#333;margin:8px;word-wrap:break-word}"
				+ "img{max-width:100%}.opt{padding:8px;margin:6px 0;border:1px solid #ddd;border-radius:4px}"
				+ ".s1{border-color:#1E88E5;background:#E3F2FD}.s2{border-color:#43A047;background:#E8F5E9}"
				+ ".s3{border-color:#E53935;background:#FFEBEE}</style></head><body>"
				+ (html == null ? "" : html)
				+ "<script>(function(){var i,a=document.getElementsByTagName('img');"
				+ "for(i=0;i<a.length;i++){a[i].onclick=function(){" + BRIDGE + ".onImage(this.src);};}"
				+ "a=document.getElementsByTagName('audio');"
				+ "for(i=0;i<a.length;i++){a[i].onclick=function(){" + BRIDGE + ".onAudio(this.src);};}"
				+ "})();</script></body></html>";
		loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
	}

	/** Checks or unchecks option i and reports the new answer. */
	private void toggleOption(int index) {
		if (!editable || selects == null || index < 0 || index >= selects.length) {
			return;
		}
		int[] states = new int[selects.length];
		if (checkedOptions != null) {
			System.arraycopy(checkedOptions, 0, states, 0, Math.min(states.length, checkedOptions.length));
		}
		boolean single = questionType == 1 || questionType == 3;
		boolean wasChecked = states[index] == Question.OPTION_CHECKED;
		if (single) {
			for (int i = 0; i < states.length; i++) {
				states[i] = Question.OPTION_NONE;
			}
		}
		states[index] = wasChecked ? Question.OPTION_NONE : Question.OPTION_CHECKED;
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < states.length; i++) {
			if (states[i] == Question.OPTION_CHECKED) {
				answer.append((char) ('A' + i));
			}
		}
		setCheckedOptions(states);
		if (listener != null) {
			listener.onAnswerChanged(this, answer.toString());
		}
	}

	/** Calls from the page arrive on a binder thread and are handed to the main thread. */
	private class Bridge {
		@JavascriptInterface
		public void onOption(final int index) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					toggleOption(index);
				}
			});
		}

		@JavascriptInterface
		public void onImage(final String src) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onImageClick(QuestionWebView.this, src);
					}
				}
			});
		}

		@JavascriptInterface
		public void onAudio(final String src) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onAudioClick(QuestionWebView.this, src);
					}
				}
			});
		}
	}
}
