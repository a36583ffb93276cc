package com.belrefen.util.net;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;
import com.belrefen.util.net.upload.UploadWriter;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.TaskCallback;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;

/**
 * A POST form request run on its own thread through the app's HTTP client; the callback gets
 * onTaskBack(code | flags) on the main thread unless the task was cancelled. The subclass gives
 * the params (getParams, where it may also set url) and reads the whole answer in parseJson (or
 * parseData). Flag 16384: no answer, or one that could not be parsed.
 *
 * An upload calls prepareUpload(); its UploadWriter then writes file parts into request and the
 * request goes as multipart.
 */
public abstract class BaseResponse {

	public static final int FLAG_NO_DATA = 16384;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected TaskCallback callback;

	protected final short code;

	protected short responseFlags;

	public String url;

	protected final HttpTask request = new HttpTask();

	private boolean upload;

	private volatile boolean cancelled;

	private volatile boolean running;

	public BaseResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
	}

	protected abstract Map<String, String> getParams();

	protected void parseJson(String data) throws JSONException {
		parseData(data);
	}

	protected void parseData(String data) throws JSONException {
	}

	public UploadWriter getUploadWriter() {
		return null;
	}

	/**
	 * Makes the request a multipart upload with the parts of getUploadWriter().
	 */
	protected void prepareUpload() {
		upload = true;
	}

	protected void onRelease() {
	}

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
			Map<String, String> params = getParams();
			request.setUrl(url)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(HttpTask.METHOD_POST);
			if (upload) {
				UploadWriter writer = getUploadWriter();
				if (writer != null) {
					writer.attach(request);
					writer.write();
				}
			}
			byte[] data = request.execute();
			if (cancelled) {
				return;
			}
			String text = new String(data, Charset.forName("UTF-8"));
			if (TextUtils.isEmpty(text)) {
				responseFlags |= FLAG_NO_DATA;
			} else {
				parseJson(text);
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
	 * Stops the request and releases what the subclass holds; the callback is not called.
	 */
	public void cancel() {
		cancelled = true;
		request.cancel();
		onRelease();
	}

	public void release() {
		cancel();
		callback = null;
	}
}
