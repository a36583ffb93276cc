package com.belrefen.util.task;

import com.belrefen.http.RetrofitManager;
import com.belrefen.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a URL's content to a file, blocking; callers run it on their own thread. The content goes
 * to a temporary file first, so the target holds either the whole download or nothing new.
 */
public class FileSaveTask {

	public boolean save(String url, File target) {
		if (url == null || target == null) {
			return false;
		}
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(target.getPath() + ".tmp");
		Request request = new Request.Builder().url(url).build();
		try (Response response = RetrofitManager.getInstance().getClient().newCall(request).execute()) {
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				Logger.logError("download failed: " + url + " HTTP " + response.code());
				return false;
			}
			try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			if (target.exists()) {
				target.delete();
			}
			return temp.renameTo(target);
		} catch (IOException | IllegalArgumentException e) {
			Logger.logError("download failed: " + url + " " + e);
			temp.delete();
			return false;
		}
	}
}
