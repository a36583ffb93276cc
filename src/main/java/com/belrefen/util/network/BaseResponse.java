package com.belrefen.util.network;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.util.Logger;
import com.belrefen.util.task.HttpTask;

import java.nio.charset.Charset;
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

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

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

	private volatile boolean cancelled;

	private volatile boolean running;

	public BaseResponse(com.belrefen.util.task.TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
	}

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
		String target = null;
		try {
			Map<String, String> p = buildParams();
			if (p != null) {
				params = p;
			}
			target = TextUtils.isEmpty(url) ? apiPath : url;
			request.setUrl(target)
					.setParams(params == null ? new ArrayMap<String, String>() : params)
					.setMethod(HttpTask.METHOD_POST);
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
			Logger.logError("request failed: " + target + " " + e);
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
	 * 停止请求, 不再回调
	 */
	public void cancel() {
		cancelled = true;
		request.cancel();
	}
}
