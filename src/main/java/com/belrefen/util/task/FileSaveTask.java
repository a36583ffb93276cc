package com.belrefen.util.task;

import com.belrefen.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Saves a URL's content to a file, blocking; callers run it on their own thread. It runs
 * FileDownloadTask's transfer on the caller's thread, so the target holds either the whole
 * download or nothing new.
 */
public class FileSaveTask {

	public boolean save(String url, File target) {
		if (url == null || target == null) {
			return false;
		}
		try {
			return new FileDownloadTask(url, target).download();
		} catch (IOException | IllegalArgumentException e) {
			Logger.logError("download failed: " + url + " " + e);
			return false;
		}
	}
}
