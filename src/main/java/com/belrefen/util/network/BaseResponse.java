/*
 * Base for POST form requests run by RequestRunner, which drives the nested Run steps. setUp
 * chooses params and address, read hands the answer text to parseResponse, and fail logs the
 * error. Flags and callback live in this object, and Run reaches them through getFlags, setFlags
 * and getCallback. The params field carries over between starts, because setUp replaces it only
 * with a non-null buildParams result.
 */
package com.belrefen.util.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.RequestRunner;

import java.util.Map;

import org.json.JSONException;

/**
 * 在自己的线程上经应用的 HTTP 客户端发出的 POST 表单请求. 子类给出参数 (buildParams 或
 * getParams, 可在其中设置 url) 和地址 (url, 没有时用 apiPath), 在 parseResponse (默认转给
 * parseData) 里读整段应答. 回调在主线程上收到 onTaskBack(code | flags), 已取消的任务不回调.
 * 标志 16384: 没有应答或应答读不出.
 */
public abstract class BaseResponse {

	public static final int FLAG_NO_DATA = 16384;

	protected com.belrefen.util.task.TaskCallback callback;

	protected final short code;

	protected short responseFlags;

	/** 请求地址 */
	public String url;

	/** 没有 url 时的请求地址 */
	protected String apiPath;

	/** 本次请求的参数 */
	protected Map<String, String> params;

	private final HttpTask request = new HttpTask();

	private final RequestRunner runner;

	public BaseResponse(com.belrefen.util.task.TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
		this.runner = new RequestRunner(request, code, true, new Run());
	}

	/**
	 * The default chain ends at the params field, so a subclass can override buildParams or
	 * getParams, or just assign params before start.
	 */
	protected Map<String, String> buildParams() {
		return getParams();
	}

	protected Map<String, String> getParams() {
		return params;
	}

	protected void parseResponse(String response) throws JSONException {
		parseData(response);
	}

	protected void parseData(String data) throws JSONException {
	}

	public void start() {
		runner.start();
	}

	/**
	 * 停止请求, 不再回调
	 */
	public void cancel() {
		runner.cancel();
	}

	private final class Run extends RequestRunner.Steps {

		private String target;

		@Override
		protected short getFlags() {
			return responseFlags;
		}

		@Override
		protected void setFlags(short flags) {
			responseFlags = flags;
		}

		@Override
		protected com.belrefen.util.task.TaskCallback getCallback() {
			return callback;
		}

		@Override
		protected void setUp(HttpTask task) {
			// Reset first so that if buildParams throws, fail logs null rather than an earlier
			// run's address.
			target = null;
			Map<String, String> p = buildParams();
			// A null result keeps the earlier params, e.g. a second start whose buildParams
			// returns null sends the same map again.
			if (p != null) {
				params = p;
			}
			// A non-empty url wins; a null or empty url falls back to apiPath, e.g. url "" and
			// apiPath "/a" send to /a.
			target = TextUtils.isEmpty(url) ? apiPath : url;
			task.setUrl(target)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(HttpTask.METHOD_POST);
		}

		@Override
		protected void read(byte[] data, String text) throws JSONException {
			parseResponse(text);
		}

		@Override
		protected void fail(Exception e) {
			Logger.logError("request failed: " + target + " " + e);
		}
	}
}
