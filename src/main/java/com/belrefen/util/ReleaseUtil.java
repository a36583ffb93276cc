/*
 * Cancels tasks of any class by looking up a public no-argument cancel method through reflection
 * and invoking it. releaseTask, releaseAll and release all end in the private cancel, which skips
 * null tasks.
 */
package com.belrefen.util;

import java.lang.reflect.Method;

/**
 * 释放 (取消) 网络请求任务. 任务来自几套请求基类, 它们都有无参的 public cancel(); null 跳过.
 */
public final class ReleaseUtil {

	public static void releaseTask(Object task) {
		cancel(task);
	}

	public static void releaseAll(Object... tasks) {
		if (tasks == null) {
			return;
		}
		for (Object task : tasks) {
			cancel(task);
		}
	}

	public static void release(Object... tasks) {
		releaseAll(tasks);
	}

	private static void cancel(Object task) {
		if (task == null) {
			return;
		}
		try {
			// getMethod finds only public methods, including inherited ones. A class without one
			// is logged and skipped, and exceptions thrown by cancel are printed rather than
			// rethrown.
			Method m = task.getClass().getMethod("cancel");
			m.invoke(task);
		} catch (NoSuchMethodException e) {
			Logger.logError("no cancel() on " + task.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
