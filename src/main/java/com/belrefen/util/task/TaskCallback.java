package com.belrefen.util.task;

public interface TaskCallback {

	/**
	 * back is the task's code in the low 12 bits with the result flags (4096 error, 8192 session
	 * ended, 16384 no readable answer) in the higher bits; 0 flags is success.
	 */
	void onTaskBack(short back);

	/**
	 * code is the task's own code given at construction; back is the value passed to sendEvent.
	 */
	default void onTaskEvent(short code, short back) {
		onTaskBack((short) (code | back));
	}
}
