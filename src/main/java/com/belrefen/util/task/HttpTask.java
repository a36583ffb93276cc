/*
 * Builds and runs one blocking OkHttp call from settings kept on the task. Setters only store
 * values and chain; execute() reads them all: it parses the url, puts params in the query for GET
 * or in a body from buildBody() otherwise, adds headers, derives a client when per-task timeouts
 * are set, then stores the Call so cancel() from another thread can abort it. File parts or a
 * BodyWriter make the body multipart; without them POST is a url-encoded form.
 */
package com.belrefen.util.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.http.RetrofitManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP exchange on the app's client (RetrofitManager.getClient()). GET sends the params in the
 * query; POST sends them as a form, or as multipart when a BodyWriter or a file part is given.
 * execute() blocks, so the task classes call it from their own thread.
 */
public class HttpTask {

	/**
	 * Any value other than METHOD_GET is sent as POST.
	 */
	public static final int METHOD_POST = 0;

	public static final int METHOD_GET = 1;

	/**
	 * Every file part gets this type, whatever its bytes hold.
	 */
	private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

	private String url;

	private Map<String, String> params;

	/**
	 * addHeaders merges into this map; a later value for the same key replaces the earlier one.
	 */
	private final Map<String, String> headers = new ArrayMap<>();

	private int method = METHOD_POST;

	/**
	 * Zero or less keeps the shared client's timeout; the same holds for readTimeout.
	 */
	private int connectTimeout;

	private int readTimeout;

	private BodyWriter bodyWriter;

	/**
	 * Parts from writeFile; buildBody appends them after whatever the BodyWriter adds.
	 */
	private final Form files = new Form();

	/**
	 * Volatile because execute() sets it on the request thread while cancel() reads it from
	 * another.
	 */
	private volatile Call call;

	private volatile boolean cancelled;

	public HttpTask() {
	}

	public HttpTask(String url) {
		this.url = url;
	}

	public HttpTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HttpTask setParams(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public HttpTask setMethod(int method) {
		this.method = method;
		return this;
	}

	public HttpTask addHeaders(Map<String, String> map) {
		if (map != null) {
			headers.putAll(map);
		}
		return this;
	}

	public HttpTask setConnectTimeout(int millis) {
		connectTimeout = millis;
		return this;
	}

	public HttpTask setReadTimeout(int millis) {
		readTimeout = millis;
		return this;
	}

	public HttpTask setBodyWriter(BodyWriter writer) {
		bodyWriter = writer;
		return this;
	}

	/**
	 * Adds a file part; the request then goes as multipart.
	 */
	public HttpTask writeFile(String name, byte[] data) {
		files.addFile(name, data);
		return this;
	}

	/**
	 * The flag is set before call is read: a cancel before the check in execute() stops it there,
	 * and once the Call exists, Call.cancel() makes the blocking execute() throw an IOException.
	 */
	public void cancel() {
		cancelled = true;
		Call c = call;
		if (c != null) {
			c.cancel();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Sends the request and returns the body bytes. Throws on no answer or a non-2xx status.
	 */
	public byte[] execute() throws IOException {
		if (TextUtils.isEmpty(url)) {
			throw new IOException("no url");
		}
		// HttpUrl.parse returns null for text that is not an http or https URL.
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			throw new IOException("bad url: " + url);
		}
		Request.Builder builder = new Request.Builder();
		if (method == METHOD_GET) {
			HttpUrl.Builder ub = httpUrl.newBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getKey() != null) {
						// Null keys are dropped and null values become empty, so {"page": "2",
						// "q": null} adds page=2&q= to the query.
						ub.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
					}
				}
			}
			builder.url(ub.build()).get();
		} else {
			builder.url(httpUrl).post(buildBody());
		}
		// header() replaces any header of the same name instead of adding a second one.
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				builder.header(e.getKey(), e.getValue());
			}
		}
		OkHttpClient client = RetrofitManager.getInstance().getClient();
		// newBuilder() keeps the app client's connection pool and other settings, so only the
		// timeouts differ.
		if (connectTimeout > 0 || readTimeout > 0) {
			OkHttpClient.Builder cb = client.newBuilder();
			if (connectTimeout > 0) {
				cb.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
			}
			if (readTimeout > 0) {
				cb.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
			}
			client = cb.build();
		}
		if (cancelled) {
			throw new IOException("cancelled");
		}
		call = client.newCall(builder.build());
		Response response = call.execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			ResponseBody body = response.body();
			// bytes() reads the whole body into memory; a missing body gives an empty array, and
			// the finally closes the response even when the status check throws.
			return body == null ? new byte[0] : body.bytes();
		} finally {
			response.close();
		}
	}

	/**
	 * Each call makes a fresh Form that takes the BodyWriter's fields and files, then the
	 * writeFile parts. Multipart order is params, then writer fields, then file parts.
	 */
	private RequestBody buildBody() throws IOException {
		Form form = new Form();
		if (bodyWriter != null) {
			bodyWriter.form = form;
			bodyWriter.write();
		}
		form.files.addAll(files.files);
		// A BodyWriter alone forces multipart, even if it adds nothing.
		if (form.files.isEmpty() && bodyWriter == null) {
			FormBody.Builder fb = new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getKey() != null) {
						fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
					}
				}
			}
			return fb.build();
		}
		MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null) {
					mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
		}
		for (String[] field : form.fields) {
			mb.addFormDataPart(field[0], field[1] == null ? "" : field[1]);
		}
		for (Part part : form.files) {
			// The filename is the part name plus ".png", so "avatar" is sent as avatar.png.
			mb.addFormDataPart(part.name, part.name + ".png", RequestBody.create(FILE_TYPE, part.data));
		}
		// OkHttp's MultipartBody.Builder.build() throws when no part was added, so this empty
		// field keeps the body buildable.
		if (form.fields.isEmpty() && form.files.isEmpty() && (params == null || params.isEmpty())) {
			mb.addFormDataPart("", "");
		}
		return mb.build();
	}

	/**
	 * Writes the multipart body of an upload through {@link #form}.
	 */
	public abstract static class BodyWriter {

		/**
		 * Assigned by buildBody just before write() is called.
		 */
		protected Form form;

		public abstract void write() throws IOException;
	}

	/**
	 * The fields and file parts of a multipart body.
	 */
	public static class Form {

		/**
		 * Each entry is {name, value}; a null value is sent as "".
		 */
		final List<String[]> fields = new ArrayList<>();

		final List<Part> files = new ArrayList<>();

		public Form addField(String name, String value) {
			fields.add(new String[]{name, value});
			return this;
		}

		/**
		 * A null name or null data is ignored without error.
		 */
		public Form addFile(String name, byte[] data) {
			if (name != null && data != null) {
				files.add(new Part(name, data));
			}
			return this;
		}
	}

	static final class Part {
		final String name;
		final byte[] data;

		Part(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}
}
