/*
 * Process-wide gate over three time slots with different intervals: slot 0 waits 60 minutes, slot
 * 2 waits 15, and any other index, including 1, waits 30. isIntervalElapsed returns true once more
 * than the slot's interval has passed since its stored time, and then stores the current time.
 * Every slot starts at construction time.
 */
package com.belrefen.util;

import com.belrefen.util.task.TaskCallback;

public class IntervalGuard implements TaskCallback{
	
	private static IntervalGuard instance;
	private long[] timestamps;
	public boolean enabled = false;
	
	private IntervalGuard() {
		timestamps = new long[3];
		timestamps[0] = System.currentTimeMillis();
		timestamps[1] = timestamps[0];
		timestamps[2] = System.currentTimeMillis();
	}
	
	public static IntervalGuard getInstance() {
		if (instance == null) {
			synchronized (IntervalGuard.class) {
				if (instance == null) {
					instance = new IntervalGuard();
				}
				return instance;
			}
		} else {
			return instance;
		}
	}
	
	public final void setTimestamp(int timestampsIndex, boolean set){
		if(set){
			timestamps[timestampsIndex] = System.currentTimeMillis();
		}else{
			// A zeroed slot passes its next check at once.
			timestamps[timestampsIndex] = 0;
		}
	}
	
	public final boolean isIntervalElapsed(int index){
		long interval = 1800000L;//30 min
		switch (index){
		case 0:
			interval = 3600000L;//60 min
			break;
		case 2:
			interval = 900000L;//15 min
			break;
		}
		long now = System.currentTimeMillis();
		if (now - timestamps[index] > interval) {
			timestamps[index] = now;
			return true;
		}
		return false;
	}

	/**
	 * Same as isIntervalElapsed: true once the slot's interval has passed, restarting it.
	 */
	public final boolean shouldRefresh(int index) {
		return isIntervalElapsed(index);
	}

	@Override
	public void onTaskBack(short taskType) {
		//do nothing.
	}
}
