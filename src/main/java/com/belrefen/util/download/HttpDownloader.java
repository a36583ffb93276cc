/*
 * Downloads a URL into a file on the calling thread, using the OkHttp client from RetrofitManager.
 * Progress is reported after every buffer written. The body goes to a sibling .tmp file that
 * replaces the target only once fully read.
 */
package com.belrefen.util.download;

import com.belrefen.http.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步下载一个文件 (在调用线程上执行), 走应用的 OkHttp 客户端.
 */
public class HttpDownloader {

	/**
	 * 下载进度
	 */
	public interface DownloadListener {
		void onProgress(long downloaded, long total);
	}

	/**
	 * 把 url 的内容写到 file; 成功返回 true. 先写临时文件, 完整后再换成目标文件, 失败时不留残缺文件.
	 */
	public boolean download(String url, File file, DownloadListener listener) {
		if (url == null || url.length() == 0 || file == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The target path plus .tmp, e.g. /a/b.apk becomes /a/b.apk.tmp, in the same directory as
		// the target.
		File temp = new File(file.getAbsolutePath() + ".tmp");
		Request request = new Request.Builder().url(url).build();
		Response response = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			response = RetrofitManager.getInstance().getClient().newCall(request).execute();
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				return false;
			}
			// OkHttp gives -1 when the length is unknown, so a listener can see total -1 while
			// downloaded keeps growing.
			long total = body.contentLength();
			in = body.byteStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (listener != null) {
					listener.onProgress(done, total);
				}
			}
			out.flush();
			// Closed and nulled before the rename so all bytes are on disk and finally does not
			// close the stream again.
			out.close();
			out = null;
			// The existing target is deleted before renameTo; if the rename returns false, finally
			// removes the temp file.
			if (file.exists()) {
				file.delete();
			}
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			if (response != null) {
				response.close();
			}
			// Runs on every exit; after a successful rename the temp path no longer exists, so
			// only leftover data is deleted.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}
}
