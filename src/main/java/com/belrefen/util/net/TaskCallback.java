package com.belrefen.util.net;

/**
 * The callback of the util.net requests; the same onTaskBack(code | flags) as the task callback,
 * so either request family accepts it.
 */
public interface TaskCallback extends com.belrefen.util.task.TaskCallback {
}
