package com.belrefen.util.net;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.Logger;
import com.belrefen.util.net.upload.UploadWriter;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.RequestRunner;
import com.belrefen.util.task.TaskCallback;

import java.io.IOException;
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

	protected TaskCallback callback;

	protected final short code;

	protected short responseFlags;

	public String url;

	protected final HttpTask request = new HttpTask();

	private boolean upload;

	private final RequestRunner runner;

	public BaseResponse(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
		this.runner = new RequestRunner(request, code, true, new Run());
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
		runner.start();
	}

	/**
	 * Stops the request and releases what the subclass holds; the callback is not called.
	 */
	public void cancel() {
		runner.cancel();
		onRelease();
	}

	public void release() {
		cancel();
		callback = null;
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
		protected void setUp(HttpTask task) throws IOException {
			Map<String, String> params = getParams();
			task.setUrl(url)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(HttpTask.METHOD_POST);
			if (upload) {
				UploadWriter writer = getUploadWriter();
				if (writer != null) {
					writer.attach(task);
					writer.write();
				}
			}
		}

		@Override
		protected void read(byte[] data, String text) throws JSONException {
			parseJson(text);
		}

		@Override
		protected void fail(Exception e) {
			Logger.logError("request failed: " + url + " " + e);
		}
	}
}
