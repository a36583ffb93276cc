package com.belrefen.util.task;

/**
 * A presenter or view that starts tasks and takes their onTaskBack itself.
 */
public interface TaskListener extends TaskCallback {
}
