/*
 * Makes bitmaps and snapshots of views. createBitmapSafe retries an allocation after an
 * OutOfMemoryError. captureViewScaled either scales an ImageView's bitmap directly or renders any
 * other view into a new ARGB_8888 bitmap through one shared, locked Canvas.
 */
package com.belrefen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtil {

	private static final String TAG = "e";
	private static final Canvas sCanvas = new Canvas();

	/**
	 * 安全创建bitmap
	 * @param retryTimes 重试次数
	 */
	public static Bitmap createBitmapSafe(int width, int height,
			Bitmap.Config config, int retryTimes) {
		Bitmap b = null;
		try {
			b = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Each failure spends one retry after requesting a collection, so retryTimes 1 allows
			// two attempts in total; when no retries are left, or the size is invalid, null is
			// returned.
			if (retryTimes > 0) {
				System.gc();
				retryTimes--;
				b = createBitmapSafe(width, height, config, retryTimes);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 对View创建截图
	 */
	public static Bitmap captureView(View view){
		return captureViewScaled(view, 1.0f);
	}
	
	/**
	 * 针对View创建缩放的截图
	 */
	public static Bitmap captureViewScaled(View view, float scale){
		Bitmap b = null;
		if(view instanceof ImageView){
			Drawable d = ((ImageView) view).getDrawable();
			if(d != null && d instanceof BitmapDrawable){
				Bitmap src = ((BitmapDrawable) d).getBitmap();
				if (src == null) {
					return null;
				}
				b = Bitmap.createScaledBitmap(src, (int)(src.getWidth()*scale),
						(int)(src.getHeight()*scale), true);
				// createScaledBitmap returns the source itself when the size is unchanged, as with
				// scale 1.0, so a copy keeps the caller from holding the ImageView's own bitmap.
				if (b == src) {
					b = src.copy(Bitmap.Config.ARGB_8888, false);
				}
				return b;
			}
		}
		view.clearFocus();
		b = createBitmapSafe((int)(view.getWidth()*scale),
				(int)(view.getHeight()*scale), Bitmap.Config.ARGB_8888, 1);
		if (b != null) {
			synchronized (sCanvas) {
				Canvas canvas = sCanvas;
				canvas.setBitmap(b);
				canvas.save();
				canvas.drawColor(Color.WHITE);
				canvas.scale(scale, scale);
				view.draw(canvas);
				canvas.restore();
				canvas.setBitmap(null);
			}
		}
		return b;
	}
}
