/*
 * Streams an HTTP response into a ".tmp" file beside the target and renames it over the target
 * only after the whole body has been read and the task was not cancelled. download() runs on the
 * thread DownloadTask starts, checks isCancelled() before each write and posts progress after each
 * buffer; an IOException deletes the temp file and is rethrown for run() to report.
 */
package com.belrefen.util.task;

import com.belrefen.http.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file. The bytes go to a temporary file first, so a failed or cancelled
 * download leaves no partial file under the target name.
 */
public class FileDownloadTask extends DownloadTask {

	private final String url;
	private final File target;

	public FileDownloadTask(String url, File target) {
		this.url = url;
		this.target = target;
	}

	@Override
	protected boolean download() throws IOException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The temp name is the target path plus ".tmp", so cover.jpg is written as cover.jpg.tmp.
		File temp = new File(target.getPath() + ".tmp");
		Request request = new Request.Builder().url(url).build();
		try (Response response = RetrofitManager.getInstance().getClient().newCall(request).execute()) {
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				throw new IOException("HTTP " + response.code() + " " + url);
			}
			// contentLength() is -1 when the server sends no length, so listeners may get max as
			// -1.
			long max = body.contentLength();
			long progress = 0;
			try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Checked after each read returns, so a cancel takes effect at the next buffer
					// and the bytes just read are not written.
					if (isCancelled()) {
						break;
					}
					out.write(buffer, 0, n);
					progress += n;
					publishProgress(progress, max);
				}
			}
			if (isCancelled()) {
				temp.delete();
				return false;
			}
			// The old target is removed first because whether File.renameTo can replace an
			// existing file depends on the platform.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
			return true;
		} catch (IOException e) {
			temp.delete();
			throw e;
		}
	}
}
