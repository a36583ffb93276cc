package com.belrefen.util.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;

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

	private final RequestRunner runner;

	public BaseResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
		this.responseFlags = code;
		this.runner = new RequestRunner(request, code, false, new Run());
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
		return RequestRunner.firstUrl(url, requestUrl, uri, apiPath);
	}

	public String getResponseJson() {
		return responseText;
	}

	public void start() {
		runner.start();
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

	public boolean isFinished() {
		return runner.isFinished();
	}

	public boolean isRunning() {
		return runner.isRunning();
	}

	/**
	 * Stops the request; the callback is not called for it.
	 */
	public void cancel() {
		runner.cancel();
		onRelease();
	}

	protected void onRelease() {
	}

	private final class Run extends RequestRunner.Steps {

		@Override
		protected short getFlags() {
			return responseFlags;
		}

		@Override
		protected void setFlags(short flags) {
			responseFlags = flags;
		}

		@Override
		protected TaskCallback getCallback() {
			return callback;
		}

		@Override
		protected void setUp(HttpTask task) {
			if (params == null) {
				params = collectParams();
			}
			task.setUrl(getRequestUrl())
					.setParams(params)
					.setMethod(requestMode == 1 ? HttpTask.METHOD_GET : HttpTask.METHOD_POST)
					.setBodyWriter(getBodyWriter());
		}

		@Override
		protected void read(byte[] data, String text) throws JSONException {
			responseText = text;
			parseBytes(data);
			parseText(responseText);
		}

		@Override
		protected void fail(Exception e) {
			onError(e);
		}

		@Override
		protected void failed() {
			fillErrorMessage();
		}

		@Override
		protected void cleanUp() {
			params = null;
		}
	}
}
