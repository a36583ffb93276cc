/*
 * Turns camera photos upright. readDegree maps the EXIF orientation to degrees, rotateImage
 * decodes the file and rotates the pixels, and saveImage writes the JPEG back over the same path
 * through a temporary file.
 */
package com.belrefen.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a camera photo upright: reads the rotation its EXIF data records, rotates the pixels and
 * writes them back to the same file.
 */
public class ImageRotateHelper {

	public static int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped; a missing tag, flipped orientations and
			// any other value give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateImage(String path, int degree) {
		// A file that cannot be decoded gives null, which saveImage then ignores.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering smooths the rotated pixels. Example: a 4000x3000 bitmap rotated 90 degrees
		// becomes 3000x4000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void saveImage(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		// Writing to a sibling ".tmp" file first leaves the original unchanged if compressing
		// fails.
		File tmp = new File(path + ".tmp");
		boolean ok = false;
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			ok = false;
			e.printStackTrace();
		}
		// If compressing or renaming fails, the temporary file is deleted and the path keeps
		// whatever it held before.
		if (!ok || !tmp.renameTo(new File(path))) {
			tmp.delete();
		}
	}
}
