/*
 * Reads the device's photos from the media store, newest first, for the album screen; a single
 * instance is created lazily.
 */
package com.belrefen.camera.album;

import android.database.Cursor;
import android.provider.MediaStore;

import com.belrefen.base.BaseApplication;
import com.belrefen.camera.AlbumImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos, newest first, read from the media store for the album screen.
 */
public class AlbumDataHolder {

	private static AlbumDataHolder instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized AlbumDataHolder getInstance() {
		if (instance == null) {
			instance = new AlbumDataHolder();
		}
		return instance;
	}

	public List<AlbumImage> getImages() {
		List<AlbumImage> images = new ArrayList<>();
		// Needs BaseApplication.onCreate to have run already, since that is where the instance is
		// set. Column 0 is the file path and column 1 is the display name, sorted by DATE_ADDED
		// descending.
		Cursor cursor = BaseApplication.getInstance().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list instead of an error.
		if (cursor == null) {
			return images;
		}
		try {
			while (cursor.moveToNext()) {
				AlbumImage image = new AlbumImage();
				image.imagePath = cursor.getString(0);
				image.title = cursor.getString(1);
				images.add(image);
			}
		} finally {
			cursor.close();
		}
		return images;
	}
}
