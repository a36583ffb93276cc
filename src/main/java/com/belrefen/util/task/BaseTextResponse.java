package com.belrefen.util.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text request run on its own thread through the app's HTTP client; the callback gets
 * onTaskBack(code | flags) on the main thread, unless the task was cancelled. Without a code the
 * task reports code 1.
 *
 * Params come from buildParams, else getParams; headers from getHeaders plus those set with
 * setHeaders/addHeaders. The URL is the first of url, requestUrl, uri, sessionKey that is set.
 * The answer text goes to handleText. Flags: 4096 error, 8192 session ended, 16384 no readable
 * answer (also no answer at all). Request method 1 is GET, anything else a POST form.
 */
public abstract class BaseTextResponse {

	public static final int FLAG_NO_DATA = 16384;

	protected TaskCallback callback;

	protected final short taskCode;

	protected short resultFlags;

	public String url;

	public String requestUrl;

	public String uri;

	public String sessionKey;

	/** The envelope's code (or status) of a failed answer. */
	public int errorCode;

	/** The envelope's message (or ret) of a failed answer. */
	public String errorMessage;

	protected String responseText;

	private int requestMethod;

	private final Map<String, String> headers = new ArrayMap<>();

	private final HttpTask request = new HttpTask();

	private final RequestRunner runner;

	public BaseTextResponse(TaskCallback callback) {
		this(callback, (short) 1);
	}

	public BaseTextResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.taskCode = code;
		this.resultFlags = code;
		this.runner = new RequestRunner(request, code, false, new Run());
	}

	/**
	 * The flag bits (0 = success) of a value passed to onTaskBack.
	 */
	public static short getErrorCode(short back) {
		return (short) (back & 0x7000);
	}

	/**
	 * The task code of a value passed to onTaskBack.
	 */
	public static int getStatus(short back) {
		return back & 0xfff;
	}

	public void setRequestMethod(int method) {
		requestMethod = method;
	}

	public void setMethod(int method) {
		setRequestMethod(method);
	}

	public void setType(int method) {
		setRequestMethod(method);
	}

	public void setMode(int method) {
		setRequestMethod(method);
	}

	public void setRequestType(int method) {
		setRequestMethod(method);
	}

	public void setHeaders(Map<String, String> map) {
		headers.clear();
		addHeaders(map);
	}

	public void addHeaders(Map<String, String> map) {
		if (map != null) {
			headers.putAll(map);
		}
	}

	protected Map<String, String> getHeaders() {
		return null;
	}

	protected Map<String, String> buildParams() {
		return null;
	}

	protected Map<String, String> getParams() {
		return null;
	}

	protected abstract void handleText(String textResult) throws JSONException;

	protected void onError(Exception e) {
		Logger.logError("request failed: " + getRequestUrl() + " " + e);
	}

	protected String getRequestUrl() {
		return RequestRunner.firstUrl(url, requestUrl, uri, sessionKey);
	}

	public String getResponseJson() {
		return responseText;
	}

	public void start() {
		runner.start();
	}

	public void execute() {
		start();
	}

	public void startTask() {
		start();
	}

	public void startLoad() {
		start();
	}

	private void fillError() {
		if (TextUtils.isEmpty(responseText)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(responseText);
			errorCode = json.has("code") ? json.optInt("code") : json.optInt("status");
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = json.has("message") ? json.optString("message") : json.optString("ret");
			}
		} catch (JSONException ignored) {
			// an unreadable answer has no code
		}
	}

	public boolean isFinished() {
		return runner.isFinished();
	}

	/**
	 * Stops the request; the callback is not called for it.
	 */
	public void cancel() {
		runner.cancel();
	}

	public void cancelTask() {
		cancel();
	}

	public void stop() {
		cancel();
	}

	private final class Run extends RequestRunner.Steps {

		@Override
		protected short getFlags() {
			return resultFlags;
		}

		@Override
		protected void setFlags(short flags) {
			resultFlags = flags;
		}

		@Override
		protected TaskCallback getCallback() {
			return callback;
		}

		@Override
		protected void setUp(HttpTask task) {
			Map<String, String> params = buildParams();
			if (params == null) {
				params = getParams();
			}
			Map<String, String> extra = getHeaders();
			if (extra != null) {
				addHeaders(extra);
			}
			task.setUrl(getRequestUrl())
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(requestMethod == 1 ? HttpTask.METHOD_GET : HttpTask.METHOD_POST)
					.addHeaders(headers);
		}

		@Override
		protected void read(byte[] data, String text) throws JSONException {
			responseText = text;
			handleText(responseText);
		}

		@Override
		protected void fail(Exception e) {
			onError(e);
		}

		@Override
		protected void failed() {
			fillError();
		}
	}
}
