package com.belrefen.tiku.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belrefen.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the top of an activity's screen as img/report.png in the disk cache, where the report
 * share reads it.
 */
public class ScreenshotHelper {

	/**
	 * height is the part to keep, in px from the top (0 or more than the screen: all of it).
	 * Returns whether the file was written.
	 */
	public static Boolean capture(FragmentActivity activity, int height) {
		if (activity == null) {
			return false;
		}
		View screen = activity.getWindow().getDecorView();
		int width = screen.getWidth();
		int full = screen.getHeight();
		if (width <= 0 || full <= 0) {
			return false;
		}
		int h = height <= 0 || height > full ? full : height;
		Bitmap bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File dir = FileUtil.getDiskCacheDir(activity, "img");
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "report.png"));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
