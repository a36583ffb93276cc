package com.belrefen.common.framework;

/**
 * Splits the value a task passes to its callback: the task's code in the low 12 bits, the result
 * flags (0 success, 4096 error, 8192 session ended, 16384 no readable answer) in the bits above.
 */
public final class TaskCodes {

    private TaskCodes() {
    }

    /** The task's code. */
    public static short getTaskCode(short back) {
        return (short) (back & 0xfff);
    }

    /** The result flags. */
    public static short getResultCode(short back) {
        return (short) (back & 0x7000);
    }

    public static short getTaskType(short back) {
        return getTaskCode(back);
    }

    public static short getTaskId(short back) {
        return getTaskCode(back);
    }

    public static int getType(short back) {
        return getTaskCode(back);
    }

    public static int getCode(short back) {
        return getTaskCode(back);
    }

    public static short getStatus(short back) {
        return getResultCode(back);
    }

    public static short getTaskParam(short back) {
        return getResultCode(back);
    }
}
