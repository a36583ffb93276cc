/*
 * Process-wide holder of five timestamp slots used to throttle repeated work. isExpired reports
 * whether more than 900000 ms (15 minutes) have passed since a slot was stamped, and restamps the
 * slot when they have. updateSlot stamps or clears a slot. reset clears slot 0 and raises the
 * reset flag.
 */
package com.belrefen.state;

public class RequestThrottle {
    private static RequestThrottle instance;
    public boolean pending;
    public boolean reset;
    private long[] timestamps;

    private RequestThrottle() {
        this.timestamps = new long[5];
        // Slot 0 starts at creation time, so it first expires 15 minutes later. The other slots
        // start at 0 and report expired on their first check.
        this.timestamps[0] = System.currentTimeMillis();
    }

    public static RequestThrottle getInstance() {
        if (instance == null) {
            synchronized (RequestThrottle.class) {
                instance = new RequestThrottle();
            }
        }
        return instance;
    }

    public final void updateSlot(int index, boolean flag) {
        if (flag) {
            this.timestamps[index] = System.currentTimeMillis();
            return;
        }
        // A cleared slot makes the next isExpired on it return true.
        this.timestamps[index] = 0;
    }

    public final boolean isExpired(int index) {
        boolean ok = false;
        long j = System.currentTimeMillis();
        if (j - this.timestamps[index] > 900000) {
            this.timestamps[index] = j;
            ok = true;
        }
        return ok;
    }

    public void reset() {
        updateSlot(0, false);
        reset = true;
    }
}
