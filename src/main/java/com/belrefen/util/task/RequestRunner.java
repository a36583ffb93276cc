package com.belrefen.util.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * The run the request base classes (util.task, util.net, util.network) share: start puts the
 * task's code into its flags and runs the request on its own thread through an HttpTask; the
 * answer is read as UTF-8 text; no answer, or one that could not be read, adds FLAG_NO_DATA; then
 * the callback gets onTaskBack(code | flags) on the main thread, unless the task was cancelled.
 *
 * The base class keeps its own fields (flags, callback, url, params) and gives the steps of the
 * run through a {@link Steps}.
 */
public final class RequestRunner {

	public static final int FLAG_NO_DATA = 16384;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final HttpTask request;

	private final short code;

	private final boolean emptyIsNoData;

	private final Steps steps;

	private volatile boolean cancelled;

	private volatile boolean running;

	private volatile boolean finished;

	/**
	 * @param emptyIsNoData an empty answer adds FLAG_NO_DATA instead of being read
	 */
	public RequestRunner(HttpTask request, short code, boolean emptyIsNoData, Steps steps) {
		this.request = request;
		this.code = code;
		this.emptyIsNoData = emptyIsNoData;
		this.steps = steps;
	}

	/**
	 * The first of urls that is set; the last one when none is.
	 */
	public static String firstUrl(String... urls) {
		for (int i = 0; i < urls.length - 1; i++) {
			if (!TextUtils.isEmpty(urls[i])) {
				return urls[i];
			}
		}
		return urls[urls.length - 1];
	}

	/**
	 * Ignored while a run is in progress or after cancel.
	 */
	public void start() {
		if (running || cancelled) {
			return;
		}
		running = true;
		finished = false;
		steps.setFlags(code);
		new Thread(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		}).start();
	}

	private void perform() {
		try {
			steps.setUp(request);
			byte[] data = request.execute();
			if (cancelled) {
				return;
			}
			String text = new String(data, Charset.forName("UTF-8"));
			if (emptyIsNoData && TextUtils.isEmpty(text)) {
				steps.setFlags((short) (steps.getFlags() | FLAG_NO_DATA));
			} else {
				steps.read(data, text);
			}
		} catch (Exception e) {
			if (cancelled) {
				return;
			}
			steps.setFlags((short) (steps.getFlags() | FLAG_NO_DATA));
			steps.fail(e);
		} finally {
			steps.cleanUp();
			running = false;
		}
		if ((steps.getFlags() & 0x7000) != 0) {
			steps.failed();
		}
		final short back = steps.getFlags();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				finished = true;
				TaskCallback callback = steps.getCallback();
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

	public boolean isRunning() {
		return running;
	}

	/**
	 * Whether the answer of the last run has been posted to the main thread.
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * What the base class does at each step of a run.
	 */
	public abstract static class Steps {

		protected abstract short getFlags();

		protected abstract void setFlags(short flags);

		/**
		 * The callback to tell, read on the main thread when the answer is posted.
		 */
		protected abstract TaskCallback getCallback();

		/**
		 * Sets url, params and method of the request; on the request's thread.
		 */
		protected abstract void setUp(HttpTask request) throws Exception;

		/**
		 * Reads the answer (its bytes and their UTF-8 text).
		 */
		protected abstract void read(byte[] data, String text) throws Exception;

		/**
		 * No answer, or it could not be read; FLAG_NO_DATA is already set.
		 */
		protected abstract void fail(Exception e);

		/**
		 * After a run that was not cancelled and ended with flags set, before the answer is posted.
		 */
		protected void failed() {
		}

		/**
		 * At the end of every run, also a cancelled one.
		 */
		protected void cleanUp() {
		}
	}
}
