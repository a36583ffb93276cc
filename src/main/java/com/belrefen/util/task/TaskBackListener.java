package com.belrefen.util.task;

/**
 * A receiver of task results: the task's code with its result flags, as TaskCallback.
 */
public interface TaskBackListener extends TaskCallback {
}
