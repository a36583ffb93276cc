/*
 * Turns a picked image Uri into a local file path in up to three steps. A file Uri, or one with no
 * scheme, gives its own path. A content Uri is first looked up in the media DATA column; if that
 * gives no existing file, its bytes are copied into the app cache. Any other scheme or a null
 * argument gives null.
 */
package com.belrefen.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册选图返回的 Uri 变成本地文件路径. file:// 直接取路径; content:// 先查 DATA 列,
 * 查不到时把内容复制到应用缓存目录的文件里.
 */
public final class ImagePathResolver {

	private static ImagePathResolver instance;

	private ImagePathResolver() {
	}

	public static ImagePathResolver getInstance() {
		if (instance == null) {
			synchronized (ImagePathResolver.class) {
				if (instance == null) {
					instance = new ImagePathResolver();
				}
			}
		}
		return instance;
	}

	public String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is read as a plain path, e.g. /sdcard/a.jpg returns
		// /sdcard/a.jpg.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		String path = queryDataColumn(context, uri);
		// The DATA path is checked on disk; a null or missing path falls through to copying the
		// content.
		if (path != null && new File(path).exists()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	/**
	 * Returns the first row's DATA value, or null when the cursor is null or empty, lacks the
	 * column, or the query throws.
	 */
	private String queryDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// 有的提供方没有 DATA 列
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Named from the current time in milliseconds, so each pick gets a new cache file; the
			// .jpg suffix is fixed whatever the content type.
			File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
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
		}
	}
}
