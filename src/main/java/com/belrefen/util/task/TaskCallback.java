package com.belrefen.util.task;

public interface TaskCallback {

	/**
	 * code is the task's own code given at construction; back is the value passed to sendEvent.
	 */
	void onTaskEvent(short code, short back);
}
