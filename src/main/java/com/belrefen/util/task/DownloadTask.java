package com.belrefen.util.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A download that runs on its own thread and reports to its listener on the main thread: onStart,
 * then onProgress as bytes arrive, then exactly one of onComplete, onError or onCancel.
 */
public abstract class DownloadTask implements Runnable {

	/** 下载过程回调 */
	public interface Listener {
		void onStart();

		void onProgress(long progress, long max);

		void onComplete();

		void onError(Exception err);

		void onCancel();
	}

	/** 下载进度回调 */
	public interface ProgressListener {
		void onDownloadStart();

		void onProgress(long progress, long max);

		void onError(Exception e);

		void refreshCover();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private volatile boolean cancelled;
	private boolean started;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** 开始下载；同一个任务只运行一次 */
	public final synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		new Thread(this).start();
	}

	public final void cancel() {
		cancelled = true;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Does the transfer on the task's thread, calling publishProgress as it goes. It returns false
	 * when it stopped because of cancel.
	 */
	protected abstract boolean download() throws Exception;

	protected final void publishProgress(final long progress, final long max) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onProgress(progress, max);
				}
			}
		});
	}

	@Override
	public final void run() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
			}
		});
		Exception error = null;
		boolean done = false;
		try {
			done = download();
		} catch (Exception e) {
			error = e;
		}
		final Exception err = error;
		final boolean complete = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (err != null) {
					listener.onError(err);
				} else if (complete) {
					listener.onComplete();
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
