package com.belrefen.util.task;

/**
 * Each start runs onDoing on a new thread. If onDoing throws, the callback gets the error flag
 * (BaseResponse.FLAG_ERROR), and onDone still runs afterwards.
 */
public abstract class BackgroundTask implements Runnable{

	public static final short RUNCODE_NULL = 0;

	public static final short RUNBACK_NULL = 0;

	private boolean _running;

	protected TaskCallback callback;

	protected short code = 0;

	public BackgroundTask(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
	}

	protected boolean canRun(){
		return true;
	}
	
	protected abstract void onDoing();

	protected void onDone() {
	}

	@Override
	public final void run() {
		try {
			onDoing();
		} catch (Exception e) {
			e.printStackTrace();
			sendEvent((short) BaseResponse.FLAG_ERROR);
		}
		onDone();
		_running = false;
	}

	protected final void sendEvent(short runBack) {
		if (callback != null) {
			callback.onTaskEvent(code, runBack);
		}
	}

	/**
	 * Ignored while a run is still in progress or when canRun returns false.
	 */
	public final void start() {
		if (_running || !canRun() ) {
			return;
		}
		_running = true;
		Thread thread = new Thread(this);
		thread.start();
	}
}
