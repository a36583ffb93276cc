package com.belrefen.util.net;

import com.belrefen.util.task.HttpTask;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A blocking text request on the app's HTTP client, for callers that run on their own thread.
 * load() is a GET with the params in the query, execute() a POST form. Timeouts are in seconds.
 */
public class HttpHelper {

	private final HttpTask task = new HttpTask();

	public HttpHelper setParams(Map<String, String> params) {
		task.setParams(params);
		return this;
	}

	public HttpHelper setConnectTimeout(int seconds) {
		task.setConnectTimeout(seconds * 1000);
		return this;
	}

	public HttpHelper setReadTimeout(int seconds) {
		task.setReadTimeout(seconds * 1000);
		return this;
	}

	public String load(String url) throws IOException {
		return send(url, HttpTask.METHOD_GET);
	}

	public String execute(String url) throws IOException {
		return send(url, HttpTask.METHOD_POST);
	}

	private String send(String url, int method) throws IOException {
		byte[] data = task.setUrl(url).setMethod(method).execute();
		return new String(data, Charset.forName("UTF-8"));
	}
}
