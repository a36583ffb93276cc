package com.belrefen.util.net;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.Logger;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.RequestRunner;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;

/**
 * A text request run on its own thread through the app's HTTP client; the callback gets
 * onTaskBack(code | flags) on the main thread unless the task was cancelled. Params come from
 * buildParams (where the subclass may set url); the answer text goes to parseResponse. Request
 * method 1 is GET, anything else a POST form. Flag 16384: no answer, or one that could not be
 * parsed.
 */
public abstract class BaseTextResponse {

	public static final int FLAG_NO_DATA = 16384;

	protected TaskCallback callback;

	protected final short code;

	protected short responseFlags;

	public String url;

	private int requestMethod;

	private final HttpTask request = new HttpTask();

	private final RequestRunner runner;

	public BaseTextResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
		this.runner = new RequestRunner(request, code, true, new Run());
	}

	public void setRequestMethod(int method) {
		requestMethod = method;
	}

	protected abstract Map<String, String> buildParams();

	protected abstract void parseResponse(String response) throws JSONException;

	public void start() {
		runner.start();
	}

	/**
	 * Stops the request; the callback is not called for it.
	 */
	public void cancel() {
		runner.cancel();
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
			Map<String, String> params = buildParams();
			task.setUrl(url)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(requestMethod == 1 ? HttpTask.METHOD_GET : HttpTask.METHOD_POST);
		}

		@Override
		protected void read(byte[] data, String text) throws JSONException {
			parseResponse(text);
		}

		@Override
		protected void fail(Exception e) {
			Logger.logError("request failed: " + url + " " + e);
		}
	}
}
