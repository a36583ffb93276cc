package com.belrefen.util.task;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.belrefen.util.Logger;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;

/**
 * A POST form request run on its own thread through the app's HTTP client. The subclass gives
 * the params (getParams, where it may set url) and reads the answer in onResponse, which returns
 * whether the callback is to be told. The callback gets onTaskBack(code) on the main thread, also
 * when no answer came (the subclass's status then stays unset); a cancelled task reports nothing.
 */
public abstract class BaseTask {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected TaskCallback callback;

	protected final short code;

	public String url;

	private final HttpTask request = new HttpTask();

	private volatile boolean cancelled;

	private volatile boolean running;

	public BaseTask(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
	}

	protected abstract Map<String, String> getParams();

	protected boolean onResponse(String response) throws JSONException {
		return true;
	}

	public void start() {
		if (running || cancelled) {
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		}).start();
	}

	public void startRequest() {
		start();
	}

	public void send() {
		start();
	}

	private void perform() {
		boolean notify = true;
		try {
			Map<String, String> params = getParams();
			request.setUrl(url)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(HttpTask.METHOD_POST);
			byte[] data = request.execute();
			if (cancelled) {
				return;
			}
			notify = onResponse(new String(data, Charset.forName("UTF-8")));
		} catch (Exception e) {
			if (cancelled) {
				return;
			}
			Logger.logError("request failed: " + url + " " + e);
		} finally {
			running = false;
		}
		if (!notify) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callback != null) {
					callback.onTaskBack(code);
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
