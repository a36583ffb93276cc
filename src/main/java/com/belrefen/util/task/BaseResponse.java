package com.belrefen.util.task;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request run on its own thread through the app's HTTP client; the callback gets
 * onTaskBack(code | flags) on the main thread, unless the task was cancelled.
 *
 * Subclasses give the params from buildParams, getParams or createParams (the first that is not
 * null), and may set the URL there. The URL is the first of url, requestUrl, uri, apiPath that is
 * set. The answer goes to parseBytes and then parseText; parseText passes the text to
 * parseResponse, and parseResponse to parseData. Flags: 4096 error, 8192 session ended, 16384 no
 * readable answer (also no answer at all).
 *
 * requestMode 1 (setMethod(1)) is GET; anything else is a POST form.
 */
public abstract class BaseResponse {

	public static final int FLAG_ERROR = 4096;

	public static final int FLAG_SESSION = 8192;

	public static final int FLAG_NO_DATA = 16384;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected TaskCallback callback;

	protected final short code;

	protected short responseFlags;

	public String url;

	public String requestUrl;

	public String uri;

	public String apiPath;

	public int requestMode;

	public String errorMessage;

	public String message;

	public String errorMsg;

	protected String responseText;

	protected Map<String, String> params;

	protected final HttpTask request = new HttpTask();

	private volatile boolean cancelled;

	private volatile boolean running;

	private volatile boolean finished;

	public BaseResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
		this.responseFlags = code;
	}

	public void setMethod(int method) {
		requestMode = method;
	}

	/**
	 * Builds the params now (and with them the URL) instead of at start.
	 */
	protected void prepare() {
		params = collectParams();
	}

	protected Map<String, String> buildParams() {
		return null;
	}

	protected Map<String, String> getParams() {
		return null;
	}

	protected Map<String, String> createParams() {
		return null;
	}

	protected HttpTask.BodyWriter getBodyWriter() {
		return null;
	}

	protected void parseBytes(byte[] rawData) {
	}

	protected void parseText(String textResult) throws JSONException {
		parseResponse(textResult);
	}

	protected void parseResponse(String response) throws JSONException {
		parseData(response);
	}

	protected void parseData(String data) throws JSONException {
	}

	/**
	 * No answer, or the answer could not be parsed.
	 */
	protected void onError(Exception e) {
		Logger.logError("request failed: " + getRequestUrl() + " " + e);
	}

	private Map<String, String> collectParams() {
		Map<String, String> p = buildParams();
		if (p == null) {
			p = getParams();
		}
		if (p == null) {
			p = createParams();
		}
		return p == null ? new ArrayMap<String, String>() : p;
	}

	protected String getRequestUrl() {
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		if (!TextUtils.isEmpty(requestUrl)) {
			return requestUrl;
		}
		if (!TextUtils.isEmpty(uri)) {
			return uri;
		}
		return apiPath;
	}

	public String getResponseJson() {
		return responseText;
	}

	public void start() {
		if (running || cancelled) {
			return;
		}
		running = true;
		finished = false;
		responseFlags = code;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		});
		thread.start();
	}

	private void perform() {
		try {
			if (params == null) {
				params = collectParams();
			}
			request.setUrl(getRequestUrl())
					.setParams(params)
					.setMethod(requestMode == 1 ? HttpTask.METHOD_GET : HttpTask.METHOD_POST)
					.setBodyWriter(getBodyWriter());
			byte[] data = request.execute();
			if (cancelled) {
				return;
			}
			responseText = new String(data, Charset.forName("UTF-8"));
			parseBytes(data);
			parseText(responseText);
		} catch (Exception e) {
			if (cancelled) {
				return;
			}
			responseFlags |= FLAG_NO_DATA;
			onError(e);
		} finally {
			params = null;
			running = false;
		}
		if (getFlags() != 0) {
			fillErrorMessage();
		}
		deliver();
	}

	private int getFlags() {
		return responseFlags & 0x7000;
	}

	/**
	 * The server's message of a failed answer ("ret" or "message"), for callers that show it.
	 */
	private void fillErrorMessage() {
		if (TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(responseText)) {
			try {
				JSONObject json = new JSONObject(responseText);
				errorMessage = json.optString("ret", json.optString("message", ""));
			} catch (JSONException ignored) {
				// no message in an unreadable answer
			}
		}
		if (TextUtils.isEmpty(message)) {
			message = errorMessage;
		}
		if (TextUtils.isEmpty(errorMsg)) {
			errorMsg = errorMessage;
		}
	}

	private void deliver() {
		final short back = responseFlags;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				finished = true;
				if (!cancelled && callback != null) {
					callback.onTaskBack(back);
				}
			}
		});
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Stops the request; the callback is not called for it.
	 */
	public void cancel() {
		cancelled = true;
		request.cancel();
		onRelease();
	}

	protected void onRelease() {
	}
}
