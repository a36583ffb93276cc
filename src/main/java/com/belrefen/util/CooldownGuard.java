/*
 * Process-wide gate over two time slots. isCooldownElapsed returns true when more than 15 minutes
 * have passed since the slot's stored time, and then stores the current time. Both slots start at
 * construction time, so neither passes within 15 minutes of the first getInstance call.
 */
package com.belrefen.util;

public class CooldownGuard {

	private static CooldownGuard instance;
	private long[] timestamps;
	
	private CooldownGuard() {
		timestamps = new long[2];
		timestamps[0] = System.currentTimeMillis();
		timestamps[1] = timestamps[0];
	}
	
	public static synchronized CooldownGuard getInstance() {
		if (instance == null) {
			synchronized (CooldownGuard.class) {
				instance = new CooldownGuard();
				return instance;
			}
		} else {
			return instance;
		}
	}
	
	public final void setTimestamp(int timestampsIndex, boolean set) {
		if (set) {
			timestamps[timestampsIndex] = System.currentTimeMillis();
		} else {
			// A zeroed slot makes the next isCooldownElapsed call for it return true.
			timestamps[timestampsIndex] = 0;
		}
	}
	
	public final boolean isCooldownElapsed(int index) {
		long interval = 900000L; // 15 min
		long now = System.currentTimeMillis();
		if (now - timestamps[index] > interval) {
			timestamps[index] = now;
			return true;
		}
		return false;
	}
}
