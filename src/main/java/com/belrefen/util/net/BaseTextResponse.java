package com.belrefen.util.net;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.TaskCallback;

import java.nio.charset.Charset;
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

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected TaskCallback callback;

	protected final short code;

	protected short responseFlags;

	public String url;

	private int requestMethod;

	private final HttpTask request = new HttpTask();

	private volatile boolean cancelled;

	private volatile boolean running;

	public BaseTextResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
	}

	public void setRequestMethod(int method) {
		requestMethod = method;
	}

	protected abstract Map<String, String> buildParams();

	protected abstract void parseResponse(String response) throws JSONException;

	public void start() {
		if (running || cancelled) {
			return;
		}
		running = true;
		responseFlags = code;
		new Thread(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		}).start();
	}

	private void perform() {
		try {
			Map<String, String> params = buildParams();
			request.setUrl(url)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(requestMethod == 1 ? HttpTask.METHOD_GET : HttpTask.METHOD_POST);
			byte[] data = request.execute();
			if (cancelled) {
				return;
			}
			String text = new String(data, Charset.forName("UTF-8"));
			if (TextUtils.isEmpty(text)) {
				responseFlags |= FLAG_NO_DATA;
			} else {
				parseResponse(text);
			}
		} catch (Exception e) {
			if (cancelled) {
				return;
			}
			Logger.logError("request failed: " + url + " " + e);
			responseFlags |= FLAG_NO_DATA;
		} finally {
			running = false;
		}
		final short back = responseFlags;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callback != null) {
					callback.onTaskBack(back);
				}
			}
		});
	}

	/**
	 * Stops the request; the callback is not called for it.
	 */
	public void cancel() {
		cancelled = true;
		request.cancel();
	}
}
