/*
 * Holds image helpers: one detects gif paths by extension, and one decodes a local image file into
 * PNG bytes scaled to fit inside a bound.
 */
package com.belrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public final class ImageUtil {

	/**
	 * 地址 (去掉查询串后) 以 .gif 结尾
	 */
	public static boolean isGifPath(String path) {
		if (StringUtil.isEmptyOrNull(path)) {
			return false;
		}
		String p = path;
		// Drops the query string before the check, so "a.GIF?x=1" becomes "a.GIF", which matches
		// after lowercasing.
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		return p.toLowerCase().endsWith(".gif");
	}

	/**
	 * 读取本地图片, 按比例缩到 maxWidth x maxHeight 之内, 压成 PNG 字节; 读不出时返回 null
	 */
	public static byte[] compressToPngBytes(String path, int maxWidth, int maxHeight) {
		if (StringUtil.isEmptyOrNull(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the width and height and allocates no pixels; a size of 0 or
		// less means the file could not be read.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample size while halving again would still leave either side at or above
		// the bound. For 4000x3000 into 1000x1000, 2000 and then 1000 still meet the bound, so
		// sample becomes 4 and the decode yields 1000x750.
		while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The min of the two ratios keeps the aspect ratio. Math.max(1, ...) stops a very thin
		// image from getting a zero side.
		if (w > maxWidth || h > maxHeight) {
			float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
			// createScaledBitmap can return the source bitmap itself, and recycling it in that
			// case would destroy the result.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The bitmap is recycled once compressed, so the bytes are the only thing left.
		bitmap.recycle();
		return out.toByteArray();
	}
}
